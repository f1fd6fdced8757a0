/*
 * Checks that the city found from the phone's location at launch reaches the home screen's weather
 * header. A Robolectric shadow replaces Geocoder, so any coordinates resolve to one fixed address.
 * The test grants the location permissions, plants a last-known GPS fix, logs in and marks the
 * start as not the first, then runs LaunchActivity and idles the main looper so its delayed work
 * runs. The launch must leave the locality in AppContext's lastPath and the full address in
 * pendingPath. Only then is MainActivity started, and the test waits for its weather layout to
 * show the temperature, city and condition text.
 */
package com.ixnolia.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The home header's city and live weather: the launch locates the phone, the home tab asks for its city's weather. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, shadows = HomeWeatherTest.PhoneGeocoder.class)
public class HomeWeatherTest {

    /** The phone's geocoder: the fix of the test lies in Shenzhen's Nanshan district. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        /**
         * Ignores the coordinates and maxResults and always returns a one-element list, so
         * whichever fix the launch reads, geocoding gives the same admin area, locality and
         * sub-locality.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("广东省");
            address.setLocality("深圳市");
            address.setSubLocality("南山区");
            return Collections.singletonList(address);
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before the class's only test, so everything the test builds starts after it.
        StandIn.url();
    }

    @Test
    public void homeHeaderShowsTheLiveWeatherOfTheCityFoundAtLaunch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted so the launch may read the fix; the two storage
        // permissions are granted alongside them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.93);
        // The fix is stamped with the current time instead of being left at time zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The launch can only get this fix through the shadowed LocationManager, because the test
        // delivers no location updates.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        StandIn.logIn();
        // Not a first start, so the launch does not take the guide route that LaunchAndLoginTest's
        // first-start case follows.
        AppContext.setFirstStart(false);

        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Three seconds of main-looper time let the launch's posted and delayed steps run before
        // AppContext is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("深圳市", AppContext.getInstance().lastPath);
        // pendingPath joins admin area, locality and sub-locality with single spaces, while
        // lastPath above holds the locality alone.
        assertEquals("广东省 深圳市 南山区", AppContext.getInstance().pendingPath);

        ActivityController<MainActivity> home = StandIn.home(TeacherSession.started(MainActivity.class));
        View root = home.get().findViewById(android.R.id.content);
        // Polls until the weather layout is visible before looking for any of its texts.
        StandIn.await(() -> home.get().findViewById(R.id.weather_layout).getVisibility() == View.VISIBLE);
        assertNotNull(StandIn.findText(root, "26°C"));
        assertNotNull(StandIn.findText(root, "深圳市"));
        assertNotNull(StandIn.findText(root, "晴"));
        // Takes the home screen through the rest of its lifecycle so it does not outlive the test.
        home.pause().stop().destroy();
    }
}
