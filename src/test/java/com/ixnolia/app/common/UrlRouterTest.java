/*
 * Routes URLs through UrlRouter and checks the intent of the activity each one starts, both its
 * component and its extras. route splits a URL into path and query with the router's own getPath
 * and getQuery, calls routeUrl, and takes the next started activity from the shadow application,
 * which is null when nothing started.
 */
package com.ixnolia.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.view.activity.ActionActivity;
import com.ixnolia.app.view.activity.MainActivity;
import com.ixnolia.app.view.activity.ShowMaterialListActivity;
import com.ixnolia.app.view.activity.WebViewActivity;
import com.ixnolia.app.view.activity.WeeklyActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The paths the app routes reach their screens through ARouter's generated tables. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class UrlRouterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    @Before
    public void router() {
        // Runs before every test, so each test routes through a newly bound router.
        StandIn.rebindRouter();
    }

    private static Intent route(String url) {
        UrlRouter router = UrlRouter.getInstance();
        // An empty string and null are passed as the last two arguments.
        router.routeUrl(router.getPath(url), router.getQuery(url), "", null);
        // Reading the next started activity also removes it from the queue, so each route call
        // sees only its own intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachPathOpensItsScreenWithItsExtras() {
        assertEquals(MainActivity.class.getName(), route("/blxk/home").getComponent().getClassName());
        assertEquals(ActionActivity.class.getName(), route("/blxk/activities").getComponent().getClassName());

        // A full http URL opens WebViewActivity, with the whole URL, query included, under the
        // extra "url".
        Intent web = route("http://127.0.0.1/h5/page?a=1");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/page?a=1", web.getStringExtra("url"));

        // Query values reach the screen in a Bundle under "data": the ids as ints, and the url
        // value decoded and stored as weekly_web_url.
        Intent weekly = route("/blxk/weekly/info?weekly_id=3&weekly_send_id=7&class_id=11&url=http%3A%2F%2Fh%2Fw");
        assertEquals(WeeklyActivity.class.getName(), weekly.getComponent().getClassName());
        assertEquals(7, weekly.getBundleExtra("data").getInt("weekly_send_id"));
        assertEquals(11, weekly.getBundleExtra("data").getInt("class_id"));
        assertEquals("http://h/w", weekly.getBundleExtra("data").getString("weekly_web_url"));

        // material_type=1 selects the method treasure_lists and a fixed title.
        Intent stories = route("/blxk/treasure/stories?material_type=1");
        assertEquals(ShowMaterialListActivity.class.getName(), stories.getComponent().getClassName());
        assertEquals("treasure_lists", stories.getStringExtra("method"));
        assertEquals("绘本故事", stories.getStringExtra("title"));
    }

    @Test
    public void anUnknownPathOpensNothing() {
        // null because no activity was started for the path.
        assertNull(route("/blxk/nowhere"));
    }
}
