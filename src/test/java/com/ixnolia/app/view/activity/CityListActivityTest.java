/*
 * Tests the city picker with no server calls. openCities passes the province "浙江省" and two cities
 * built by city(): one with two districts and one with none. clickRow lays out the RecyclerView at
 * a fixed size, clicks the row showing the exact text and idles the main looper. A city without
 * districts must finish the screen at once with result 1014 and "province city" under "loction". A
 * city with districts must start DistrictsListActivity for result with request 1015, and the
 * district picked there, fed back through receiveResult, must finish the city screen with
 * "province city district".
 */
package com.ixnolia.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picking a place under a province: a city without districts is the answer itself; a city with
 * districts goes through the district list, whose pick comes back up as "province city district".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class CityListActivityTest {

    /**
     * Builds a city whose districts hold one entry per name, in order. With no names the list is
     * empty rather than null, which is the no-districts case.
     */
    private static CityBean.CityListBean city(String name, String... districtNames) {
        CityBean.CityListBean city = new CityBean.CityListBean();
        city.setName(name);
        List<CityBean.CityListBean.DistrictsBean> districts = new ArrayList<>();
        for (String districtName : districtNames) {
            CityBean.CityListBean.DistrictsBean district = new CityBean.CityListBean.DistrictsBean();
            district.setName(districtName);
            districts.add(district);
        }
        city.setDistricts(districts);
        return city;
    }

    private static CityListActivity openCities() {
        ArrayList<CityBean.CityListBean> cities = new ArrayList<>();
        cities.add(city("杭州市", "西湖区", "滨江区"));
        cities.add(city("舟山市"));
        // The cities go in as one Serializable extra, next to the province string that is later
        // joined into the "loction" text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityListActivity.class)
                .putExtra("province", "浙江省").putExtra("cityList", (Serializable) cities);
        return Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
    }

    /** Lays the list out and clicks the row showing text. */
    private static void clickRow(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Measuring and laying out with exact sizes creates the child rows before they are
        // searched; 480 by 2000 px leaves room for every row these tests list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (contains(row, text)) {
                row.performClick();
                // Idling the main looper runs work the click posted, such as finishing or starting
                // an activity, before the caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Only rows currently attached as children are searched, so a text in a row that was never
        // laid out also ends here.
        throw new AssertionError("no row shows " + text);
    }

    private static boolean contains(View view, String text) {
        // The whole text must match exactly, so "杭州市" does not match a row whose text only
        // contains it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Recurses depth first through view groups, so the text may sit at any depth inside the
        // row.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void cityWithoutDistrictsIsTheAnswer() {
        CityListActivity cities = openCities();
        clickRow(cities, "舟山市");

        ShadowActivity shadow = shadowOf(cities);
        assertTrue(cities.isFinishing());
        assertEquals(1014, shadow.getResultCode());
        assertEquals("浙江省 舟山市", shadow.getResultIntent().getStringExtra("loction"));
    }

    @Test
    public void districtPickComesBackUpUnderTheCity() {
        CityListActivity cities = openCities();
        clickRow(cities, "杭州市");

        // Taking the next started-for-result intent checks that one was started and gives the
        // exact intent to build the district screen from.
        ShadowActivity.IntentForResult started = shadowOf(cities).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(DistrictsListActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1015, started.requestCode);

        DistrictsListActivity districts = Robolectric.buildActivity(DistrictsListActivity.class, started.intent)
                .setup().get();
        // The district screen is built from the very intent the city screen sent, so it lists the
        // two districts passed for "杭州市".
        clickRow(districts, "滨江区");
        assertEquals(1015, shadowOf(districts).getResultCode());
        Intent picked = shadowOf(districts).getResultIntent();

        // receiveResult delivers the district screen's result intent to the city screen under the
        // same request code 1015, as if that screen had returned.
        shadowOf(cities).receiveResult(started.intent, 1015, picked);
        assertTrue(cities.isFinishing());
        assertEquals(1014, shadowOf(cities).getResultCode());
        // Expected value for this trace: province "浙江省", city "杭州市" and district "滨江区", joined by
        // single spaces.
        assertEquals("浙江省 杭州市 滨江区", shadowOf(cities).getResultIntent().getStringExtra("loction"));
    }
}
