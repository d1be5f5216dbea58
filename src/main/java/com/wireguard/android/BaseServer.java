/*
 * Both calls open an HttpURLConnection, ask for JSON and read the reply through readBody. readBody
 * picks the error stream for status codes of 400 and up. The connection is disconnected in finally
 * on every path, and an IOException is logged and turned into a null return.
 */
package com.wireguard.android;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP(S) calls of the server clients. Error replies are returned as text too, because the server
 * answers errors with a body; null means the call itself failed.
 */
public class BaseServer {
    private static final String TAG = "BaseServer";

    /**
     * POSTs params form-encoded, or, when asJson is true, the "json" param as a JSON body. The flag
     * is unused (false at every call).
     */
    public String sendRequest(String url, Map<String, Object> params, boolean flag, boolean asJson) {
        HttpURLConnection conn = null;
        try {
            String body;
            String type;
            // In JSON mode every param except json is ignored, and a missing json param is sent as
            // the text "null".
            if (asJson) {
                body = String.valueOf(params.get("json"));
                type = "application/json; charset=UTF-8";
            } else {
                // Form mode encodes each key and value in the map's iteration order; for example,
                // {a: 1, b: "x y"} gives a=1&b=x+y.
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                body = sb.toString();
                type = "application/x-www-form-urlencoded; charset=UTF-8";
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", type);
            conn.setRequestProperty("Accept", "application/json");
            // The stream is closed before readBody, so the whole body is sent before the response
            // code is requested.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return readBody(conn);
        } catch (IOException e) {
            Log.e(TAG, "sendRequest failed: " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public String sendGetRequest(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // No method is set, so the default GET is used; the request goes out when readBody
            // asks for the response code.
            conn.setRequestProperty("Accept", "application/json");
            return readBody(conn);
        } catch (IOException e) {
            Log.e(TAG, "sendGetRequest failed: " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        // getResponseCode performs the request. For example, a 404 reads the error stream and a
        // 200 the normal one; a missing error stream gives null.
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding as UTF-8 only after all bytes are buffered keeps a multi-byte character
            // intact when it is split across two reads.
            return out.toString("UTF-8");
        }
    }
}
