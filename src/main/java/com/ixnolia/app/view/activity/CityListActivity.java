/*
 * Lets the user pick a city inside a province passed in from the caller, either returning the
 * choice directly or drilling down to a district list. onCreate sets the layout, binds views and
 * runs initList. initList reads the province and city list from the intent and wires the item
 * click handler. A city without districts finishes immediately with result 1014. A city with
 * districts starts DistrictsListActivity for request 1015, and onActivityResult relays that
 * screen's 1015 result upward as 1014. On destroy, pending OkHttp calls tagged with this activity
 * are cancelled.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.CityBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.CityListAdapter2;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    @Bind(R.id.toolbar_left_tv)
    TextView toolbarLeftTv;
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    protected CityListAdapter2 adapter;
    public CityListActivity instance;
    /**
     * The province name is kept so it can prefix the chosen city in the returned location text.
     */
    private String province;

    private List<CityBean.CityListBean> cityList = new ArrayList<CityBean.CityListBean>();

    /**
     * This holds the districts of the most recently tapped city and is passed on to the district
     * screen.
     */
    public List<CityBean.CityListBean.DistrictsBean> districts = new ArrayList<CityBean.CityListBean.DistrictsBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, and binding must happen before
        // initList touches the toolbar and list fields.
        setContentView(R.layout.activity_city);
        StatusBarUtil.with(this).statusBarColor(getResources().getColor(R.color.white)).init();
        setTitleName("市级列表");
        instance = this;
        ButterKnife.bind(this);
        initList();
        StatusBarUtil.setStatusBarStyle(this, true, Color.LTGRAY, true);
        ActivityStack.getInstance().push(this);
        applyViewSkin();
    }

    private void initList() {
        province = getIntent().getStringExtra("province");
        // The list comes from a Serializable extra. The item click handler guards against it being
        // null or empty.
        cityList = (List<CityBean.CityListBean>) getIntent().getSerializableExtra(
                "cityList");
        toolbarLeftTv.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.GONE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.VISIBLE);
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarLeftImg.setOnClickListener(this);
        toolbarTitleTv.setText("所在地");
        adapter = new CityListAdapter2(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // Pull-to-refresh and load-more are both disabled, so the list only shows the passed-in
        // cities.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Positions outside the list are ignored.
                if (cityList != null && cityList.size() > 0 && position < cityList.size()) {
                    districts = cityList.get(position).getDistricts();
                    if (districts != null && districts.size() > 0) {
                        Intent intent = new Intent();
                        // The location text joins the province and city with a space, for example
                        // "ProvinceA CityB".
                        intent.putExtra("city", province + " "
                                + cityList.get(position).getName());
                        intent.putExtra("disList", (Serializable) districts);
                        intent.setClass(instance,
                                DistrictsListActivity.class);
                        // Request code 1015 matches the check in onActivityResult that relays the
                        // district choice.
                        startActivityForResult(intent, 1015);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("loction", province + " "
                                + cityList.get(position).getName());
                        // Result code 1014 carries the location under the "loction" key, with the
                        // key spelled exactly as the caller reads it.
                        setResult(1014, intent);
                        finish();
                    }
                }
            }
        });
        adapter.setData(cityList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a district screen result of 1015 with data is relayed. Its intent is passed up
        // unchanged with code 1014, which ends this screen too.
        if (requestCode == 1015
                && resultCode == 1015 && data != null) {
            String location = data.getStringExtra("loction");
            setResult(1014, data);
            finish();
        }
    }

    private void applyViewSkin() {
        // The two side toolbar labels get the typeface even though initList hides them.
        TextView[] arrayOfTextView = new TextView[]{this.toolbarTitleTv, this.toolbarLeftTv, this.toolbarRightTv};
        for (int i = 0; i < arrayOfTextView.length; i++) {
            FontHelper.getInstance(this).applyTypeface(arrayOfTextView[i]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes the activity. Repeated key events from a held key go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancellation uses instance as the request tag, so it has to run before instance is
        // cleared.
        OkHttpManager.getInstanceWithHeaders().cancel(instance);
        ActivityStack.getInstance().finishIfFinishing(this);
        instance = null;
    }


}
