/*
 * Starts a local sign-in stub on the port in GET_CODE, requests a code through WebServiceUtil and
 * expects a JSON reply with validSeconds 60. After the stub stops, the same request must still
 * call back with the URL, but with null JSON.
 */
package com.dormevo.cameraeyizco.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import signin.SignInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebServiceUtilTest {
    /**
     * Port 8982 here must match the one SignInServer starts on in the test.
     */
    private static final String GET_CODE = "http://203.0.113.10:8982/cargotaxi/api/common/smsCode/getCode";

    /** Stands where RegisterActivity does: a Context that is its own listener. */
    static class Caller extends ContextWrapper implements WebServiceUtil.OnDataListener {
        boolean received;
        JSONObject json;

        Caller() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public List<NameValuePair> onGetParamData(String url) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("mobile", "13800000000"));
            return params;
        }

        @Override
        public void onReceivedData(String url, JSONObject json) {
            // received turns true only when the callback names the exact URL requested, which the
            // final assertion depends on.
            received = url.equals(GET_CODE);
            this.json = json;
        }

        /**
         * Polls for up to 15 s in 20 ms steps; idling the main looper on each pass lets a callback
         * posted to the main thread run.
         */
        Caller requestCode() throws InterruptedException {
            WebServiceUtil.request(GET_CODE, this);
            long end = System.currentTimeMillis() + 15000;
            while (!received && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no callback with the URL as given", received);
            return this;
        }
    }

    @Test
    public void codeRequestReachesTheServiceAtTheSettingAndNothingWhenItIsDown() throws Exception {
        HttpServer server = SignInServer.start(8982);
        try {
            assertEquals(60, new Caller().requestCode().json.getJSONObject("data").getInt("validSeconds"));
        } finally {
            // stop(0) frees the port at once, and the finally block does so even when the first
            // assertion fails.
            server.stop(0);
        }
        // With nothing listening, the callback still arrives for the URL, only with null JSON.
        assertNull(new Caller().requestCode().json);
    }
}
