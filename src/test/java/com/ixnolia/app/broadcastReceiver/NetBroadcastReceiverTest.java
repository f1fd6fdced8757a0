/*
 * Sets the active network ConnectivityManager reports and checks the number
 * NetBroadcastReceiver.getNetworkState returns for it: 1 for connected mobile data, 0 for
 * connected Wi-Fi and 2 for no active network.
 */
package com.ixnolia.app.broadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixnolia.app.application.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network state the app reacts to: mobile data counts as available, Wi-Fi is left alone, none is unavailable. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class NetBroadcastReceiverTest {

    /**
     * Replaces the active network on the shadow manager, then asks the receiver for the state,
     * using the application as its context.
     */
    private static int stateWith(NetworkInfo active) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(active);
        return NetBroadcastReceiver.getNetworkState(app);
    }

    private static NetworkInfo connected(int type) {
        // Builds a NetworkInfo that is connected and available, of the given type, with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void mobileDataIsAvailable() {
        assertEquals(1, stateWith(connected(ConnectivityManager.TYPE_MOBILE)));
    }

    @Test
    public void wifiIsNeitherReported() {
        assertEquals(0, stateWith(connected(ConnectivityManager.TYPE_WIFI)));
    }

    @Test
    public void noConnectionIsUnavailable() {
        // null stands for no active network at all.
        assertEquals(2, stateWith(null));
    }
}
