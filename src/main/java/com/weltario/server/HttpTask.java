/*
 * Sends one form-encoded POST off the UI thread and delivers the result on the main looper.
 * start() calls onBefore synchronously, runs post() on a new thread, then posts onComplete
 * followed by onSuccess to the main thread. onSuccess is called even when the request failed, with
 * a Response built from a null body, so callers check Response.isNull(). Each start() call opens a
 * new thread and a new connection.
 */
package com.weltario.server;

import android.os.Handler;
import android.os.Looper;

import com.weltario.model.Vendedor;
import com.weltario.util.Log;
import com.weltario.util.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** POSTs form parameters (plus the seller's token) to the server in the background and hands the answer to a callback on the UI thread. */
public class HttpTask {

    public interface Callback {
        void onBefore();
        void onComplete();
        void onSuccess(Response response);
    }

    private final String url;
    private final Map<String, String> params;
    private final Callback callback;

    public HttpTask(String url, Map<String, String> params, Callback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    // called on the UI thread
    public void start() {
        // Runs before the thread starts, so UI set up here is in place before onComplete can run.
        callback.onBefore();
        new Thread(() -> {
            final String body = post();
            // onComplete always runs first, so it can close progress UI before onSuccess reacts.
            new Handler(Looper.getMainLooper()).post(() -> {
                callback.onComplete();
                callback.onSuccess(new Response(body));
            });
        }).start();
    }

    // the answer's body, null when the request failed or the status was not 200
    private String post() {
        HttpURLConnection conn = null;
        try {
            // Encoded before connecting so that the exact byte length is known for fixed-length
            // streaming.
            byte[] data = form().getBytes(StandardCharsets.UTF_8);
            conn = (HttpURLConnection) URI.create(url).toURL().openConnection();
            // 15 s for connecting and for each read; a timeout is an IOException and yields null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Sets Content-Length to the byte count and streams the body without buffering it in
            // the connection.
            conn.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data);
            }
            int status = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, counts as a failure.
            if (status != HttpURLConnection.HTTP_OK) {
                Log.w("HttpTask " + url + ": HTTP " + status);
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // The whole body is gathered before decoding, so a UTF-8 character split across 4
                // KB chunks still decodes correctly.
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            Log.w("HttpTask " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including failures after the connection opened.
                conn.disconnect();
            }
        }
    }

    // params plus the seller's token, url-encoded
    private String form() throws UnsupportedEncodingException {
        Map<String, String> all = new LinkedHashMap<>();
        // A null params map sends only the token.
        if (params != null) {
            all.putAll(params);
        }
        // Put after putAll, so a token entry in params is replaced; a missing seller token is sent
        // as empty.
        all.put("token", Vendedor.token == null ? "" : Vendedor.token);
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Keys and values are URL-encoded in UTF-8 and null values become empty, e.g. q="a b",
            // n=null with token t gives q=a+b&n=&token=t.
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return form.toString();
    }
}
