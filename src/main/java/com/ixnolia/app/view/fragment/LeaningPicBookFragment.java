/*
 * Shows a class's weekly teaching entries as a three-column grid, loaded from
 * ApiService.getPicbookTeachWeek using the classId read from the fragment arguments in onCreate.
 * onCreateView inflates and caches the root view once, then posts onViewClick 500 ms later.
 * onViewClick finds the list and EmptyLayout, wires the adapter, pull-to-refresh, item taps and
 * the retry tap, and starts the first load. loadData picks between a loading state and a network
 * error. The request callback parses the JSON into teachWeekBean and moves the EmptyLayout to
 * no-data, hidden or error. Tapping an item opens PicBookMaterialListActivity for that week, and
 * onDestroy nulls the views that the callbacks check before touching them.
 */
package com.ixnolia.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.bean.PicBookTeachWeekBean;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.TeachWeekAdapter;
import com.ixnolia.app.view.activity.PicBookMaterialListActivity;
import com.ixnolia.app.view.base.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yixia.camera.util.Log;

public class LeaningPicBookFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Points at the latest instance whose root view was inflated; this class sets it in
     * onCreateView and does not reset it.
     */
    public static LeaningPicBookFragment instance = null;

    private View rootView;
    private TeachWeekAdapter adapter;
    private String classId, levelId;
    /**
     * Stays null until the first response parses; item taps index its list by adapter position, so
     * it must be the same list last handed to the adapter.
     */
    private PicBookTeachWeekBean teachWeekBean;

    private EmptyLayout errorLayout;// 网络加载状态布局
    private XRecyclerView recyclerView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notitle_list;//加载布局
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and the delayed setup happen once per instance; a later onCreateView reuses
        // the cached view, so listeners and the adapter are not rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            instance = this;
            ButterKnife.bind(this, rootView);
            // The Handler posts to the calling (main) thread; the activity check skips setup if
            // the fragment was detached during the 500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        onViewClick(rootView);
                    }
                }
            }, 500);
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，
        // 否则会发生rootView已有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so classId is in place before any request; with no arguments
        // both ids stay null and null is passed to the API.
        Bundle args = getArguments();
        if (args != null) {
            classId = args.getString("classId");
            levelId = args.getString("leveId");
        }
    }

    /**
     * Used as one-time setup rather than a click handler; it must run before loadData, since
     * loading and the callbacks use errorLayout and recyclerView assigned here.
     */
    @Override
    public void onViewClick(View view) {

        recyclerView = view.findViewById(R.id.recyclerview);
        errorLayout = view.findViewById(R.id.error_layout);

        //初始化RecyclerView
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3);
        adapter = new TeachWeekAdapter(getActivity());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // The first load passes false so the full-screen loading state shows; pull-to-refresh
        // passes true because the refresh header already shows progress.
        loadData(adapter, false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils2.isNetworkAvailable()) {
                    //进入刷新页
                    loadData(adapter, true);
                } else {
                    // No request is made here, so refreshComplete must be called directly or the
                    // refresh header keeps spinning.
                    errorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });

        //item点击时间
        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps before the first successful parse are ignored; position 2, for example,
                // opens the third entry of getData().getList().
                if (teachWeekBean != null) {
                    Intent intent = new Intent(getActivity(), PicBookMaterialListActivity.class);
                    intent.putExtra("classid", classId);
                    intent.putExtra("name", teachWeekBean.getData().getList().get(position).getName());
                    intent.putExtra("week", teachWeekBean.getData().getList().get(position).getWeek());
                    startActivity(intent);
                }
            }
        });

        //点击重新加载
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying passes false so the loading state replaces the error view while the
                // request runs.
                loadData(adapter, false);
            }
        });
    }

    /**
     * When isRefresh is true the layout is left as is, keeping the list visible under the refresh
     * header; without a network the result is NETWORK_ERROR either way.
     */
    private void loadData(TeachWeekAdapter adapter, Boolean isRefresh) {
        if (!isRefresh)
            errorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        if (NetworkUtils2.isNetworkAvailable()) {
            try {
                //加载请求数据
                requestData(adapter);
            } catch (NullPointerException ex) {

            }
        } else {
            errorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    private void requestData(final TeachWeekAdapter adapter) {
        ApiService.getPicbookTeachWeek(classId, new ResponseCallback2() {
            @Override
            public void onResponse(Object result) {
                parseResponse((String) result);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("onError=========", e.getMessage());
                // OkHttp reports a cancelled call with the message "Canceled"; those are skipped
                // so cancelling does not show an error, and the null checks cover a fragment
                // already destroyed.
                if (!"Canceled".equals(e.getMessage())) {
                    if (errorLayout != null) {
                        errorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                    if (recyclerView != null) {
                        recyclerView.refreshComplete();
                    }
                }
            }

            public void parseResponse(String response) {
                LogUtils.log("response661====", response);
                LogUtils.log("response662====76", levelId);
                // Skips everything once onDestroy has nulled the views; otherwise both refresh and
                // load-more indicators are stopped before the body is parsed.
                if (errorLayout != null && recyclerView != null) {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    Gson gson = new Gson();
                    try {
                        // Gson returns null for an empty body, which falls through to the final
                        // error branch.
                        teachWeekBean = gson.fromJson(response, PicBookTeachWeekBean.class);
                        // Five seconds later logs the parsed message, or "null" when nothing was
                        // parsed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("ddddd",teachWeekBean != null?teachWeekBean.getMessage():"null");
                                if (teachWeekBean != null && teachWeekBean.equals("")) {
                                    errorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                                }
                            }
                        }, 5000);
                        // Code 0 is success: an empty list shows NODATA, and a list of, say, 12
                        // weeks hides the layout and fills four rows of three.
                        if (teachWeekBean != null && teachWeekBean.getCode() == 0) {
                            if (teachWeekBean.getData().getList().size() == 0) {
                                errorLayout.setErrorType(EmptyLayout.NODATA);
                            } else {
                                errorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                adapter.setData(teachWeekBean.getData().getList());
                            }
                        } else if (teachWeekBean != null && ApiService.handleErrorCode(getActivity(), teachWeekBean.getCode(), teachWeekBean.getMessage(), response)) {
                            errorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        } else {  // 数据加载失败
                            errorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    } catch (JsonSyntaxException ex) {
                        // A body that is not valid JSON for the bean lands here and shows the
                        // error layout.
                        LogUtils.log("JsonSyntaxException====", ex.getMessage());
                        errorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the views makes any response arriving after destruction fall through the null
        // checks in the callbacks.
        teachWeekBean = null;
        recyclerView = null;
        errorLayout = null;
    }
}
