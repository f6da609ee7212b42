/*
 * Runs each request as one HTTP POST on a new thread and hands the parsed reply back through a
 * Handler on the main looper. As a result, onGetParamData runs on the thread that called request,
 * and onReceivedData runs on the main thread.
 */
package com.dormevo.cameraeyizco.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.common.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Requests to the web service: the listener's parameters go as a form POST off the main thread to
 * the URL with Constants.HOST:PORT replaced by the server_address setting; the reply's JSON (null
 * on any failure) comes back to onReceivedData on the main thread with the URL as given.
 * The listener is the calling Activity, which is also the Context the setting is read from.
 */
public class WebServiceUtil {

    public interface OnDataListener {
        List<NameValuePair> onGetParamData(String url);

        void onReceivedData(String url, JSONObject json);
    }

    public static void request(final String url, final OnDataListener listener) {
        // A listener that is not a Context throws ClassCastException here, before any thread
        // starts. Only the exact host:port text is swapped, so a URL without it is sent unchanged.
        final String target = url.replace(Constants.HOST + ":" + Constants.PORT,
                ((Context) listener).getString(R.string.server_address));
        // Parameters are requested with the original url, the same string later passed to
        // onReceivedData, so a listener can tell its requests apart.
        final List<NameValuePair> params = listener.onGetParamData(url);
        // The Handler is created on the calling thread but bound to the main looper, so the reply
        // reaches the main thread even when request is called from a worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject json = post(target, params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReceivedData(url, json);
                    }
                });
            }
        }).start();
    }

    private static JSONObject post(String url, List<NameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (NameValuePair p : params) {
                    // Pairs are joined as name=value with '&' between them, and each side is
                    // percent-encoded as UTF-8; a name "a b" with value "x&y" becomes "a+b=x%26y".
                    form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(p.getName(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
                }
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 10 s, so a server that does not answer
            // yields null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws for HTTP error statuses, and the catch turns that into null,
            // as it does for network and parse failures.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            // The body must be a single JSON object; an array or plain text throws JSONException,
            // which gives null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, whether the request succeeded or failed.
                conn.disconnect();
            }
        }
    }
}
