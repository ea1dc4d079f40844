package com.lorlatix.lingan;

import java.net.URI;

public class Config {

    /** Broadcast of each frame a device sends back: int extra request_code_key, byte[] extra data. */
    public static final String BROADCAST_RECVPIPE = "com.lorlatix.lingan.BROADCAST_RECVPIPE";
    /** Broadcast of each JSON reply in AP mode: String extra data. */
    public static final String BROADCAST_RECVPIPE_JSON = "com.lorlatix.lingan.BROADCAST_RECVPIPE_JSON";
    /** The xlink product id of the app's Wi-Fi devices. */
    public static final String WIFI_PRODUCTID_LEXIN = "160fa2af3a5b0a01";
    /** The UDP port the devices listen on. */
    public static final int UDP_PORT = 8899;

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
