/*
 * Exercises mobile sign-in against a local HTTP sign-in service on port 8982. The first test walks
 * the form: the validity mark follows the number, the code button starts a countdown on the main
 * looper, and the next button needs the agreement ticked. A wrong code is refused, and the code
 * the service recorded as sent lets the user in, which stores the customer and finishes the
 * screen. The second test checks that the agreement link loads the agreement URL on the configured
 * server address.
 */
package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.utils.UserInfoPreference;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import signin.SignInServer;

public class LoginTest extends AppTestCase {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Started before and stopped after every test, so each test runs with its own service on
        // 8982.
        server = SignInServer.start(8982);
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    @Test
    public void mobileAndSmsCodeLogIn() throws Exception {
        RegisterActivity login = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("loginType", "04")).setup().get();
        EditText mobile = (EditText) login.findViewById(R.id.register_account);
        EditText code = (EditText) login.findViewById(R.id.register_code);
        ImageView mark = (ImageView) login.findViewById(R.id.register_account_valid_marker);
        TextView timer = (TextView) login.findViewById(R.id.register_timer);
        TextView next = (TextView) login.findViewById(R.id.register_next);

        // A ten-digit number gets the cancel mark and the eleven-digit one gets the ok mark.
        mobile.setText("1380000000");
        assertEquals(R.drawable.cancel_ico, shadowOf(mark.getDrawable()).getCreatedFromResId());
        mobile.setText("13800000000");
        assertEquals(R.drawable.ok_ico, shadowOf(mark.getDrawable()).getCreatedFromResId());

        timer.performClick();
        waitFor("the code's countdown", () -> timer.getText().toString().equals("60s"));
        // The countdown runs on the main looper, so idling it three seconds of looper time moves
        // 60s to 57s without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("57s", timer.getText().toString());

        code.setText("000000");
        // With a code filled in but the agreement unticked, next stays disabled; ticking the box
        // is what enables it.
        assertFalse("agreement not ticked", next.isEnabled());
        login.findViewById(R.id.register_agree_checkbox).performClick();
        assertTrue(next.isEnabled());
        // The code reaches the phone by SMS, not in the reply, and the service checks it.
        String sent = SignInServer.SMS.get("13800000000");
        // Picks a code that surely differs from the one sent: 000001 if 000000 was sent, otherwise
        // 000000.
        code.setText(sent.equals("000000") ? "000001" : "000000");
        next.performClick();
        waitFor("the refusal", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // No started activity shows the refusal kept the user on the form.
        assertNull(shadowOf(login).getNextStartedActivity());

        code.setText(sent);
        next.performClick();
        Intent[] main = new Intent[1];
        // The assignment inside the condition keeps the intent found by the successful poll for
        // the checks below.
        waitFor("the main screen", () -> (main[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainTabActivity.class.getName(), main[0].getComponent().getClassName());
        assertEquals("13800000000", MyApplication.customer.mobile);
        UserInfoPreference stored = new UserInfoPreference(login);
        // The stored preference must hold the same user id as the in-memory customer.
        assertEquals(MyApplication.customer.id, stored.getUserId());
        assertEquals("13800000000", stored.getMobile());
        assertTrue(login.isFinishing());
    }

    @Test
    public void agreementLinkOpensTheAgreementFromTheSetServer() {
        RegisterActivity login = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("loginType", "04")).setup().get();
        login.findViewById(R.id.register_agreement).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        // The expected URL is built from the server_address string resource, so it follows
        // whatever server that resource names.
        assertEquals("http://" + login.getString(R.string.server_address) + "/cargotaxi/api/common/agreement",
                shadowOf(web.webView).getLastLoadedUrl());
    }
}
