/*
 * Checks that the login screen's read_messages link starts TermOfServiceActivity, then builds that
 * activity from the recorded intent and inspects its page. The page view is the Tencent SDK
 * WebView, which wraps a platform WebView; that inner view is unwrapped so Robolectric's shadow
 * can report the last loaded URL. The bundled asset is also opened to show it exists.
 */
package com.lorvolin.chaincode.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lorvolin.chaincode.R;
import com.lorvolin.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

/** The terms, opened from the login screen, show the bundled page. */
@RunWith(RobolectricTestRunner.class)
public class TermOfServiceActivityTest {

    @BeforeClass
    public static void backEnd() {
        StubServer.start();
    }

    @Test
    public void loginScreenOpensTermsPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.read_messages).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TermOfServiceActivity.class.getName(), next.getComponent().getClassName());

        TermOfServiceActivity terms = Robolectric.buildActivity(TermOfServiceActivity.class, next).setup().get();
        com.tencent.smtt.sdk.WebView page = terms.findViewById(R.id.register_service_term);
        assertEquals("file:///android_asset/fm_app_terms.html", shadowOf((WebView) page.getView()).getLastLoadedUrl());
        InputStream asset = terms.getAssets().open("fm_app_terms.html");
        // read returns -1 only for an empty file, so one byte shows the page has content.
        assertTrue(asset.read() != -1);
        asset.close();
    }
}
