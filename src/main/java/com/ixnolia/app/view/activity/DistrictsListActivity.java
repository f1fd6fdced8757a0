/*
 * Shows the districts handed over by the intent and returns the tapped one to the caller. onCreate
 * sets the layout, status bar and title, then registers with ActivityStack. initList reads the
 * extras, hides the unused toolbar parts and wires a plain XRecyclerView to the list. The back
 * arrow and the back key both finish without setResult, so the caller gets the default canceled
 * result.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.CityBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.CityDistrictAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the districts of the city chosen in CityListActivity ("city" holds "province city",
 * "disList" the districts). A tap answers with result code 1015 and "loction" set to
 * "province city district".
 */
public class DistrictsListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView toolbarTitleTv;
    private ImageView toolbarLeftImg;
    private XRecyclerView mRecyclerView;
    private CityDistrictAdapter adapter;
    private String city;
    /**
     * Starts empty, so clicks and setData still work when "disList" is missing.
     */
    private List<CityBean.CityListBean.DistrictsBean> districts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).init();
        setTitleName("区级列表");
        initList();
        StatusBarUtil.setStatusBarStyle(this, true, Color.LTGRAY, true);
        // onDestroy hands the activity back through finishIfFinishing.
        ActivityStack.getInstance().push(this);
    }

    private void initList() {
        city = getIntent().getStringExtra("city");
        List<CityBean.CityListBean.DistrictsBean> list =
                (List<CityBean.CityListBean.DistrictsBean>) getIntent().getSerializableExtra("disList");
        if (list != null) {
            // The same list object goes to the adapter, so click positions index exactly the rows
            // shown.
            districts = list;
        }
        // In the shared toolbar layout, only the title and the back image are used here.
        findViewById(R.id.toolbar_left_tv).setVisibility(View.GONE);
        findViewById(R.id.toolbar_right_tv).setVisibility(View.GONE);
        findViewById(R.id.toolbar_right_img).setVisibility(View.GONE);
        toolbarTitleTv = (TextView) findViewById(R.id.toolbar_title_tv);
        toolbarLeftImg = (ImageView) findViewById(R.id.toolbar_left_img);
        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        toolbarTitleTv.setVisibility(View.VISIBLE);
        toolbarTitleTv.setText("所在地");
        FontHelper.getInstance(this).applyTypeface(toolbarTitleTv);
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarLeftImg.setOnClickListener(this);

        adapter = new CityDistrictAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // No refresh or paging, because the whole list comes from the intent.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A position outside the list is ignored rather than throwing.
                if (position >= 0 && position < districts.size()) {
                    Intent intent = new Intent();
                    // For example, a city of "A B" and a district of "C" give "A B C"; the key
                    // must be spelled "loction" to match what the caller reads.
                    intent.putExtra("loction", city + " " + districts.get(position).getName());
                    // setResult must come before finish for the caller to receive it.
                    setResult(1015, intent);
                    finish();
                }
            }
        });
        adapter.setData(districts);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_left_img) {
            // Leaves without a result.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled; repeats from a held key fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy.
        ActivityStack.getInstance().finishIfFinishing(this);
    }
}
