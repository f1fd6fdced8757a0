/*
 * Checks WebViewAgreementActivity under Robolectric. The ARouter path "/blxk/webview/agreement"
 * starts it with the url, and the activity loads that url with a query appended. Its "blyxClient"
 * bridge returns the logged-in user's access token while the started page is the app's own
 * address, and "" once a page on another host starts. One test goes through the router and reaches
 * getUserToken by reflection; the other builds the activity from an explicit intent and calls the
 * bridge directly.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.StandIn.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/** The agreement page: its route opens it on its url, and its JS bridge hands the page the session token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class WebViewAgreementActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    @Before
    public void router() {
        // Robolectric builds a fresh application for each test, so the router is bound again
        // before every one.
        StandIn.rebindRouter();
    }

    @Test
    public void theRouteOpensThePageAndTheBridgeAnswers() throws Exception {
        logIn();
        String url = StandIn.url() + "/h5/flea_agreement";
        // navigation() only records the activity start on the shadow application; the activity is
        // then built from that recorded intent.
        ARouter.getInstance().build("/blxk/webview/agreement").withString("url", url).withString("title", "Agreement").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewAgreementActivity.class.getName(), started.getComponent().getClassName());
        WebViewAgreementActivity page = Robolectric.buildActivity(WebViewAgreementActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // Only the "?" after the url is checked, so the activity must add query parameters but
        // which ones is left open.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url + "?"));

        Object bridge = shadowOf(web).getJavascriptInterface("blyxClient");
        // Reflection with setAccessible calls getUserToken on the bridge's runtime class without
        // casting to it.
        Method token = bridge.getClass().getDeclaredMethod("getUserToken");
        token.setAccessible(true);
        String answer = (String) token.invoke(bridge);
        assertFalse(answer.isEmpty());
        assertEquals(AppContext.getInstance().loadUser().getAccesstoken(), answer);
    }

    @Test
    public void aLinkedSiteGetsNoToken() throws Exception {
        logIn();
        String url = StandIn.url() + "/h5/flea_agreement";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewAgreementActivity.class).putExtra("url", url);
        WebView web = Robolectric.buildActivity(WebViewAgreementActivity.class, intent).setup().get().findViewById(R.id.webview);
        WebViewAgreementActivity.BLYXJavaScriptInterface bridge =
                (WebViewAgreementActivity.BLYXJavaScriptInterface) shadowOf(web).getJavascriptInterface("blyxClient");
        // The own address is started first and yields the token; starting another host afterwards
        // makes the same bridge answer "".
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertEquals(AppContext.getInstance().loadUser().getAccesstoken(), bridge.getUserToken());
        // the user follows a link to another site
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/page", null);
        assertEquals("", bridge.getUserToken());
    }
}
