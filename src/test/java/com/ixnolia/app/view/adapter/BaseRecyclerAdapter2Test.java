/*
 * Tests BaseRecyclerAdapter2 through two subclasses, CityListAdapter and CityDistrictAdapter, in a
 * real RecyclerView. setUp makes a fresh activity and vertical RecyclerView for each test,
 * cities() builds named CityBean lists, layout() forces a 480×2000 measure and layout so rows get
 * view holders, and row() fetches a bound row by adapter position. With one header view, adapter
 * position p is data index p − 1, and the bind hook, the divider rule and the click listener are
 * each checked against that mapping.
 */
package com.ixnolia.app.view.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.CityBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's list adapters (BaseRecyclerAdapter2 subclasses) in a RecyclerView with a header row:
 * each row is bound by the subclass hook with its data index, and a row click reports that index.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapter2Test {

    private Activity activity;
    private RecyclerView recyclerView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    private List<CityBean> cities(String... names) {
        List<CityBean> list = new ArrayList<>();
        for (String name : names) {
            CityBean bean = new CityBean();
            bean.setName(name);
            list.add(bean);
        }
        return list;
    }

    /**
     * Without an explicit measure and layout no view holders exist, and row() would fail; 2000 px
     * of height leaves room for every row used here.
     */
    private void layout() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 2000);
    }

    private View row(int adapterPosition) {
        // Adapter positions count the header, so with a header position 1 is the first data row;
        // an unbound position returns null and the .itemView access throws.
        return recyclerView.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    @Test
    public void bindItemHookGetsDataIndexBelowHeader() {
        CityListAdapter adapter = new CityListAdapter(activity);
        adapter.addHeaderView(new View(activity));
        adapter.setData(cities("北京", "上海", "广州"));
        recyclerView.setAdapter(adapter);
        layout();

        // Row 1 shows 北京 (data index 0) and row 3 shows 广州 (data index 2), so the hook gets the
        // index with the header taken off.
        assertEquals("北京", ((TextView) row(1).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("广州", ((TextView) row(3).findViewById(R.id.name_tv)).getText().toString());
        // Only the last data row (data index getDataCount() - 1) shows the bottom divider.
        assertEquals(View.GONE, row(2).findViewById(R.id.divide_view2).getVisibility());
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.divide_view2).getVisibility());
    }

    @Test
    public void convertHookBindsEachItem() {
        // No header is added here, so adapter position 1 is data index 1 and shows the second
        // district.
        CityDistrictAdapter adapter = new CityDistrictAdapter(activity);
        List<CityBean.CityListBean.DistrictsBean> districts = new ArrayList<>();
        for (String name : new String[]{"东城区", "西城区"}) {
            CityBean.CityListBean.DistrictsBean bean = new CityBean.CityListBean.DistrictsBean();
            bean.setName(name);
            districts.add(bean);
        }
        adapter.setData(districts);
        recyclerView.setAdapter(adapter);
        layout();

        assertEquals("西城区", ((TextView) row(1).findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void itemClickReportsDataIndex() {
        CityListAdapter adapter = new CityListAdapter(activity);
        adapter.addHeaderView(new View(activity));
        adapter.setData(cities("北京", "上海", "广州"));
        // A one-element array lets the anonymous listener write the reported position; -1 stays if
        // no click arrives.
        final int[] clicked = {-1};
        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked[0] = position;
            }
        });
        recyclerView.setAdapter(adapter);
        layout();

        // Adapter position 2 is 上海 at data index 1; the listener gets 1 because the header's slot
        // is subtracted.
        row(2).performClick();

        assertEquals(1, clicked[0]);
    }
}
