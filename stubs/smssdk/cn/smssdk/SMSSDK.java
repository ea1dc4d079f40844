package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the SMS verification SDK (cn.smssdk.SMSSDK, not to be had here). No SMS is sent:
 * getVerificationCode issues a 4-digit code for the country code and phone and logs it (tag
 * "SMSSDK"); submitVerificationCode succeeds when the code is the one issued for them, else it
 * reports a Throwable whose message is {"status":468}. Results reach the registered
 * EventHandlers on a background thread, as the SDK's do. getCountry answers from a small table.
 */
public class SMSSDK {

    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";
    /** country id (ISO 3166) to dialing code */
    private static final String[][] COUNTRIES = {{"CN", "86"}, {"HK", "852"}, {"MO", "853"},
            {"TW", "886"}, {"US", "1"}, {"GB", "44"}, {"DE", "49"}, {"FR", "33"}, {"JP", "81"},
            {"KR", "82"}, {"SG", "65"}, {"AU", "61"}};
    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /** {name, dialing code} of the country with this id, or null when not served. */
    public static String[] getCountry(String id) {
        for (String[] country : COUNTRIES) {
            if (country[0].equals(id)) {
                return new String[]{new Locale("", id).getDisplayCountry(), country[1]};
            }
        }
        return null;
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        synchronized (SMSSDK.class) {
            codes.put(key(country, phone), code);
        }
        Log.i(TAG, "verification code for " + key(country, phone) + ": " + code);
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        boolean right;
        synchronized (SMSSDK.class) {
            right = code != null && code.equals(codes.get(key(country, phone)));
            if (right) {
                codes.remove(key(country, phone));
            }
        }
        if (right) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"status\":468,\"detail\":\"wrong verification code\"}"));
        }
    }

    private static String key(String country, String phone) {
        return "+" + country.replace("+", "").trim() + " " + phone.trim();
    }

    private static void report(final int event, final int result, final Object data) {
        final List<EventHandler> targets;
        synchronized (SMSSDK.class) {
            targets = new ArrayList<>(handlers);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : targets) {
                    handler.afterEvent(event, result, data);
                }
            }
        }, TAG).start();
    }
}
