/*
 * Shows a paged, pull-to-refresh list of official notices and opens the linked page when one is
 * tapped. onViewClick wires the recycler view, error layout and item click, then starts the first
 * load by triggering a refresh; onRefresh and onLoadMore reset or keep pageIndex and call
 * requestData, which checks the network before loadMessages asks the server for one page. The
 * response handler appends the returned items to messageList, hands the whole list to the adapter
 * and advances pageIndex, while the error layout switches between loading, empty, error and hidden
 * states. Tapping an unread item also updates unread counters kept on the hosting
 * OfficialMsgActivity, so that activity must be the host.
 */
package com.ixnolia.app.view.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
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
import com.ixnolia.app.view.activity.OfficialMsgActivity;
import com.ixnolia.app.view.activity.SearchActivity;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.OfficialMsgAdapter;
import com.ixnolia.app.view.base.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 官方通知消息列表
 */
public class OfficialNotifyFragment extends BaseFragment implements View.OnClickListener {
    protected static final String TAG = "OfficialNotifyFragment";
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.rlayout)
    RelativeLayout rlayout;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @Bind(R.id.title_bar_layout)
    LinearLayout titleBarLayout;
    /**
     * Inflated once and reused when the view is recreated, so the bindings and listeners from
     * onViewClick are set up only the first time.
     */
    private View rootView;
    private OfficialMsgAdapter adapter;
    /**
     * Only ever assigned false in this class; when true together with pageIndex above 0,
     * loadMessages reloads the already loaded count from offset 0 instead of the next page.
     */
    private boolean isRefreshing = false;//记录是否下拉刷新
    private List<OfficialMsgListBean.DataBean.ListBean> messageList = new ArrayList<>();//消息列表数据集合
    /**
     * Number of appended pages; loadMessages multiplies it by the fixed page size 20 for the
     * offset, so pageIndex 2 requests from item 40.
     */
    private int pageIndex = 0;//滚动加载数据的数据索引
    private int offset = 0;//每页读取的数据偏移量
    private int pageSize = 0;//每页读取多少条数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate, bind and wire the views only on the first call; later calls return the cached
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            StatusBarUtil.with(getActivity())
                    .statusBarColor(getResources().getColor(R.color.white)).init();
            ButterKnife.bind(this, rootView);
            onViewClick(rootView);
            StatusBarUtil.setStatusBarMode(getActivity(), true, Color.LTGRAY, true);
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before being returned; adding it again while still attached would throw.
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
     * Called once from onCreateView with the root view: hides the title bar, shows the search
     * icon, resets paging, attaches the adapter and listeners and then triggers the first refresh.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onViewClick(View v) {
        titleBarLayout.setVisibility(View.GONE);//隐藏标题栏布局
        v.findViewById(R.id.search_imv).setVisibility(View.VISIBLE);
        v.findViewById(R.id.search_imv).setOnClickListener(this);
        pageIndex = 0;
        if (messageList != null && messageList.size() > 0)
            messageList.clear();
        adapter = new OfficialMsgAdapter(getActivity());

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(getActivity()).typeface);
        mRecyclerView.setAdapter(adapter);
        /**列表背景色**/
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_f6f6f6));
        // Retrying from the error layout restarts from the first page: paging state is cleared and
        // setRefreshing(true) runs the refresh listener, which issues the request.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 0;
                if (messageList != null && messageList.size() > 0)
                    messageList.clear();
                //重新加载数据
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                isRefreshing = false;
                mRecyclerView.setRefreshing(true);
            }
        });
        //启用下拉刷新功能
        mRecyclerView.setPullRefreshEnabled(true);
        //启用加载更多功能
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setPullRefreshBColor(getResources().getColor(R.color.color_f6f6f6));
        // onRefresh always restarts at page 0 with an empty list; onLoadMore continues from
        // pageIndex unless the list already shows that the last page came back short.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                if (messageList != null && messageList.size() > 0)
                    messageList.clear();
                //重新加载数据
                requestData();
            }

            @Override
            public void onLoadMore() {
                //已加载的数据不足一页时说明没有更多数据
                if (pageIndex > 0 && messageList != null) {
                    // A list shorter than the pages loaded so far means the last page was short and
                    // the server has nothing more. For example, 33 items after two pages end load
                    // more without a request.
                    if (messageList.size() < pageIndex * 20) {
                        mRecyclerView.loadMoreComplete();
                        return;
                    }
                }
                /**上拉滑动加载更多***/
                requestData();
            }
        });

        // Opens the tapped item's URL. Out-of-range positions, null items and empty URLs are
        // ignored before anything is routed.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //这里瞎判断一下防止崩溃!!
                if (messageList == null || position >= messageList.size())
                    return;
                OfficialMsgListBean.DataBean.ListBean mBean = messageList.get(position);
                if (mBean == null)
                    return;
                String dir = mBean.getUrl();
                //地址为空则不处理
                if(StringUtils2.isEmpty(dir))
                    return;
                //以blxk/开始的特殊处理
                if(dir.startsWith("blxk/")){
                    AppContext.getInstance().exportDir = UrlRouter.getInstance().getPath(dir);
                    AppContext.getInstance().shareDir = UrlRouter.getInstance().getQuery(dir);
                }else{
                    AppContext.getInstance().exportDir = "blxk/official/news/notice";
                    // Without "id=", "?tempid=" plus the item id is appended. For example,
                    // ".../notice" with id 42 becomes ".../notice?tempid=42". When the URL
                    // already has a query, "&" is used instead of "?".
                    if(dir.contains("id=")){
                        AppContext.getInstance().shareDir = dir;
                    }else{
                        //地址中没有id参数时补一个临时id
                        AppContext.getInstance().shareDir = dir+(dir.contains("?") ? "&" : "?")+"tempid="+mBean.getId();
                    }
                }
                // Routes with the path and query just stored on AppContext, passing the item's
                // title along.
                String currentTitle = messageList.get(position).getTitle();
                UrlRouter.getInstance().routeUrl(AppContext.getInstance().exportDir,AppContext.getInstance().shareDir,currentTitle,getActivity());
                // Only an unread item changes counters. It is marked read in place and the
                // activity's notice count is decremented only while above zero, so the count never
                // goes negative; the listener still receives both counts when the count is already
                // zero.
                if(!mBean.getIs_read()){
                    if (((OfficialMsgActivity) getActivity()).unreadListener != null) {//从fragment向activity传递
                        if (((OfficialMsgActivity) getActivity()).officialNoticeCount > 0) {//如果没读>0 则预更新ui
                            mBean.setIs_read(true);
                            messageList.set(position,mBean);
                            --((OfficialMsgActivity) getActivity()).officialNoticeCount;
                        }
                        ((OfficialMsgActivity) getActivity()).unreadListener.onVarargs(
                                ((OfficialMsgActivity) getActivity()).officialNoticeCount,
                                ((OfficialMsgActivity) getActivity()).officialNewsCount);
                    }
                }
            }


        });

        // Runs last on purpose: setRefreshing(true) calls onRefresh only when pull refresh is
        // enabled and a loading listener is set, and this call is what issues the first request.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        mRecyclerView.setRefreshing(true);
    }


    /**
     * 加载数据
     */
    private void requestData() {
        // Without a network both the refresh and load-more indicators are stopped and the error
        // layout is shown, so no spinner stays active.
        if (NetworkUtils2.isNetworkConnected()) {
            loadMessages();
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mRecyclerView.refreshComplete();
            mRecyclerView.loadMoreComplete();
        }
    }

    /**
     * 请求通知列表数据
     */
    private void loadMessages() {
        boolean cleared = false;//记录是否清空了
        // A refresh after pages were loaded re-requests as many items as are held, from offset 0;
        // for example 40 loaded items give offset 0 and pageSize 40. The list is cleared now, and
        // cleared stops pageIndex from advancing for this reload. Otherwise the offset follows
        // pageIndex, so pageIndex 2 gives offset 40 and pageSize 20.
        if (isRefreshing && pageIndex > 0) {
            //下拉刷新且已加载过数据时，按已有条数从头重新加载
            offset = 0;//如果是下拉刷新则偏移为0条
            if (messageList != null && messageList.size() > 0) {
                pageSize = messageList.size();
                messageList.clear();//直接清空就ok了
                cleared = true;//标记已经清空了
            } else {
                pageSize = 20;
            }
        } else {
            offset = pageIndex * 20;
            pageSize = 20;//上拉的时候每页也是固定读取20条数据
        }
        // Copied into a final local so the anonymous callback can read it.
        final boolean clearedF = cleared;

        ApiService.getOfficialNotices("" + offset,"" + pageSize, getActivity(), new ResponseCallback2() {
            @Override
            public void onResponse(Object result) {
                handleResponse((String)result);
            }

            @Override
            public void onError(Call call, Exception e) {
                // A failed request only stops both indicators and shows the error layout;
                // pageIndex and messageList keep their values.
                LogUtils.d("onError=========", e.getMessage());
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }

            public void handleResponse(String res) {
                LogUtils.d("response66====", res);
                Gson gson = new Gson();
                try {
                    // Gson maps the whole body; a malformed body throws JsonSyntaxException, which
                    // the catch below treats as a network error.
                    OfficialMsgListBean officialMsgListBean = gson.fromJson(res, OfficialMsgListBean.class);
                    if (officialMsgListBean != null && officialMsgListBean.getCode() == 0) {
                        //第一次进来的时候都是刷新,赋新的数据给mList,后续的拼接
                        if (pageIndex == 0 && (officialMsgListBean.getData().getList() == null || officialMsgListBean.getData().getList().size() <= 0)) {
                            //如果当前分类没有任何数据需要做EmptyLayout的处理
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                            mErrorLayout.setErrorImag(R.drawable.no_data_icon);
                            mErrorLayout.setErrorMessage("暂时还没有系统消息哦~");
                        } else if (officialMsgListBean.getData().getList() != null && officialMsgListBean.getData().getList().size() > 0) {
                            // Appends the new page, then gives the adapter the whole accumulated
                            // list.
                            messageList.addAll(officialMsgListBean.getData().getList());
                            adapter.setData(messageList);
                            adapter.refresh();//刷新列表
                            if (!clearedF) { //没有清空重新加载时页码加1
                                pageIndex++;
                            }
                            //显示当前布局
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        }
                    } else {//失败
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                } catch (JsonSyntaxException e) {
                    //解析失败
                    LogUtils.d("JsonSyntaxException====", e.getMessage());
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
                //结束下拉刷新
                mRecyclerView.refreshComplete();
                // Load-more is finished here only when no clearing reload happened and at least
                // one page has loaded. A failed or empty first page leaves pageIndex at 0, so then
                // only the refresh indicator is stopped.
                if (!clearedF && pageIndex > 0)
                    mRecyclerView.loadMoreComplete();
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
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only the search icon is registered with this listener; it opens SearchActivity.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.search_imv:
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

    /**
     * Layout inflated by onCreateView; it must contain the four ids the view binder requires.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base_list;
    }
}
