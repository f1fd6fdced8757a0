/*
 * Lets the user pick a province from a list and returns the choice to the caller. The list comes
 * from a JSON string cached in preferences when one exists, and otherwise from
 * ApiService.getIndexArea, whose result is cached back under the same key. A header above the list
 * shows the caller's current location. Tapping a province with districts opens CityListActivity
 * and forwards its result; a province without districts is returned at once under the key
 * "loction". Both paths end with result code 1013.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CityBean;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.CityListAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProvinceListActivity extends BaseAppCompatActivity implements View.OnClickListener {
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
    /**
     * Points at this activity until onDestroy clears it; the item listener and the error-code
     * handler use it as their context.
     */
    public ProvinceListActivity instance;
    protected CityListAdapter adapter;
    /**
     * Backs the adapter. It is filled from the cache in initViews or from the network in
     * loadCityList, and read by position in the item listener.
     */
    private List<CityBean> cities = new ArrayList<>();
    /**
     * Header views assigned in createHeaderView; they are null until the header is built.
     */
    TextView youLocationTv;
    TextView currentLocationTv;
    TextView selectCityTv;
    public List<CityBean.CityListBean> districts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        StatusBarUtil.with(this)
                .color(getResources().getColor(R.color.white))
                .apply();
        setTitleName("省级列表");
        instance = this;

        // Bind before initViews, which uses the bound toolbar, list and error layout.
        ButterKnife.bind(this);
        initViews();
        StatusBarUtil.setStatusBar(this, true, 0xffcccccc, true);
        ActivityStack.getInstance().push(this);
        applyFonts();
    }

    private void initViews() {
        toolbarLeftTv.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.GONE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.VISIBLE);

        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarLeftImg.setOnClickListener(this);

        toolbarTitleTv.setText("所在地");
        // The caller must pass currentLocation. The value "选取位置" is treated as no known location,
        // and the header says so.
        final String currentLocation = getIntent().getStringExtra("currentLocation");
        adapter = new CityListAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The header must be built here, before currentLocationTv is set below, because
        // createHeaderView assigns that field.
        mRecyclerView.addHeaderView(createHeaderView());
        // Pull-to-refresh and load-more are both off, so the whole list is shown at once and only
        // the error layout can trigger a reload.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);

        if (currentLocation.equals("选取位置")) {
            currentLocationTv.setText("无法获取当前位置");
        } else {
            currentLocationTv.setText(currentLocation);
        }

        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a tap before data arrives or at a position past the end of the
                // list.
                if (cities != null && cities.size() > 0
                        && position < cities.size()) {
                    districts = cities.get(position).getDistricts();
                    if(districts != null && districts.size()>0){
                        Intent intent = new Intent();
                        intent.putExtra("province",cities.get(position).getName());
                        // The district list is passed as Serializable, so the list and its
                        // elements must be serializable. Request code 1014 pairs with the check in
                        // onActivityResult.
                        intent.putExtra("cityList", (Serializable) districts);
                        intent.setClass(instance, CityListActivity.class);
                        startActivityForResult(intent,1014);
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("loction", cities.get(position).getName());
                        setResult(1013, intent);
                        finish();
                    }
                }
            }
        });

        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadCityList();
            }
        });
        // A failure while reading or parsing the cache is only printed. cities then keeps its
        // empty initial list, and the network load below runs.
        try {
            String cacheValue = getCachedCityList();
            if (!StringUtils2.isEmpty(cacheValue)) {
                cities = StringUtils2.parseCityList(cacheValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cached data is shown without any network request, so the list refreshes only when the
        // cache is absent or parses to nothing.
        if (cities != null && cities.size() > 0) {
            adapter.setData(cities);
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            loadCityList();
        }
    }

    protected View createHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.city_header_layout, null);
        youLocationTv = (TextView) view.findViewById(R.id.you_location_tv);
        currentLocationTv = view.findViewById(R.id.current_location_tv);
        selectCityTv = (TextView) view.findViewById(R.id.select_city_tv);
        TextView[] textViews = new TextView[]{
                youLocationTv,
                currentLocationTv,
                selectCityTv
        };
        for (int i = 0; i < textViews.length; i++) {
            FontHelper.getInstance(this).applyTypeface(textViews[i]);
        }
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a 1014 result with data is forwarded, under result code 1013 with the same extras,
        // so the caller sees one result code on both paths. Cancelling the city step leaves this
        // screen open.
        if(requestCode == 1014 && resultCode == 1014){
            if(data != null) {
                String loction = data.getStringExtra("loction");
                setResult(1013, data);
                finish();
            }
        }
    }

    private void applyFonts() {
        TextView[] textViews = new TextView[]{
                toolbarTitleTv,
                toolbarLeftTv,
                toolbarRightTv,
        };
        for (int i = 0; i < textViews.length; i++) {
            FontHelper.getInstance(this).applyTypeface(textViews[i]);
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
        // Only the first back event finishes the screen; repeats from a held key fall through to
        // the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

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
        // cancel receives instance before it is set to null two lines later; reversing that order
        // would pass null.
        OkHttpManager.getInstanceWithHeaders().cancel(instance);
        ActivityStack.getInstance().finishIfFinishing(this);
        instance = null;
    }


    /**
     * Always loads from the network, regardless of the cache. Code 0 shows the list, hides the
     * error layout and caches the list as JSON when it is non-empty. Any other code goes to
     * ApiService.handleErrorCode, and the toast appears only when that call returns false or no
     * result was parsed. Every failure ends in the network-error state.
     */
    private void loadCityList() {
        ApiService.getIndexArea(this, new ResponseCallback2() {

            @Override
            public void onResponse(Object response) {
                handleCityList((String) response);
            }

            @Override
            public void onError(Call httpCall, Exception error) {
                AppContext.showToast("数据获取失败，请稍后重试！");
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }


            public void handleCityList(String response) {
                LogUtils.print("获取省市区列表返回数据", " ======= " + response);
                CodeMessageBean result = JsonUtils.parseCodeMessage(response);
                if (result != null && result.getCode() == 0) {
                    cities = JsonUtils.parseCities(response);
                    adapter.setData(cities);
                    mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    try {
                        //保存地市列表
                        if (cities != null && cities.size() > 0) {
                            String json = StringUtils2.toJson(cities);
                            cacheCityList(json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (result != null && ApiService.handleErrorCode(instance, result.getCode(), result.getMessage(), response)) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    } else {
                        AppContext.showToast("数据获取失败，请稍后重试！");
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }
            }
        });
    }

    /**
     * Reads the same "citylist" key that cacheCityList writes. The empty-string default means
     * nothing is cached, which initViews treats as a miss.
     */
    public String getCachedCityList() {
        return AppContext.getPrefsStore().getString("citylist", "");
    }

    public void cacheCityList(String value) {
        AppContext.saveString("citylist", value);
    }
}
