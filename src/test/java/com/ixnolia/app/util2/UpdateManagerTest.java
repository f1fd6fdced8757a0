/*
 * Runs the app against the StandIn server to cover two update paths. The first is the home
 * screen's update offer, whose confirm button starts and binds DownloadService and ends in an
 * install intent for the APK. The second is the forced-update prompt shown when the installed
 * version is below the server's minimum, checked both at login and on a logged-in home screen.
 * olderApp lowers the package's versionName through Robolectric's package manager. Each test calls
 * UpdateManager.reset first because all tests share one process.
 */
package com.ixnolia.app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.HomeActionHolder;
import com.ixnolia.app.service.DownloadService;
import com.ixnolia.app.view.activity.LaunchAndLoginTest;
import com.ixnolia.app.view.activity.MainActivity;
import com.ixnolia.app.widget.BannerGallery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** The home screen finds the newer version of index_version, downloads its APK from the server and installs it; an app older than the server allows is told to update (code 10014) at login and on the home screen of a logged-in user, whose cached banner keeps working. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class UpdateManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Called only for its side effect; the returned URL is not used in this hook.
        StandIn.url();
    }

    /** The dialog's message: the text under its content container. */
    private static String message(Dialog dialog) {
        // If the container is missing, text(null) fails both instanceof checks and returns an
        // empty string.
        return text(dialog.findViewById(R.id.content_container));
    }

    /**
     * Joins the text of every TextView under the view, depth first in child order. Views that hold
     * no text add nothing.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        // The instanceof test in the loop condition ends the loop at once for a plain View.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void theHomeScreenOffersTheNewVersionAndInstallsItsDownloadedApk() throws Exception {
        UpdateManager.reset();
        StandIn.logIn();
        HomeActionHolder.getInstance().setAction(HomeActionHolder.ACTION_TWO); // as LaunchActivity leaves it
        ActivityController<MainActivity> home = StandIn.home();
        // The offer appears only after the version check answers, so the test polls until a dialog
        // is showing.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否立即更新？", message(offer));

        // the download service, as the dialog's button starts and binds it for the seed's APK
        Application app = RuntimeEnvironment.getApplication();
        Intent expected = new Intent(app, DownloadService.class).putExtra("download_url", StandIn.url() + "/apk/ixnolia-teacher-4.0.1.apk")
                .putExtra("title", "新版本").putExtra("isDownApk", true).putExtra("isVideoData", false);
        DownloadService service = Robolectric.buildService(DownloadService.class, expected).create().get();
        // Robolectric binds services by component name. Registering this service's binder lets the
        // dialog's bindService reach the DownloadService instance built above.
        shadowOf(app).setComponentNameAndServiceForBindService(expected.getComponent(), service.onBind(expected));
        offer.findViewById(R.id.positive_bt).performClick();
        // The button also starts the service. Its download_url must be the seed's APK path under
        // the server URL.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(expected.getStringExtra("download_url"), download.getStringExtra("download_url"));

        final AtomicReference<Intent> install = new AtomicReference<>();
        // The install intent appears only after the download completes, so the test polls for the
        // next started activity.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                install.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
                return install.get() != null;
            }
        });
        // ACTION_VIEW with the package-archive MIME type is the standard intent for installing an
        // APK.
        assertEquals(Intent.ACTION_VIEW, install.get().getAction());
        assertEquals("application/vnd.android.package-archive", install.get().getType());
        StandIn.settle();
        // Finishing the activity and then destroying it through the controller releases the home
        // screen before the next test.
        home.get().finish();
        home.pause().stop().destroy();
    }

    /** An app older than the seed's lowest allowed version (4.0.0): the server answers its calls with 10014. */
    private static void olderApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Lowers the versionName Robolectric reports for this package so that it falls below the
        // seed's lowest allowed version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.9.0";
    }

    /** Waits for the update prompt of a 10014 reply. */
    private static void awaitForcedUpdate() throws Exception {
        // Matches the forced-update message, not just any showing dialog, so an earlier dialog
        // cannot satisfy the wait.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "请更新到最新版本".equals(message(ShadowDialog.getLatestDialog())));
    }

    @Test
    public void anAppOlderThanTheServerAllowsIsToldToUpdateAtLogin() throws Exception {
        UpdateManager.reset();
        olderApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LaunchAndLoginTest.loginScreen("13800000001", "teach123");
        awaitForcedUpdate();
        // The forced prompt cannot be dismissed, and the login did not complete.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertFalse(AppContext.getInstance().isLoggedIn());
    }

    @Test
    public void aLoggedInAppOlderThanTheServerAllowsIsToldToUpdateOnItsHomeScreen() throws Exception {
        UpdateManager.reset();
        StandIn.logIn();
        StandIn.startHome(); // the home tab keeps the banner of index_topPic
        // The version is lowered only after the first home start. A normal session therefore fills
        // the banner cache before the forced update.
        olderApp();
        ActivityController<MainActivity> home = StandIn.home();
        awaitForcedUpdate();
        StandIn.settle();
        // the banner, built from the cache, goes on to its next slide
        BannerGallery banner = home.get().findViewById(R.id.ad_gallery);
        // Moving to the next slide and idling the main looper must update the page counter to show
        // the second of two slides.
        banner.setSelection(banner.getSelectedItemPosition() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", ((TextView) home.get().findViewById(R.id.points_pager_tv)).getText().toString());
        home.get().finish();
        home.pause().stop().destroy();
    }
}
