/*
 * Builds each account request as form parameters and posts it through one shared AsyncHttpClient.
 * url() appends the path to the cloud_url string resource and passes the result through
 * Config.serverUrl. The caller's TextHttpResponseHandler receives the raw answer directly, so
 * reading its status is left to the caller.
 */
package com.lorlatix.lingan.net.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lorlatix.lingan.App;
import com.lorlatix.lingan.Config;
import com.lorlatix.lingan.R;

/**
 * The account calls of the cloud: register, login and reset password.
 * Each answers JSON whose "status" tells the outcome.
 */
public class HttpAgent {

    private static HttpAgent instance;
    /**
     * The singleton owns this one client, so every account request goes through the same instance.
     */
    private final AsyncHttpClient client = new AsyncHttpClient();

    public static synchronized HttpAgent getInstance() {
        if (instance == null) {
            instance = new HttpAgent();
        }
        return instance;
    }

    private String url(String path) {
        return Config.serverUrl(App.getAppResources().getString(R.string.cloud_url) + path);
    }

    public void onRegister(String uid, String name, String pwd, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("name", name);
        params.put("pwd", pwd);
        client.post(url("/user/register"), params, handler);
    }

    /**
     * Posts the login with account and pwd to /user/login; whatever the caller takes from the
     * answer comes through the handler.
     */
    public void getAppId(String account, String pwd, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("pwd", pwd);
        client.post(url("/user/login"), params, handler);
    }

    /**
     * The new password goes in the pwd field, the same key that login uses for the current
     * password.
     */
    public void getResetPw(String account, String newPwd, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("pwd", newPwd);
        client.post(url("/user/reset"), params, handler);
    }
}
