/*
 * Each public call fills form parameters, posts them to url(path) with one shared AsyncHttpClient,
 * and adapts the response through one of two adapters. handler() hands on the raw body, while
 * mapHandler() first parses the body with Gson into a Map. Failures on both paths arrive as an
 * Error that carries the HTTP status and either the body or the throwable's text. modifyDevice
 * also reads DeviceManager's current devices to add a MAC to the request.
 */
package com.lorlatix.lingan.net.http;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.ControlDevice;
import com.lorlatix.lingan.net.DeviceManager;

import org.apache.http.Header;

import java.util.Map;

/**
 * The cloud's register by e-mail and device calls (the user's device list, unsubscribe, rename).
 * Each answers through a ResultCallback on the calling thread: onSuccess with the HTTP status and
 * the body, or onError.
 */
public class HttpManage {

    private static HttpManage instance;
    private final AsyncHttpClient client = new AsyncHttpClient();

    public static synchronized HttpManage getInstance() {
        if (instance == null) {
            instance = new HttpManage();
        }
        return instance;
    }

    /** Registers an account under the e-mail; a 2xx answer is success, any other one an error. */
    public void registerUserByMail(String email, String nickname, String pwd, ResultCallback<String> callback) {
        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("nickname", nickname);
        params.put("pwd", pwd);
        client.post(url("/user/mail_register"), params, handler(callback));
    }

    // the device calls

    /** The logged-in user's devices: {"list":[{"id","mac","name"}]}. */
    public void getDeviceList(ResultCallback<String> callback) {
        RequestParams params = new RequestParams();
        // Unlike unsubscribe, which takes the user id as an argument, this call reads the user
        // from App.
        params.put("user", App.getInstance().getAppid());
        client.post(url("/device/list"), params, handler(callback));
    }

    public void unsubscribe(int appId, String deviceId, ResultCallback<Map<String, Object>> callback) {
        RequestParams params = new RequestParams();
        params.put("user", appId);
        params.put("device", deviceId);
        client.post(url("/device/unsubscribe"), params, mapHandler(callback));
    }

    /** Names the device on the cloud (the device found with that id goes with its MAC). */
    public void modifyDevice(String productId, int deviceId, String name, ResultCallback<Map<String, Object>> callback) {
        RequestParams params = new RequestParams();
        params.put("user", App.getInstance().getAppid());
        params.put("product", productId);
        params.put("device", deviceId);
        params.put("name", name);
        // The loop checks every device without stopping at the first match, so if two devices
        // share the id, the last match's MAC replaces the earlier one under the key. With no
        // match, the request goes without a mac field.
        for (ControlDevice device : DeviceManager.getInstance().getDevices()) {
            if (device.getXDevice().getDeviceId() == deviceId) {
                params.put("mac", device.getMacAddress());
            }
        }
        client.post(url("/device/rename"), params, mapHandler(callback));
    }

    /**
     * Callers implement both methods. On the success side, T is the raw String or the parsed Map,
     * depending on which adapter the call used.
     */
    public static abstract class ResultCallback<T> {
        public abstract void onError(Header[] headers, Error error);

        public abstract void onSuccess(int code, T response);
    }

    /** Why a call failed: the HTTP status and the server's message. */
    public static class Error {
        private final int code;
        private final String msg;

        public Error(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    private String url(String path) {
        return Config.serverUrl(App.getAppResources().getString(R.string.cloud_url) + path);
    }

    /**
     * TextHttpResponseHandler calls onSuccess only for 2xx answers and onFailure for the rest.
     * When no body came back, the message falls back to String.valueOf(throwable), which gives
     * "null" for a null throwable.
     */
    private static TextHttpResponseHandler handler(final ResultCallback<String> callback) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                callback.onSuccess(statusCode, body);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable throwable) {
                callback.onError(headers, new Error(statusCode, body != null ? body : String.valueOf(throwable)));
            }
        };
    }

    private static TextHttpResponseHandler mapHandler(final ResultCallback<Map<String, Object>> callback) {
        return handler(new ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, Error error) {
                callback.onError(headers, error);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(int code, String response) {
                // A fresh Gson parses the body into a raw Map, and JSON numbers come out as
                // Double, so an id of 5 reads back as 5.0. An empty body yields null. A body that
                // is not a JSON object makes fromJson throw inside this success path and does not
                // reach onError.
                callback.onSuccess(code, new Gson().fromJson(response, Map.class));
            }
        });
    }

}
