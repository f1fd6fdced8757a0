/*
 * Shows a level's word categories as a three-column grid, loaded from ApiService.getWordsLoginCate
 * using levelId, which onCreate reads from the arguments. onCreateView inflates and caches the
 * root view once and binds the @Bind fields through ButterKnife. It then calls onViewClick 500 ms
 * later, which sets up the list, the listeners and viewIdMap, and starts a refresh. The refresh
 * runs loadDataOrError, and requestWordList's callback parses the JSON into wordListBean and sets
 * the EmptyLayout and adapter. Tapping a category opens WordDetailActivity, and after any pause
 * each resume triggers the refresh again.
 */
package com.ixnolia.app.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.bean.ClassWordListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.WordListAdapter;
import com.ixnolia.app.view.activity.WordDetailActivity;
import com.ixnolia.app.view.base.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yixia.camera.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LeaningWordFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Points at the latest instance whose root view was inflated; this class sets it in
     * onCreateView and does not reset it.
     */
    public static LeaningWordFragment instance = null;
    private View rootView;
    private WordListAdapter adapter;
    private String classId, levelId;
    /**
     * Item taps index this bean's list by adapter position, so it must be the list last given to
     * the adapter.
     */
    private ClassWordListBean wordListBean;

    @Bind(R.id.recyclerview) XRecyclerView mRecyclerView;
    @Bind(R.id.rlayout) RelativeLayout rlayout;
    private Bitmap bitmap;
    @Bind(R.id.error_layout) EmptyLayout mErrorLayout;
    @Bind(R.id.scrollIndicatorUp_imv) ImageView scrollIndicatorUpImv;

    /**
     * Maps views to arrays of child view ids: the scroll indicator maps to null and the list to
     * R.id.imv_photo; onDestroy sets it to null, which the delayed setup checks.
     */
    public Map<View,int[]> viewIdMap = new HashMap<>();
    /**
     * Becomes true on the first onPause and is not reset, so every resume after that refreshes.
     */
    private boolean hasPaused = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            instance = this;
            ButterKnife.bind(this, rootView);
            // Posted on the main thread; skipped if onDestroy already ran (viewIdMap is null) or
            // the fragment was detached.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewIdMap == null || getActivity() == null) return;
                    onViewClick(rootView);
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            classId = args.getString("classId");
            // Only levelId is sent with the request; classId is read here but not used for
            // loading.
            levelId = args.getString("leveId");
        }
    }

    @Override
    public void onViewClick(View view) {

        // Applies FontHelper's typeface to each TextView listed in applyTypefaces.
        applyTypefaces();

        //初始化RecyclerView
        adapter = new WordListAdapter(getActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(getActivity()).typeface);
        // Pull-to-refresh is on and load-more is off, so only onRefresh triggers loading.
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils2.isNetworkAvailable()) {
                    //进入刷新页
                    loadDataOrError();
                } else {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    // No request is made here, so the refresh header has to be stopped directly.
                    mRecyclerView.refreshComplete();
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
                Intent intent = new Intent();
                intent.putExtra("title", wordListBean.getData().getLists().get(position).getWeek_name());
                intent.putExtra("cate_id", wordListBean.getData().getLists().get(position).getCate_id() + "");
                intent.setClass(getActivity(), WordDetailActivity.class);
                startActivity(intent);
            }
        });

        //点击重新加载
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state before retrying, because loadDataOrError itself only
                // sets the error state.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                loadDataOrError();
            }
        });

        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

        // In XRecyclerView, setRefreshing(true) shows the header and calls the listener's
        // onRefresh, which makes the first request; the listener must be set before this call.
        mRecyclerView.setRefreshing(true);
        BitmapUtil.loadImage(getActivity(), scrollIndicatorUpImv, R.drawable.up_first_icon);
        viewIdMap.put(scrollIndicatorUpImv,null);
        viewIdMap.put(mRecyclerView,new int[]{R.id.imv_photo});
    }

    private void applyTypefaces() {
        TextView[] texts = {};
        for(int i=0; i<texts.length; i++) {
            FontHelper.getInstance(getActivity()).applyTypeface(texts[i]);
        }
    }

    private void loadDataOrError() {
        if (NetworkUtils2.isNetworkAvailable()) {
            //加载请求数据
            requestWordList();
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    private void requestWordList() {
        ApiService.getWordsLoginCate(levelId, getActivity(), new ResponseCallback2() {

            @Override
            public void onResponse(Object result) {
                parseResponse((String) result);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("onError=========", String.valueOf(e.getMessage()));
                // OkHttp reports a cancelled call with the message "Canceled", which is skipped so
                // cancelling does not show an error.
                if (!"Canceled".equals(e.getMessage())) {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    mRecyclerView.refreshComplete();
                }
            }

            public void parseResponse(String response) {
                LogUtils.log("response661====", response);
                LogUtils.log("response662====76", levelId);
                // Both indicators are stopped before parsing so they finish even when the body is
                // bad.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                Gson gson = new Gson();
                try {
                    // Gson returns null for an empty body, which falls through to the final error
                    // branch.
                    wordListBean = gson.fromJson(response, ClassWordListBean.class);
                    // Five seconds later logs the parsed message, or "null" when nothing was
                    // parsed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("ddddd",wordListBean != null?wordListBean.getMessage():"null");
                            if (wordListBean != null && wordListBean.equals("")) {
                                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            }
                        }
                    }, 5000);
                    // Code 0 is success: an empty list shows NODATA, and a list of, say, 7
                    // categories hides the layout and fills three rows (3, 3, 1).
                    if (wordListBean != null && wordListBean.getCode() == 0) {
                        if (wordListBean.getData().getLists().size() == 0) {
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            adapter.setData(wordListBean.getData().getLists());
                        }
                    } else if (wordListBean != null && ApiService.handleErrorCode(getActivity(), wordListBean.getCode(), wordListBean.getMessage(), response)) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    } else {  // 数据加载失败
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                } catch (JsonSyntaxException ex) {
                    LogUtils.log("JsonSyntaxException====", ex.getMessage());
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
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
        wordListBean = null;
        // viewIdMap is nulled after clearing so the delayed setup in onCreateView sees it and
        // returns.
        viewIdMap.clear();
        viewIdMap = null;
        // A bitmap is recycled only if present and not already recycled, then the reference is
        // dropped.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
            // Returning after a pause starts a new refresh, which reloads the list through
            // onRefresh.
            if (hasPaused) {
                mRecyclerView.setRefreshing(true);
            }
    }

    @Override
    public void onPause() {
        super.onPause();
        hasPaused = true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notitle_list;
    }


}
