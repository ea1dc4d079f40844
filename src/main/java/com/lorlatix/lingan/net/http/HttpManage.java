package com.lorlatix.lingan.net.http;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The cloud's user and device calls beside HttpAgent's. A 2xx answer reaches
 * ResultCallback.onSuccess with its body as the callback's type; any other answer reaches onError
 * with the Error its body names ({"error":{"code":..,"msg":..}}).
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

    private String url(String path) {
        return Config.serverUrl(App.getAppResources().getString(R.string.cloud_url) + path);
    }

    public void registerUserByMail(String email, String nickname, String pwd, ResultCallback<String> callback) {
        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("nickname", nickname);
        params.put("pwd", pwd);
        client.post(url("/user/mail_register"), params, handler(callback));
    }

    private <T> TextHttpResponseHandler handler(final ResultCallback<T> callback) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                callback.onSuccess(statusCode, callback.<T>convert(body));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable t) {
                callback.onError(headers, new Error(statusCode, body, t));
            }
        };
    }

    /** The answer of a call; T is String (the body as it came) or a type Gson reads it into. */
    public static abstract class ResultCallback<T> {

        private final Type type;

        public ResultCallback() {
            Type superclass = getClass().getGenericSuperclass();
            type = superclass instanceof ParameterizedType
                    ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
        }

        @SuppressWarnings("unchecked")
        <V> V convert(String body) {
            return type == String.class ? (V) body : (V) new Gson().fromJson(body, type);
        }

        public abstract void onError(Header[] headers, Error error);

        public abstract void onSuccess(int code, T response);
    }

    public static class Error {

        private int code;
        private String msg;

        Error(int statusCode, String body, Throwable t) {
            code = statusCode;
            msg = t == null ? null : t.getMessage();
            try {
                JSONObject error = new JSONObject(String.valueOf(body)).getJSONObject("error");
                code = error.getInt("code");
                msg = error.getString("msg");
            } catch (JSONException e) {
                // no error object in the body: the HTTP status and the failure stand
            }
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
