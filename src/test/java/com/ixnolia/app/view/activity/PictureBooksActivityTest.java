/*
 * Opens PictureBooksActivity from a material list built by MediaTestSupport and checks the
 * WebView's loaded url, the title, the page stack and the share link. The first intent comes from
 * tapping the list entry; a second page arrives through controller.newIntent. The toolbar back
 * button then returns to the first page, restoring both title and url. ShadowLog is cleared right
 * before the share tap, and MediaTestSupport.shareToWeChat returns the shared content that is
 * checked.
 */
package com.ixnolia.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.MediaTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** H5 picture pages opened from a material list: the url with token and version, the page stack, share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, qualifiers = "w360dp-h1600dp")
public class PictureBooksActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    @Test
    public void pagesLoadWithTokenStackThroughNewIntentsAndShare() throws Exception {
        ShowMaterialListActivity week = MediaTestSupport.list(null, "Farm pictures");
        // The logged-in user's access token is read so the expected page url can include it.
        String token = AppContext.getInstance().loadUser().getAccesstoken();
        Intent first = MediaTestSupport.open(week, "Farm pictures");
        ActivityController<PictureBooksActivity> controller = Robolectric.buildActivity(PictureBooksActivity.class, first).setup();
        PictureBooksActivity pages = controller.get();
        WebView web = pages.findViewById(R.id.webview);
        TextView title = pages.findViewById(R.id.toolbar_title_tv);
        // Expected url: the page path with its own query seatParam=1, then the token and
        // version=4.0 appended.
        String farm = StandIn.url() + "/files/farm_2105.html?seatParam=1&token=" + token + "&version=4.0";
        assertEquals(farm, shadowOf(web).getLastLoadedUrl());
        assertEquals("Farm pictures", title.getText().toString());

        // a second page comes in on top, and back returns to the first
        Intent second = new Intent(first);
        second.getBundleExtra("data").putString("title", "Bear story");
        second.getBundleExtra("data").putString("url", StandIn.url() + "/files/bear_story.html?book=3201&token=" + token + "&version=4.0");
        controller.newIntent(second);
        // The title changes as soon as the new intent arrives, without recreating the activity.
        assertEquals("Bear story", title.getText().toString());
        pages.findViewById(R.id.toolbar_left_img).performClick();
        assertEquals("Farm pictures", title.getText().toString());
        // Back reloads the first page's url in the same WebView, not just its title.
        assertEquals(farm, shadowOf(web).getLastLoadedUrl());

        ShadowLog.clear();
        pages.findViewById(R.id.share_btn).performClick();
        String shared = MediaTestSupport.shareToWeChat();
        // The shared link uses the share path with the same number 2105 as the farm page; shared
        // is the assertion message, so a failure prints what was shared.
        assertTrue(shared, shared.contains("UMWeb{" + StandIn.url() + "/h5/share/2105"));
    }
}
