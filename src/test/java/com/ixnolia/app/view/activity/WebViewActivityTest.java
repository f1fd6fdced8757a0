/*
 * Exercises WebViewActivity and its "blyxClient" JavaScript bridge under Robolectric. open() logs
 * in, runs the home start, builds the activity on an FAQ address and stores the activity and
 * bridge in fields that cam() and shown() use, so a test must call open() before either helper.
 * Tests cover the access token appended to the loaded url and returned by getUserMessage, and its
 * absence once a page on another host has started. They also drive bl_cam codes that retitle the
 * toolbar, show inputs, open dialogs or other screens, and run a recording whose score comes back
 * as a javascript: url.
 */
package com.ixnolia.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnolia.app.MediaTestSupport;
import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

/** The in-app browser and its speech scoring: the page gets the token, and its script drives the screen through blyxClient. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class WebViewActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.url();
    }

    /**
     * Both fields are set only by open(); until then they are null, and cam() or shown() would
     * throw.
     */
    private WebViewActivity screen;
    private WebViewActivity.BLYXJavaScriptInterface page;

    private void open() throws Exception {
        StandIn.logIn();
        // as the Me tab's FAQ row opens it, with the page addresses the app's start loaded
        StandIn.startHome();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", StandIn.url() + "/h5/common_problem").putExtra("shoptitle", "常见问题");
        screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The bridge is fetched under the same name the page's script uses, and casting it lets
        // the tests call its methods directly instead of going through script.
        page = (WebViewActivity.BLYXJavaScriptInterface) shadowOf((WebView) screen.findViewById(R.id.webview))
                .getJavascriptInterface("blyxClient");
    }

    /** A bl_cam call as the page's script makes it, then the posted UI work. */
    private void cam(int type, String json) {
        page.bl_cam(type, json);
        // bl_cam posts its screen changes to the main looper, so idling the looper here runs them
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shown(int id) {
        // The cast to TextView fails if the id names a view of another type.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pageLoadsWithTheTokenAndReadsTheTeacher() throws Exception {
        open();
        String token = AppContext.getInstance().loadUser().getAccesstoken();
        // The expected address is the given one with seatParam=1, client=1 and the logged-in
        // user's access token appended as query parameters, in that order.
        assertEquals(StandIn.url() + "/h5/common_problem?seatParam=1&client=1&token=" + token,
                shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
        // getUserMessage answers with JSON whose data object carries the teacher name, the same
        // token and the huanxin_name that StandIn.logIn set up.
        JSONObject teacher = new JSONObject(page.getUserMessage()).getJSONObject("data");
        assertEquals("Lin Wei", teacher.getString("teacher_name"));
        assertEquals(token, teacher.getString("access_token"));
        assertEquals("t101", teacher.getString("huanxin_name"));
    }

    @Test
    public void aLinkedSiteGetsNoToken() throws Exception {
        open();
        WebView web = screen.findViewById(R.id.webview);
        String token = AppContext.getInstance().loadUser().getAccesstoken();
        // Calling onPageStarted by hand first with the app's own address, then with one on another
        // host, moves the page; the bridge's answer follows the last started url.
        shadowOf(web).getWebViewClient().onPageStarted(web, StandIn.url() + "/h5/common_problem", null);
        assertTrue(page.getUserMessage().contains(token));
        // the teacher follows a link to another site
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/page", null);
        String answer = page.getUserMessage();
        // The answer itself is the failure message, so a leaked token shows what was returned.
        assertFalse(answer, answer.contains(token));
    }

    @Test
    public void scriptCallsChangeTheScreen() throws Exception {
        open();
        // Code 9 sets the toolbar title from "title", and buttontype 2 gives the right button the
        // text "发布宝贝".
        cam(9, "{\"title\":\"Flea market\",\"buttontype\":2}");
        assertEquals("Flea market", shown(R.id.toolbar_title_tv));
        assertEquals("发布宝贝", shown(R.id.toolbar_right_tv));
        // Code 24 with BtnStatus true replaces the right button's text with Btntext.
        cam(24, "{\"BtnStatus\":true,\"Btntext\":\"Rules\",\"infoUrl\":\"/h5/rules\"}");
        assertEquals("Rules", shown(R.id.toolbar_right_tv));
        // Code 19 shows the bottom input bar and uses "text" as the edit field's hint.
        cam(19, "{\"text\":\"Say something\",\"callback\":\"sent\"}");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_edit_layout).getVisibility());
        assertEquals("Say something", ((EditText) screen.findViewById(R.id.content_edt)).getHint().toString());
        // Code 20 with show false hides the whole title bar.
        cam(20, "{\"show\":false}");
        assertEquals(View.GONE, screen.findViewById(R.id.title_bar_layout).getVisibility());
        // Code 5 opens a share dialog for the given url and title; code 6, with an empty body,
        // finishes the activity.
        cam(5, "{\"url\":\"" + StandIn.url() + "/h5/share\",\"title\":\"Share me\"}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        cam(6, "");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void scriptCallsOpenScreens() throws Exception {
        open();
        // The first nextScreen() result is thrown away, so each later one lines up with the bl_cam
        // call just before it.
        TeacherSession.nextScreen();
        // Code 2 opens PublishFleaMarketActivity and passes "id" on as the fleaId extra.
        cam(2, "{\"id\":\"7\"}");
        Intent flea = TeacherSession.nextScreen();
        assertEquals(PublishFleaMarketActivity.class.getName(), flea.getComponent().getClassName());
        assertEquals("7", flea.getStringExtra("fleaId"));
        // Code 10 opens the image pager on the url list, code 11 opens VideoPlayerActivity with
        // videourl as localpath, and code 23 with type audio opens AudioPlayerActivity.
        cam(10, "{\"urllist\":[\"" + StandIn.url() + "/a.png\",\"" + StandIn.url() + "/b.png\"],\"index\":1}");
        assertEquals(ImagePagerActivity.class.getName(), TeacherSession.nextScreen().getComponent().getClassName());
        cam(11, "{\"videourl\":\"" + StandIn.url() + "/v.mp4\",\"title\":\"Lesson\"}");
        Intent video = TeacherSession.nextScreen();
        assertEquals(com.hyphenate.easeui.ui.VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(StandIn.url() + "/v.mp4", video.getStringExtra("localpath"));
        cam(23, "{\"name\":\"Song\",\"url\":\"" + StandIn.url() + "/files/materials/phonics_a.mp3\",\"type\":\"audio\"}");
        assertEquals(com.ixnolia.app.player.view.AudioPlayerActivity.class.getName(), TeacherSession.nextScreen().getComponent().getClassName());
    }

    @Test
    public void spokenAnswerIsScoredAndTheResultGoesBackToThePage() throws Exception {
        open();
        WebView web = screen.findViewById(R.id.webview);
        // Permissions are granted first; code 21 then answers through the javascript function
        // named in "callback", here with 'true'.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cam(21, "{\"callback\":\"micChecked\"}");
        assertEquals("javascript:micChecked('true')", shadowOf(web).getLastLoadedUrl());
        // the teacher says the word: a loud tone on the host's microphone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes 16-bit little-endian samples, low byte then high byte, stepping i by two
                // up to an amplitude of 8000; for i = 12 the sample is 8000 × sin(1.5), about
                // 7980.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short sample = (short) (8000 * Math.sin(i / 8.0));
                    data[i] = (byte) sample;
                    data[i + 1] = (byte) (sample >> 8);
                }
                // Reporting the full size on every read means the recorder never runs out of
                // input.
                return size;
            }
        });
        // Code 12 starts scoring "content" with the given coretype and calls back recordStarted();
        // the half-second sleep lets audio frames reach the engine before code 13 stops it.
        cam(12, "{\"content\":\"apple\",\"time\":\"0\",\"coretype\":\"1\",\"func\":\"recordStarted\"}");
        assertEquals("javascript:recordStarted()", shadowOf(web).getLastLoadedUrl());
        Thread.sleep(500);
        cam(13, "");
        // The score arrives from another thread, so await polls until the last loaded url is the
        // dataCb callback.
        StandIn.await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:dataCb("));
        String result = shadowOf(web).getLastLoadedUrl();
        // Strips the "javascript:dataCb(" prefix and the closing ")" to get the result JSON, then
        // checks only that overall lies between 1 and 100.
        int overall = new JSONObject(result.substring("javascript:dataCb(".length(), result.length() - 1)).getInt("overall");
        assertTrue(overall > 0 && overall <= 100);
        // a second try the page stops (18): the engine is destroyed and the page gets no score
        cam(12, "{\"content\":\"apple\",\"time\":\"0\",\"coretype\":\"1\",\"func\":\"recordStarted\"}");
        Thread.sleep(500);
        cam(18, "");
        // Joining every thread named "chivox-record" waits for the recorder to stop fully before
        // the looper is idled, so a late callback cannot be posted after the check.
        for (Thread recording : Thread.getAllStackTraces().keySet()) {
            if (recording.getName().equals("chivox-record")) {
                recording.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The last url is still recordStarted(), which shows no dataCb was loaded for the stopped
        // try.
        assertEquals("javascript:recordStarted()", shadowOf(web).getLastLoadedUrl());
        // The audio source is global, so it is cleared to keep later tests from reading the tone.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void sharedPageCarriesNoToken() throws Exception {
        StandIn.logIn();
        StandIn.startHome();
        // as UrlRouter opens a campus-style page, with its share button
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", StandIn.url() + "/h5/style?id=1").putExtra("title", "").putExtra("sharetype", 1);
        screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // MediaTestSupport.shareToWeChat returns the text handed to the share; the link in it must
        // keep client=1 but carry no token.
        screen.findViewById(R.id.share_btn).performClick();
        String shared = MediaTestSupport.shareToWeChat();
        assertTrue(shared, shared.contains("/h5/style?id=1&client=1") && !shared.contains("token"));
    }

    @Test
    public void officialNoticeIsMarkedReadWhenItsPageIsLeft() throws Exception {
        StandIn.logIn();
        String token = AppContext.getInstance().loadUser().getAccesstoken();
        // as UrlRouter opens an official notice
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", StandIn.url() + "/h5/notice?id=1")
                .putExtra("officialNewARouter", "blxk/official/news/notice").putExtra("id", "1");
        // Leaving the page is played by pausing it; the read mark is sent asynchronously, so the
        // test polls the official_notice answer until notice 1 shows is_read true.
        Robolectric.buildActivity(WebViewActivity.class, intent).setup().pause();
        StandIn.await(() -> TeacherSession.call("official_notice", token).matches(".*\\{\"id\":1,[^}]*\"is_read\":true.*"));
    }
}
