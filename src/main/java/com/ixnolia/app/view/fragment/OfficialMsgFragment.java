/*
 * Shows official messages in a pull-to-refresh list that loads them in pages of 20 from
 * ApiService, appends each page to dataList, and routes a tapped item's url through UrlRouter.
 * Setup runs once, when onCreateView first inflates the view and calls onViewClick; that call also
 * registers readReceiver, which onDestroy unregisters. The loading-listener callbacks and
 * requestPage share the paging state: page, offset, pageSize and isLoading. When the read
 * broadcast arrives, the receiver resets the host activity's unread count and asks the server to
 * mark all messages read.
 */
package com.ixnolia.app.view.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.OfficialMsgListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.common.UrlRouter;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.OfficialMsgAdapter;
import com.ixnolia.app.view.activity.OfficialMsgActivity;
import com.ixnolia.app.view.activity.SearchActivity;
import com.ixnolia.app.view.base.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:顶部消息
 */
public class OfficialMsgFragment extends BaseFragment implements View.OnClickListener {

    protected static final String TAG = "OfficialMsgFragment";


    /**
     * requestPage uses this to choose between fetching the next page and re-fetching everything
     * already shown; the error-layout retry sets it to false.
     */
    private boolean isLoading=false;

    /**
     * The inflated view is cached, so a repeated onCreateView returns the same view and skips
     * setup.
     */
    private View rootView;

    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.rlayout)
    RelativeLayout rlayout;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @Bind(R.id.title_bar_layout)
    LinearLayout titleBarLayout;

    private OfficialMsgAdapter adapter;

    /**
     * Holds every loaded item in order. Item clicks index into it by adapter position, and the
     * adapter is given this same list via setData.
     */
    private List<OfficialMsgListBean.DataBean.ListBean> dataList = new ArrayList<>();


    /**
     * Counts the pages that have loaded; the next normal request starts at offset page*20.
     */
    private int page = 0; // 当前页的编号，从0开始

    /**
     * Recomputed in requestPage before each request and sent to the server as a string, together
     * with pageSize.
     */
    private int offset = 0;

    private int pageSize=0;

    public OfficialMsgFragment selfRef;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            StatusBarUtil.with(getActivity()).setColor(getResources().getColor(R.color.white)).apply();
            // Binding has to happen before onViewClick, because onViewClick uses titleBarLayout,
            // mRecyclerView and mErrorLayout.
            ButterKnife.bind(this, rootView);
            selfRef = this;
            onViewClick(rootView);

            StatusBarUtil.setup(getActivity(), true, -3355444, true);
        }
        // A view cannot have two parents, so the cached view is detached from its previous
        // container before it is returned for reuse.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called once from onCreateView to configure the list, its listeners and the broadcast
     * receiver, and to start the first load.
     */
    @Override
    @TargetApi(23)
    public void onViewClick(View view) {

        titleBarLayout.setVisibility(View.GONE);
        view.findViewById(R.id.search_imv).setVisibility(View.VISIBLE);
        view.findViewById(R.id.search_imv).setOnClickListener(this);

        // Resetting page and clearing the list makes the first request start at offset 0.
        page = 0;

        if (dataList != null && dataList.size() > 0) {
            dataList.clear();
        }

        adapter = new OfficialMsgAdapter(getActivity());
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(getActivity()).typeface);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_f6f6f6));
        // Retry resets paging and shows the loading state; setRefreshing(true) then starts a
        // refresh, which is handled by onRefresh below.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 0;

                if (dataList != null && dataList.size() > 0) {
                    dataList.clear();
                }
                //重试处理
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                isLoading = false;
                mRecyclerView.setRefreshing(true);
            }
        });

        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setPullRefreshBColor(getResources().getColor(R.color.color_f6f6f6));
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //刷新数据
                page = 0;
                // The list is cleared and the adapter notified before reloading, so stale rows are
                // not shown while the request runs.
                if (dataList != null && dataList.size() > 0) {
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                }
                loadData();
            }

            @Override
            public void onLoadMore() {
                //加载更多
                if (page > 0 && dataList != null) {
                    // Fewer items than the pages loaded so far hold means the last page was short:
                    // with 33 items after two pages no request is sent.
                    if (dataList.size() < page * 20){ //数量不够一页，就不加载分页
                        mRecyclerView.loadMoreComplete();
                    }else {
                        loadData();
                    }
                } else {
                    // Before any page has loaded, load-more always sends a request.
                    loadData();
                }
            }
        });


        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                // The adapter position is used directly as the index into dataList, which relies
                // on both holding the same items.
                String url = dataList.get(position).getUrl();

                if (StringUtils2.isEmpty(url)) {
                    return;
                }
                // A url starting with "blxk/" is split by UrlRouter into a route path and a query.
                // Any other url is passed as the parameter of the fixed official-message route.
                if (url.startsWith("blxk/")) {
                    //新的跳转路由
                    AppContext.getInstance().jumpUrl = UrlRouter.getInstance().getPath(url);
                    AppContext.getInstance().jumpParams = UrlRouter.getInstance().getQuery(url);
                }else{
                    //旧的跳转路由，统一跳转到官方消息详情
                    AppContext.getInstance().jumpUrl = "blxk/official/news/msg";//跳转路由 路径
                    AppContext.getInstance().jumpParams = url;//参数
                }
                LogUtils.d("url", " ********************** " + url);
                LogUtils.d("AppContext.getInstance().jumpUrl", " ********************** " + AppContext.getInstance().jumpUrl);
                LogUtils.d("AppContext.getInstance().jumpParams", " ********************** " + AppContext.getInstance().jumpParams);

                String title = dataList.get(position).getTitle();
                // The item's title is passed to the router along with the stored jump route and
                // parameters.
                UrlRouter.getInstance().routeUrl(AppContext.getInstance().jumpUrl, AppContext.getInstance().jumpParams, title, getActivity());
            }
        });
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        // There is no other call to loadData during setup, so this refresh is what starts the
        // first load.
        mRecyclerView.setRefreshing(true);
        //注册系统广播，接收已读消息
        IntentFilter intentFilters = new IntentFilter();
        intentFilters.addAction("OFFICAL_NEWS_READ_INTERFACE");
        // Registered once per cached view and unregistered in onDestroy.
        getActivity().registerReceiver(readReceiver,intentFilters);
    }


    private void loadData(){
            // When offline, the error layout is shown and both list indicators are stopped, so the
            // list does not keep spinning.
            if (NetworkUtils2.isConnected()) {
                requestPage();
            } else {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }

    }

    /**
     * 调用接口请求分页数据
     */
    private void requestPage(){
        // Normal path, for example with page=2: offset=40 and pageSize=20. Reload path with 35
        // items shown: offset=0, pageSize=35, the list is cleared, and reloaded is set so that
        // page is not advanced.
        boolean reloaded = false;
        if (isLoading && page>0){
            offset=0;
            if (dataList!=null && dataList.size()>0) {
                pageSize = dataList.size();
                dataList.clear();
                reloaded = true;
            }else{
                pageSize=20;
            }
        }else {
            offset=page*20;
            pageSize=20;
        }

        // A final copy lets the anonymous callback read the reload flag.
        final boolean isReload = reloaded;

        ApiService.getOfficialLists(offset + "", pageSize + "", getActivity(), new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Call request, Exception e) {

                LogUtils.d("onError=========",e.getMessage());
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }

            public void handleResponse(String response) {

                LogUtils.d("response66====", response);
                Gson gson = new Gson();
                try {
                    OfficialMsgListBean bean = gson.fromJson(response, OfficialMsgListBean.class);
                    if (bean != null && bean.getCode() == 0) {
                        // An empty first page shows the no-data view. An empty later page matches
                        // neither branch, so nothing is added and page stays the same.
                        if (page == 0 && (bean.getData().getList() == null || bean.getData().getList().size() <= 0)) {
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                            mErrorLayout.setErrorImag(R.drawable.no_data_icon);
                            mErrorLayout.setErrorMessage("暂时还没有系统消息哦~");
                        } else if(bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                            dataList.addAll(bean.getData().getList());
                            adapter.setData(dataList);
                            adapter.notifyDataSetChanged();
                            // A reload fetches back the same items, so the page count stays as it
                            // was; a new page advances it.
                            if (!isReload) {
                                page++;
                            }
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        }

                    } else {
                        // A null bean or a non-zero code is shown as a network error.
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                } catch (JsonSyntaxException ex){
                    LogUtils.d("JsonSyntaxException====",ex.getMessage());
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }

                // The refresh indicator is always stopped. Load-more is only completed when this
                // was not a reload and at least one page has loaded; for example, an empty first
                // result leaves page at 0 and skips it.
                mRecyclerView.refreshComplete();
                if (!isReload && page>0) {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * 将官方消息全部标记为已读
     */
    public void markAllRead() {
        ApiService.markAllOfficialRead(getActivity() ,new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
            @Override
            public void onError(Call request, Exception e) {

                LogUtils.d("onError", e.toString());
                LogUtils.print("设置消息全部已读 =============== 小红点取消失败");
            }

            public void handleResponse(String response) {
                LogUtils.d("设置消息全部已读 onResponse===============",response);
                try {
                    JSONObject object=new JSONObject(response);
                    // optBoolean yields false when "data" is missing or cannot be read as a
                    // boolean, so such a response is logged as a failure.
                    Boolean isOk= object.optBoolean("data");
                    if (isOk){
                        LogUtils.print("===============小红点成功阅读取消");
                    }else {
                        LogUtils.print("===============小红点取消失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.print("小红点取消失败");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onViewClick.
        getActivity().unregisterReceiver(readReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Only the search icon is handled here; a tap on it opens SearchActivity.
            case R.id.search_imv:
                //搜索页面
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);

                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //注册系统广播 查看消息，实现小红点取消
    private final BroadcastReceiver readReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For the read action, this zeroes officialNewsCount on the host activity and passes
            // officialNoticeCount and 0 to its unreadListener when one is set, then calls
            // markAllRead. The casts require the host to be an OfficialMsgActivity.
            if (intent.getAction().equals("OFFICAL_NEWS_READ_INTERFACE")) {
                //去调用官方已读接口
                if (((OfficialMsgActivity)getActivity()).unreadListener != null){
                    ((OfficialMsgActivity)getActivity()).officialNewsCount=0;
                    ((OfficialMsgActivity)getActivity()).unreadListener.onVarargs(((OfficialMsgActivity)getActivity()).officialNoticeCount,0);
                }
                markAllRead();

            }
        }
    };
    @Override
    protected int getLayoutResId() {
        // This layout must contain the four bound ids and search_imv, or binding and setup will
        // fail.
        return R.layout.activity_base_list;
    }
}
