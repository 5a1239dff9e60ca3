/*
 * Fetches a URL's body with a blocking GET and turns text into a JSONObject. doGet rejects any
 * status other than 200, copies the stream 4096 bytes at a time, and disconnects in finally on
 * every path.
 */
package com.fenrirex.mergelife.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking HTTP calls; callers run them off the UI thread.
 */
public final class HttpUtils {
    /**
     * Milliseconds (10 seconds), used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    /** Returns the body of a GET on url; throws when the server does not answer 200. */
    public static String doGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // getResponseCode sends the request, so both timeouts must be set before this line.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            // Decoding the whole buffer at the end keeps multi-byte UTF-8 characters intact when a
            // read splits them.
            return body.toString("UTF-8");
        } finally {
            // This also runs when the status check throws.
            conn.disconnect();
        }
    }

    public static JSONObject parseJson(String text) throws JSONException {
        return new JSONObject(text);
    }
}
