package com.lorlatix.lingan;

import java.net.URI;

public class Config {

    /**
     * Every HTTP request goes to the server the system property lingan.server names, when set,
     * with its path kept.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("lingan.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
