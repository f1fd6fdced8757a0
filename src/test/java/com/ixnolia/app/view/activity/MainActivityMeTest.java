/*
 * Exercises MainActivity's Me tab and the screens its rows start; each test logs in first. meTab
 * builds a home screen through StandIn.home and records its controller in homes, so closeHomes
 * tears it down after the test. It then taps tab_me and idles the main looper so the tab's views
 * exist. opened taps a row and takes the resulting intent from TeacherSession.nextScreen. The
 * class-hiding test changes server state and restores it at its end, so the other tests see both
 * classes shown.
 */
package com.ixnolia.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The "Me" tab: its web rows, class update, visible classes and the manuals. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class MainActivityMeTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.url();
    }

    /**
     * Every home built in a test is added here, including a second one in the same test, so none
     * outlives its test.
     */
    private final List<ActivityController<MainActivity>> homes = new ArrayList<>();

    @After
    public void closeHomes() {
        for (ActivityController<MainActivity> home : homes) {
            // Pausing, stopping and destroying in that order takes each screen down the way a
            // leaving activity goes.
            home.pause().stop().destroy();
        }
    }

    private MainActivity meTab() throws Exception {
        ActivityController<MainActivity> controller = StandIn.home();
        homes.add(controller);
        MainActivity home = controller.get();
        home.findViewById(R.id.tab_me).performClick();
        // Idling runs the work the tab click posted, so later findViewById calls on the Me rows
        // find views that are laid out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    private static Intent opened(MainActivity home, int row) {
        home.findViewById(row).performClick();
        // The started intent is read from TeacherSession.nextScreen, not from the home activity's
        // own shadow.
        return TeacherSession.nextScreen();
    }

    /** Taps the row of the class list that shows the class name. */
    private static void tapClass(RecyclerView list, String name) throws Exception {
        // The list fills asynchronously, so the test first waits for the name. The click then goes
        // to the text's parent, which is the view taking the row tap.
        StandIn.await(() -> StandIn.findText(list, name) != null);
        ((View) StandIn.findText(list, name).getParent()).performClick();
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts, so a dismissed dialog with the same text
        // cannot satisfy the check.
        return dialog != null && dialog.isShowing()
                && StandIn.findText(dialog.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void webRowsOpenThePagesWhoseAddressesTheStartLoaded() throws Exception {
        StandIn.logIn();
        // Clearing both the saved h5 address and the in-memory bean makes the tab start with no
        // addresses. The rows then depend on what the home screen's start loads.
        AppContext.getInstance().saveH5Url(null);
        AppContext.getInstance().webUrlBean = null;
        MainActivity home = meTab();
        // no addresses kept: the home screen's start loads them (index_config), so the first taps open the pages
        StandIn.settle();
        // FAQ opens with the common_problem page under the server address, titled 常见问题 through the
        // shoptitle extra.
        Intent faq = opened(home, R.id.FAQ_rlayout);
        assertEquals(StandIn.url() + "/h5/common_problem", faq.getStringExtra("url"));
        assertEquals("常见问题", faq.getStringExtra("shoptitle"));
        Intent mall = opened(home, R.id.my_mall_rlayout);
        assertEquals(WebViewActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals(StandIn.url() + "/h5/flea_owns", mall.getStringExtra("url"));

        // with the addresses kept, a new Me tab shows the attendance and order rows
        MainActivity again = meTab();
        // The attendance row is checked as visible before it is tapped, because with no addresses
        // it would not be a usable row.
        assertEquals(View.VISIBLE, again.findViewById(R.id.class_attendance_rlayout).getVisibility());
        assertEquals(StandIn.url() + "/h5/erp_attendance", opened(again, R.id.class_attendance_rlayout).getStringExtra("url"));
        assertEquals(StandIn.url() + "/h5/erp_order", opened(again, R.id.order_manage_rlayout).getStringExtra("url"));
    }

    @Test
    public void classUpdateOfflineOffersRetryWhichThenSucceeds() throws Exception {
        StandIn.logIn();
        MainActivity home = meTab();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the connectivity shadow report no connection, so the class
        // update shows tip_no_internet instead of running.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        home.findViewById(R.id.class_update_rlayout).performClick();
        assertTrue(dialogShows(home.getString(R.string.tip_no_internet)));

        // The network is restored before the dialog's positive button is tapped, so the retry that
        // button triggers finds a connection.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick();
        // The success dialog only appears after the server answers, so it is polled.
        StandIn.await(() -> dialogShows(home.getString(R.string.class_update_sucess)));
    }

    @Test
    public void hiddenClassLeavesTheHomeGridAndTheMeTab() throws Exception {
        StandIn.logIn();
        ActivityController<MainActivity> controller = StandIn.home();
        homes.add(controller);
        MainActivity home = controller.get();
        RecyclerView grid = home.findViewById(R.id.recyclerview);
        StandIn.await(() -> {
            // Scrolling to the last item on each poll binds the tiles that sit below the banners;
            // otherwise Maple Class might never be laid out.
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            return StandIn.findText(grid, "Maple Class") != null;
        });
        // This is the tile count before hiding; at the end the grid must have exactly one item
        // fewer.
        int tiles = grid.getAdapter().getItemCount();
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView school = home.findViewById(R.id.shcool_address_level_tv);
        // The line joins the visible class names with commas, then "  |  " and the school name.
        // With both classes shown it reads Sunflower Class,Maple Class  |  Riverside Kindergarten.
        assertEquals("Sunflower Class,Maple Class  |  Riverside Kindergarten", school.getText().toString());

        Intent intent = opened(home, R.id.my_class_rlayout);
        assertEquals(MyClassActivity.class.getName(), intent.getComponent().getClassName());
        MyClassActivity classes = Robolectric.buildActivity(MyClassActivity.class, intent).setup().get();
        TextView commit = classes.findViewById(R.id.commit_tv);
        // The commit button shows how many classes are selected. It starts at 已选中2个; tapping Maple
        // Class deselects it and the count drops to 1.
        StandIn.await(() -> commit.getText().toString().contains("已选中2个"));
        tapClass(classes.findViewById(R.id.recyclerview), "Maple Class");
        assertTrue(commit.getText().toString().contains("已选中1个"));
        commit.performClick();
        // The confirm dialog's positive button sends the selection to the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick();

        // The Me tab's line updates without being reopened, which shows that the saved selection
        // flows back to the tab.
        StandIn.await(() -> "Sunflower Class  |  Riverside Kindergarten".equals(school.getText().toString()));
        assertTrue(classes.isFinishing());
        // classes_all is called directly with the user's access token, so the server's record is
        // checked and not just the screen. Index 1 must be Maple Class with is_hidden 1.
        JSONArray all = new JSONObject(TeacherSession.call("classes_all", AppContext.getInstance().loadUser().getAccesstoken()))
                .getJSONObject("data").getJSONArray("list");
        assertEquals("Maple Class", all.getJSONObject(1).getString("class_name"));
        assertEquals(1, all.getJSONObject(1).getInt("is_hidden"));
        // the home tab reloaded its grid without the hidden class
        StandIn.await(() -> grid.getAdapter().getItemCount() == tiles - 1);

        // shown again for the other tests
        MyClassActivity again = Robolectric.buildActivity(MyClassActivity.class, intent).setup().get();
        // Tapping Maple Class again selects it, and committing shows it once more, so later tests
        // see both classes.
        tapClass(again.findViewById(R.id.recyclerview), "Maple Class");
        again.findViewById(R.id.commit_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick();
        // The screen finishes only after the save, so waiting on isFinishing waits for the server.
        StandIn.await(again::isFinishing);
    }

    @Test
    public void manualRowDownloadsThePdfAndOpensItsPages() throws Exception {
        StandIn.logIn();
        MainActivity home = meTab();
        Intent intent = opened(home, R.id.my_PDF_rlayout);
        // The manuals screen is built from the intent the row produced, so it gets the extras the
        // Me tab passed.
        MyManualActivity manuals = Robolectric.buildActivity(MyManualActivity.class, intent).setup().get();
        manuals.findViewById(R.id.chinese_trainingmanua_rlayout).performClick();
        // The viewer's intent is looked up by class. Building the viewer from it opens the
        // document, whose counter must read 1 / 3 alongside the text 家长服务.
        Intent viewer = TeacherSession.started(MyMuPDFActivity.class);
        MyMuPDFActivity pdf = Robolectric.buildActivity(MyMuPDFActivity.class, viewer).setup().get();
        assertNotNull(StandIn.findText(pdf.getWindow().getDecorView(), "家长服务"));
        assertNotNull(StandIn.findText(pdf.getWindow().getDecorView(), "1 / 3"));
    }
}
