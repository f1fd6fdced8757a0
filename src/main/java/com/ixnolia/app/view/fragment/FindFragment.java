/*
 * Builds the discovery tab: a pull-to-refresh list whose first header holds an endlessly cycling
 * banner gallery and a four-column nav grid, and whose adapter header holds grammar and
 * picture-book course rows. On first view creation it shows whatever banner, nav and course JSON
 * is cached. It then chains three requests, banner slides, nav items and the course list, each
 * started from the previous one's response handler. A successful response is compared by hash with
 * the last one handled, and is cached and rendered only when it changed. A background thread
 * shares the banner list and a tick counter with the main thread to advance the gallery.
 */
package com.ixnolia.app.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garvafen.basemoudle.util.BaseStringUtils;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.cache.CacheManager;
import com.ixnolia.app.bean.ClassListBean;
import com.ixnolia.app.bean.ClassTitleBean;
import com.ixnolia.app.bean.HomeBannerBean;
import com.ixnolia.app.bean.Result;
import com.ixnolia.app.bean.ReversalClassNavBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.common.UrlRouter;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.ClassLessonAdapter;
import com.ixnolia.app.view.adapter.ClassNavAdapter;
import com.ixnolia.app.view.adapter.ClassTitleAdapter;
import com.ixnolia.app.view.activity.OpenClassActivity;
import com.ixnolia.app.view.activity.WebViewActivity;
import com.ixnolia.app.view.base.BaseFragment;
import com.ixnolia.app.widget.BannerGallery;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;

    @Bind(R.id.title_bar_layout)
    LinearLayout titleBarLayout;
    @Bind(R.id.rlayout)
    RelativeLayout rLayout;
    private ClassTitleAdapter listAdapter;
    private BannerGallery bannerGallery;
    private ImageView bannerErrorIcon;
    private BannerAdapter bannerAdapter;
    private FrameLayout galleryLayout;
    private TextView pointsPagerTv;
    /**
     * One instance is both the selection listener and the click listener of the gallery, so both
     * map the gallery's large positions back onto banners the same way.
     */
    private BannerClickHandler bannerClickHandler = new BannerClickHandler();
    /**
     * Replaced wholesale by parseBannerData. It is read on the main thread by the adapter and
     * click handler, and from the auto-scroll thread to decide whether to scroll.
     */
    private List<HomeBannerBean> banners = new ArrayList<>();
    private ClassNavAdapter navAdapter;
    private List<ReversalClassNavBean.DataBean.ListBean> navItems = new ArrayList<>();
    /**
     * Keys into CacheManager for the raw banner, nav and course responses; loadCachedData compares
     * the tag against these to choose the parser.
     */
    private String bannerCacheTag = "find_banner_tag";
    private String navCacheTag = "find_nav_tag";
    private String courseCacheTag = "find_course_tag";
    private RelativeLayout grammarClassLayout;
    private TextView grammarTitleTv;
    private TextView grammarMoreTv;
    private RecyclerView grammarRecyclerView;
    private ClassLessonAdapter grammarAdapter;
    private RelativeLayout pictureBookLayout;
    private TextView pictureBookTitleTv;
    private TextView pictureBookMoreTv;
    private RecyclerView pictureBookRecyclerView;
    private ClassLessonAdapter pictureBookAdapter;
    /**
     * Last non-empty grammar and picture-book lists shown. The more links read the type of the
     * first entry, and the row click handlers index into these lists by adapter position, so each
     * must stay in step with the data given to its adapter.
     */
    private List<ClassListBean> grammarClasses = new ArrayList<>();
    private List<ClassListBean> pictureBookClasses = new ArrayList<>();
    /**
     * Set to this in onCreateView and nulled in onDestroy; the auto-scroll loop and
     * BannerAdapter.getView treat null as the fragment being gone.
     */
    private FindFragment attachedFragment;

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Inflated once per fragment instance and returned again on later onCreateView calls, so
     * views, headers, adapters and the auto-scroll thread are set up only once.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ButterKnife.bind must run before initViews, which reads the bound toolbar, list and
        // error views.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            ButterKnife.bind(this, rootView);
            attachedFragment = this;
            initViews();

            StatusBarUtil.with(getActivity())
                    .setColor(getResources().getColor(R.color.white))
                    .apply();
            StatusBarUtil.setStatusBar(getActivity(), true, Color.LTGRAY, true);
        }
        // A reused rootView may still be attached to the container of the previous view; Android
        // allows a view only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initViews() {
        applyToolbarFont();
        toolbarTitleTv.setText("发现");
        toolbarLeftImg.setVisibility(View.GONE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.GONE);
        // Tapping the error layout retries with sync false, so the loading state is shown and a
        // failure shows the network error again.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestClassData(false);
            }
        });
        listAdapter = new ClassTitleAdapter(getActivity());
        LinearLayoutManager verticalLinearLayoutManager = new LinearLayoutManager(getActivity());
        verticalLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(verticalLinearLayoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(getActivity()).typeface);
        // Only pull-to-refresh is enabled; onLoadMore below stays empty because loading more is
        // switched off.
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(false);
        // The headers sit at two levels: the banner header (gallery plus nav grid) is added to the
        // XRecyclerView, and the course header is added to ClassTitleAdapter.
        View headView = createBannerHeader();
        mRecyclerView.addHeaderView(headView);
        listAdapter.addHeaderView(createClassHeader());
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestClassData(true);
            }

            @Override
            public void onLoadMore() {

            }
        });
        mRecyclerView.setAdapter(listAdapter);
        // The cache is shown before the network request so the page has content at once. Loading
        // the banner cache with loadNext true also pulls in the nav and course caches.
        loadCachedData(bannerCacheTag, true);
        // dataLoaded is true only if some cache was non-empty, and then the request runs with sync
        // true, so no loading or error overlay covers the cached content. With no cache the
        // loading state is shown.
        requestClassData(dataLoaded);
    }

    /**
     * Set by loadCachedData whenever a cache entry it reads is non-empty; read once in initViews
     * to pick the request mode.
     */
    private boolean dataLoaded;

    // Shows cached data; with loadNext the banner, nav and course caches are loaded in turn.
    private void loadCachedData(String tag, boolean loadNext) {
        // An empty or missing entry ends the chain here, so with no banner cache neither the nav
        // cache nor the course cache is read.
        String cacheData = CacheManager.getInstance(getAppContext()).get(tag);
        if (!BaseStringUtils.isEmpty(cacheData)) {
            dataLoaded = true;
            Gson gson = new Gson();
            // Banner parsing also records bannerDataHash, so a later network response identical to
            // the cached one is not rendered again.
            if (tag.equals(bannerCacheTag)) {
                parseBannerData(cacheData);
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            } else if (tag.equals(navCacheTag)) {

                try {
                    ReversalClassNavBean navbean = gson.fromJson(cacheData, ReversalClassNavBean.class);
                    // Nav items are applied only for code 0 with at least one item. Any parse or
                    // null-access failure is swallowed, and the chain still continues.
                    if (navbean.getCode() == 0 && navbean.getData().getList().size() > 0) {
                        CacheManager.getInstance(getAppContext()).put(navCacheTag, cacheData);
                        navAdapter.setItems(navbean.getData().getList());
                    }
                } catch (Exception ignored) {
                }
            } else if (tag.equals(courseCacheTag)) {
                loadCourses(cacheData);
            }
            // The order is fixed: banner, then nav, then course; courseCacheTag ends the chain.
            if (loadNext) {
                if (tag.equals(bannerCacheTag)) {
                    loadCachedData(navCacheTag, true);
                } else if (tag.equals(navCacheTag)) {
                    loadCachedData(courseCacheTag, true);
                }
            }
        }
    }

    private View createBannerHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.banner_header_class_item, null);
        int w = AppContext.screenWidth;
        // The height keeps a 620:280 ratio with integer division; for example, a 1080 px wide
        // screen gives 1080 * 280 / 620 = 487 px.
        int h = w * 280 / 620;//bannergallery width and height
        RelativeLayout bannerGalleryLayout = (RelativeLayout) view.findViewById(R.id.banner_layout);
        RelativeLayout.LayoutParams bannerlp = new RelativeLayout.LayoutParams(w, h);
        // The banner block sits 12 dp below the top of the header.
        bannerlp.setMargins(0, StringUtils2.dp2px(getActivity(), 12f), 0, 0);
        bannerGalleryLayout.setLayoutParams(bannerlp);

        View bannerFrameView = view.findViewById(R.id.banner_frame_view);

        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        // The frame view spans the width minus 6 dp on each side, at the same height as the
        // banner.
        int px = StringUtils2.dp2px(getActivity(), 6f);
        flp.setMargins(px, 0, px, 0);
        flp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerFrameView.setLayoutParams(flp);

        LogUtils.log("widthandheight", w + "__" + h);
        galleryLayout = (FrameLayout) view.findViewById(R.id.frame_gallery_layout);
        // The gallery frame uses the full screen width and the same height as the banner block.
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(w, h);
        galleryLayout.setLayoutParams(llp);
        pointsPagerTv = (TextView) view.findViewById(R.id.points_pager_tv);
        FontHelper.getInstance(getActivity()).applyTypeface(pointsPagerTv);

        bannerGallery = (BannerGallery) view.findViewById(R.id.ad_gallery);
        bannerErrorIcon = (ImageView) view.findViewById(R.id.banner_error_icon);
        bannerAdapter = new BannerAdapter();
        bannerGallery.setVerticalFadingEdgeEnabled(false);
        bannerGallery.setHorizontalFadingEdgeEnabled(false);
        bannerGallery.setSoundEffectsEnabled(false);
        bannerGallery.setAdapter(bannerAdapter);
        bannerGallery.setSelection(0);
        bannerGallery.setOnItemSelectedListener(bannerClickHandler);
        bannerGallery.setOnItemClickListener(bannerClickHandler);
        // The auto-scroll thread starts here while banners is still empty; it idles until at least
        // two banners are loaded.
        startAutoScroll();
        // The nav grid lives in this same header view, so it is built here rather than in
        // initViews.
        initNavGrid(view);
        return view;
    }

    /**
     * Cached course JSON goes through the same renderer as a fresh response.
     */
    private void loadCourses(String responseCacheInfo) {
        renderCourses(responseCacheInfo);
    }


    private void applyToolbarFont() {
        TextView[] toolbarGroup = {toolbarTitleTv};
        for (TextView textView : toolbarGroup) {
            FontHelper.getInstance(getActivity()).applyTypeface(textView);
        }
    }

    private View createClassHeader() {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.classroom_head_layout, null, true);
        grammarClassLayout = (RelativeLayout) header.findViewById(R.id.grammar_class_layout);
        grammarTitleTv = (TextView) grammarClassLayout.findViewById(R.id.title);
        grammarMoreTv = (TextView) grammarClassLayout.findViewById(R.id.btn_more);
        FontHelper.getInstance(getActivity()).applyTypeface(grammarTitleTv);
        FontHelper.getInstance(getActivity()).applyTypeface(grammarMoreTv);
        grammarMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more link opens the class list for the type of the first grammar course;
                // with no grammar courses loaded, the tap does nothing.
                if (grammarClasses != null && grammarClasses.size() > 0) {
                    Intent intent = new Intent();

                    LogUtils.log("grammarClassList.get(0).getType()", " ------------- " + grammarClasses.get(0).getType());
                    intent.putExtra("type", grammarClasses.get(0).getType());
                    intent.setClass(getActivity(), OpenClassActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Both sections use the same view ids within their own layout, so lookups go through the
        // section layout and not the whole header.
        grammarRecyclerView = (RecyclerView) grammarClassLayout.findViewById(R.id.recyclerview);
        grammarAdapter = new ClassLessonAdapter(getActivity());
        LinearLayoutManager grammarLayoutManager = new LinearLayoutManager(getActivity());
        grammarLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        grammarRecyclerView.setLayoutManager(grammarLayoutManager);
        grammarRecyclerView.setAdapter(grammarAdapter);
        // A tapped grammar course opens its H5 page in WebViewActivity; the position indexes
        // grammarClasses, which showClassTitles sets together with the adapter data.
        grammarAdapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                String currentUrl = grammarClasses.get(position).getH5_url();
                intent.putExtra("url", currentUrl);
                intent.setClass(getActivity(), WebViewActivity.class);
                startActivity(intent);
                grammarClasses.get(position).getType();
                Map<String, String> param = new HashMap<>();
                param.put("openClassName", grammarClasses.get(position).getLevel_name());
            }
        });
        pictureBookLayout = (RelativeLayout) header.findViewById(R.id.picture_book_layout);
        pictureBookTitleTv = (TextView) pictureBookLayout.findViewById(R.id.title);
        pictureBookMoreTv = (TextView) pictureBookLayout.findViewById(R.id.btn_more);

        FontHelper.getInstance(getActivity()).applyTypeface(pictureBookTitleTv);
        FontHelper.getInstance(getActivity()).applyTypeface(pictureBookMoreTv);
        pictureBookMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the grammar link, but also passes ismyos as false to
                // OpenClassActivity.
                if (pictureBookClasses != null && pictureBookClasses.size() > 0) {
                    Intent intent = new Intent();
                    LogUtils.log("pictrueBooksList.get(0).getType()", " ------------- " + pictureBookClasses.get(0).getType());
                    intent.putExtra("type", pictureBookClasses.get(0).getType());
                    intent.setClass(getActivity(), OpenClassActivity.class);
                    intent.putExtra("ismyos", false);
                    startActivity(intent);
                }
            }
        });
        pictureBookRecyclerView = (RecyclerView) pictureBookLayout.findViewById(R.id.recyclerview);
        pictureBookAdapter = new ClassLessonAdapter(getActivity());

        LinearLayoutManager pictureBookLayoutManager = new LinearLayoutManager(getActivity());
        pictureBookLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pictureBookRecyclerView.setLayoutManager(pictureBookLayoutManager);

        pictureBookRecyclerView.setAdapter(pictureBookAdapter);
        // Picture-book courses open their H5 page the same way as grammar courses, indexing
        // pictureBookClasses.
        pictureBookAdapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                String currentUrl = pictureBookClasses.get(position).getH5_url();
                LogUtils.log("currentUrl", pictureBookClasses.get(position).getH5_url());
                intent.putExtra("url", currentUrl);
                intent.setClass(getActivity(), WebViewActivity.class);
                startActivity(intent);

                pictureBookClasses.get(position).getType();

                Map<String, String> param = new HashMap<>();
                param.put("openClassName", pictureBookClasses.get(position).getLevel_name());
            }
        });
        return header;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the auto-scroll loop at its next check, which can come up to 1.5
        // seconds later because the thread sleeps between checks.
        autoScrollRunning = false;
        attachedFragment = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the course list is empty, for example after a failed first load, returning to the tab
        // retries quietly with sync true. A null adapter means the views were never built, so
        // nothing is requested.
        boolean isListEmpty = listAdapter != null && listAdapter.getDataCount() == 0;
        if (isListEmpty) {
            requestClassData(true);
        }
        LogUtils.log("mainactivity_CLASSFRAGMNET", "ONRESUME");
        // The status bar colour is reapplied on every resume, but only while an activity and its
        // window are present.
        if (getActivity() != null && getActivity().getWindow() != null) {
            StatusBarUtil.with(getActivity())
                    .setColor(getResources().getColor(R.color.white))
                    .apply();
            StatusBarUtil.setStatusBar(getActivity(), true, Color.LTGRAY, true);
        }
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Hash codes of the last course, banner and nav responses handled. 0 means none yet, and a
     * response with the same hash as the last one is neither cached nor rendered again.
     */
    private int classDataHash;
    private int bannerDataHash;
    private int navDataHash;

    /**
     * Last step of the chain, started only from requestNavData after a valid nav response.
     */
    private void requestCourseData() {
        ApiService.getReversalRoomList(getActivity(), new ResponseCallback2() {
            @Override
            public void onResponse(Object responseInfo) {
                handleResponse((String) responseInfo);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("ErrorresponseClass", " ========= " + e);
                showLoadError();
            }

            public void handleResponse(String response) {
                LogUtils.logDebug("response_class_data___" + response);
                // long responses are logged in chunks
                int stepLength = 4000;
                int currentStart = 0;
                int currentEnd = 0;
                // For example, a 9000 character response is logged as three pieces keyed
                // responseClass0, responseClass4000 and responseClass8000; the last piece holds
                // characters 8000 to 8999.
                if (response.length() > stepLength) {
                    while (currentStart < response.length()) {
                        currentEnd = currentStart + stepLength;
                        if (currentEnd < response.length()) {
                            LogUtils.log("responseClass" + currentStart, response.substring(currentStart, currentEnd));
                        } else {
                            LogUtils.log("responseClass" + currentStart, response.substring(currentStart, response.length()));
                        }
                        currentStart = currentEnd;
                    }

                } else {
                    LogUtils.log("responseClass", response);
                }
                Result result;
                JSONObject res;
                JSONObject jsonObject;
                Gson gson = new Gson();
                try {
                    // Gson reads only the common envelope to check the code; the data part is then
                    // read with org.json.
                    result = gson.fromJson(response, Result.class);
                    if (result != null && result.getCode() == 0) {
                        res = new JSONObject(response);
                        // getJSONObject throws if data is missing or not an object, which ends in
                        // showLoadError through the catch below. An empty object {} counts as no
                        // courses: it shows NODATA and clears the course cache.
                        jsonObject = res.getJSONObject("data");
                        if (jsonObject == null || jsonObject.toString().equals("{}") || jsonObject.toString().equals("[]")) {
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                            CacheManager.getInstance(getAppContext()).put(courseCacheTag, "");
                            return;
                        }
                        // Only a changed response is cached and rendered; an identical refresh
                        // leaves the list as it is.
                        if (classDataHash == 0 || classDataHash != response.hashCode()) {
                            classDataHash = response.hashCode();
                            CacheManager.getInstance(getAppContext()).put(courseCacheTag, response);
                            renderCourses(response);
                        }
                    } else if (result != null && ApiService.handleErrorCode(getActivity(), result.getCode(), result.getMessage(), response)) {
                        showLoadError();
                    }
                } catch (Exception e) {
                    showLoadError();
                }
            }
        });

    }

    private void renderCourses(String dataInfo) {
        // JsonUtils.parseClassTitles turns the whole response string into section beans, for
        // cached and fresh responses alike.
        List<ClassTitleBean> classTitleBeans = JsonUtils.parseClassTitles(dataInfo);
        LogUtils.log("size", "" + classTitleBeans.size());
        // At least one section shows the course rows. None shows NODATA and empties the course
        // cache.
        if (classTitleBeans != null && classTitleBeans.size() > 0) {
            showClassTitles(classTitleBeans);
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NODATA);
            CacheManager.getInstance(getAppContext()).put(courseCacheTag, "");
        }
        // Ends the pull-to-refresh state whichever branch was taken.
        mRecyclerView.refreshComplete();
    }

    private void showClassTitles(List<ClassTitleBean> classTitleBeans) {
        if (classTitleBeans != null && classTitleBeans.size() > 0) {
            // Each bean fills at most one section, grammar first. A bean with both lists only sets
            // the grammar row, and a later bean with a non-empty list of the same kind replaces
            // the earlier one.
            for (int i = 0; i < classTitleBeans.size(); i++) {
                ClassTitleBean classTitleBean = classTitleBeans.get(i);
                List<ClassListBean> grammarClassList = classTitleBean.getGrammarClassList();
                List<ClassListBean> pictrueBooksList = classTitleBean.getPictrueBooksList();
                if (grammarClassList != null && grammarClassList.size() > 0) {
                    grammarClasses = grammarClassList;
                    grammarClassLayout.setVisibility(View.VISIBLE);
                    grammarTitleTv.setText(classTitleBean.getTitle());
                    grammarAdapter.setData(grammarClassList);
                } else if (pictrueBooksList != null && pictrueBooksList.size() > 0) {
                    pictureBookClasses = pictrueBooksList;
                    pictureBookLayout.setVisibility(View.VISIBLE);
                    pictureBookTitleTv.setText(classTitleBean.getTitle());
                    pictureBookRecyclerView.setAdapter(pictureBookAdapter);
                    pictureBookAdapter.setData(pictrueBooksList);
                }
            }
            LogUtils.logDebug("responseClass" + classTitleBeans.get(0).getHiddenGraClass() + "__" + classTitleBeans.get(0).getHiddenGraClass());
            // Final visibility comes from the lists now held and from the hidden flags of the
            // first bean only. For example, a first bean with getHiddenGraClass() true hides the
            // grammar row even if a later bean supplied grammar courses. A list from an earlier
            // render is still held when no bean in this response supplies one.
            if (!(grammarClasses != null && grammarClasses.size() > 0) || classTitleBeans.get(0).getHiddenGraClass()) {
                grammarClassLayout.setVisibility(View.GONE);
            } else {
                grammarClassLayout.setVisibility(View.VISIBLE);
            }
            if (!(pictureBookClasses != null && pictureBookClasses.size() > 0) || classTitleBeans.get(0).getHiddenPicClass()) {
                pictureBookLayout.setVisibility(View.GONE);
            } else {
                pictureBookLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initNavGrid(View view) {
        RecyclerView navRecyclerView = (RecyclerView) view.findViewById(R.id.nav_rv);
        navAdapter = new ClassNavAdapter(getActivity(), navItems);
        // Nav items are laid out four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        navRecyclerView.setLayoutManager(gridLayoutManager);
        navRecyclerView.setAdapter(navAdapter);
        navAdapter.setNavClickListener(new ClassNavAdapter.NavClickListener() {
            @Override
            public void onNavClick(int position, List<ReversalClassNavBean.DataBean.ListBean> items) {
                // The item URL is split into path and query and stored on AppContext as exportDir
                // and shareDir. Both are then handed to UrlRouter with the item name as the title.
                AppContext.getInstance().exportDir = UrlRouter.getInstance().getPath(items.get(position).getUrl());
                AppContext.getInstance().shareDir = UrlRouter.getInstance().getQuery(items.get(position).getUrl());
                String title = items.get(position).getNav_name();
                UrlRouter.getInstance().routeUrl(AppContext.getInstance().exportDir,
                        AppContext.getInstance().shareDir, title, getActivity());
            }
        });
    }

    private void showLoadError() {
        // With cached course data, the overlay is hidden so the cached rows stay visible; only
        // with no cache is the network error shown.
        String responseCacheInfo = CacheManager.getInstance(getAppContext()).get(courseCacheTag);
        if (StringUtils2.isEmpty(responseCacheInfo)) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        }
        mRecyclerView.refreshComplete();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Ticks counted by the auto-scroll thread since the last scroll or selection. It is guarded by
     * the fragment's monitor because both threads change it.
     */
    private int autoScrollCount = 0;
    /**
     * Index of the banner currently shown, kept within 0 to banners.size() - 1 by the wrap in the
     * auto-scroll task and the modulo in onItemSelected.
     */
    private int bannerPosition = 0;
    /**
     * Volatile, so a stop set by onDestroy on the main thread is seen by the auto-scroll thread.
     */
    private volatile boolean autoScrollRunning = true;
    Thread autoScrollThread;

    private void startAutoScroll() {
        autoScrollRunning = true;
        // Only one thread is created per fragment; later calls just set the flag, and a thread
        // whose loop has already ended is not replaced.
        if (autoScrollThread == null) {
            autoScrollThread = new Thread(new AutoScrollTask());
            autoScrollThread.start();
        }
    }

    private void refreshBannerView() {
        // The gallery starts at banners.size() * 100, which leaves room to swipe backwards. For
        // example, with 3 banners it selects 300, which maps to 300 % 3 = 0, the first banner.
        bannerGallery.setCount(banners.size());
        bannerGallery.setSelection((banners == null ? 0 : banners.size()) * 100);
        bannerPosition = 0;
        bannerAdapter.notifyDataSetChanged();
    }

    /**
     * sync true is the quiet mode used by pull-to-refresh, resume and a cache-backed start: no
     * loading or network error overlay is shown, and only the refresh spinner is ended.
     */
    private void requestClassData(final boolean sync) {
        // When offline, nothing is requested and any cached content stays as it is.
        if (!NetworkUtils2.isNetworkAvailable()) {
            mRecyclerView.refreshComplete();
            if (!sync) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
            return;
        }
        if (!sync) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        }
        ApiService.getReversalSlide(getActivity(), new ResponseCallback2() {
            @Override
            public void onResponse(Object responseInfo) {
                handleResponse((String) responseInfo);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("onError=========", e.getMessage());
                mRecyclerView.refreshComplete();
                if (!sync) {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
                // On failure only the banner cache is read again (loadNext false), and the nav and
                // course requests are not made.
                loadCachedData(bannerCacheTag, false);
            }

            public void handleResponse(String response) {
                LogUtils.log("classBanner", response);
                // Nav is requested after every banner response, whatever parseBannerData decided,
                // so a banner error does not block the rest of the page.
                parseBannerData(response);
                mRecyclerView.refreshComplete();
                requestNavData();

            }
        });
    }


    private void parseBannerData(String response) {
        Gson gson = new Gson();
        Result result;
        JSONObject res;
        try {
            // Malformed JSON is treated like a null envelope and reaches the final branch, which
            // shows the banner error icon and a toast.
            result = gson.fromJson(response, Result.class);
        } catch (JsonSyntaxException e) {
            result = null;
        }
        if (result != null && result.getCode() == 0) {
            try {
                // Cached and network input share this hash, so once the cache is shown, an
                // identical network response skips rendering and caching again.
                if (bannerDataHash == 0 || bannerDataHash != response.hashCode()) {
                    bannerDataHash = response.hashCode();
                    res = new JSONObject(response);

                    // data is read as a string and parsed by JsonUtils; a missing data key throws
                    // JSONException, which shows the error icon.
                    String rString = res.getString("data");
                    List<HomeBannerBean> homeBannerBeen = JsonUtils.parseHomeBanners(rString);

                    banners = homeBannerBeen;
                    // The adapter is set again before refreshBannerView resets the count,
                    // selection and position for the new list.
                    bannerGallery.setAdapter(bannerAdapter);

                    refreshBannerView();
                    bannerErrorIcon.setVisibility(View.GONE);
                    // The raw response is cached only after it rendered without a JSON error.
                    CacheManager.getInstance(getAppContext()).put(bannerCacheTag, response);
                }
            } catch (JSONException e) {
                bannerErrorIcon.setVisibility(View.VISIBLE);
                mRecyclerView.refreshComplete();
            }
        } else if (result != null && ApiService.handleErrorCode(getActivity(), result.getCode(), result.getMessage(), response)) {
            mRecyclerView.refreshComplete();
        } else {
            LogUtils.log("Banner error", " ==== " + (result == null ? null : result.getMessage()));
            bannerErrorIcon.setVisibility(View.VISIBLE);
            mRecyclerView.refreshComplete();
            AppContext.showToast(R.string.error_view_load_error_click_to_refresh);
        }
    }

    private void requestNavData() {
        ApiService.getReversalNav(getActivity(), new ResponseCallback2() {
            @Override
            public void onResponse(Object responseInfo) {
                handleResponse((String) responseInfo);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.log("onError=========", e.getMessage());
                showLoadError();
            }

            public void handleResponse(String response) {
                LogUtils.logInfo("navresponse" + response);
                ReversalClassNavBean navbean;
                Gson gson = new Gson();

                try {
                    // A JsonSyntaxException is swallowed, which ends the chain without changing
                    // the error layout.
                    navbean = gson.fromJson(response, ReversalClassNavBean.class);
                    // Only code 0 with at least one nav item goes on to the course request, even
                    // when the items are unchanged; any other answer shows the load error and
                    // stops the chain.
                    if (navbean.getCode() == 0 && navbean.getData().getList().size() > 0) {
                        if (navDataHash == 0 || navDataHash != response.hashCode()) {
                            navDataHash = response.hashCode();
                            CacheManager.getInstance(getAppContext()).put(navCacheTag, response);
                            navAdapter.setItems(navbean.getData().getList());
                        }
                        requestCourseData();

                    } else {
                        showLoadError();
                    }

                } catch (JsonSyntaxException ignored) {
                }

            }
        });
    }

    @Override
    protected int getLayoutResId() {
        // This layout supplies the toolbar, XRecyclerView and error layout bound by ButterKnife.
        return R.layout.activity_base_list;
    }

    private class BannerClickHandler implements
            AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // The gallery reports Integer.MAX_VALUE items, so positions are reduced modulo the
            // banner count, with 0 treated as 1 to avoid dividing by zero. For example, position
            // 301 with 3 banners becomes 1, and the pager text reads 2/3.
            int mCount = banners.size();
            if (mCount == 0) {
                mCount = 1;
            }
            if (position >= mCount) {
                position = position % mCount;
            }
            // Resetting the tick counter under the thread's lock postpones the next automatic
            // advance after any selection, including one caused by the thread's own fling.
            synchronized (FindFragment.this) {
                autoScrollCount = 0;
            }
            // bannerPosition follows the actual selection, so the thread's next advance counts
            // from here.
            bannerPosition = position;
            pointsPagerTv.setText((position + 1) + "/" +  banners.size());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // getCount returns 0 for an empty list, so clicks only arrive when banners exist. The
            // banner's URL is then routed the same way as a nav item's.
            if (banners == null) {
                return;
            }
            int mCount = banners.size();
            if (mCount == 0) {
                mCount = 1;
            }
            if (position >= mCount) {
                position = position % mCount;
            }
            HomeBannerBean banner = banners.get(position);

            AppContext.getInstance().exportDir = UrlRouter.getInstance().getPath(banner.getUrl());
            AppContext.getInstance().shareDir = UrlRouter.getInstance().getQuery(banner.getUrl());
            String title = banner.getName();
            UrlRouter.getInstance().routeUrl(AppContext.getInstance().exportDir,
                    AppContext.getInstance().shareDir, title, getActivity());
        }
    }

    /**
     * Holds the item views, found once per inflated banner view and stored as its tag for reuse.
     */
    class BannerItemHolder {
        ImageView icon;
        ImageView playButton;
    }

    class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            try {
                // Loops every 1.5 seconds until stopped or the fragment is destroyed; with fewer
                // than two banners it only sleeps.
                while (autoScrollRunning && attachedFragment != null) {
                    if (banners != null && banners.size() > 1) {
                        boolean due;
                        synchronized (FindFragment.this) {
                            // Fires on every third tick when no selection intervenes: the counter
                            // runs 0, 1, 2, and the tick that sees 2 resets it, so about every 4.5
                            // seconds.
                            due = autoScrollCount++ >= 2;
                            if (due) {
                                autoScrollCount = 0;
                            }
                        }
                        if (due) {
                            // The gallery must only be touched on the main thread, so the advance
                            // is posted to the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Wraps to 0 after the last banner; for example, with 3
                                    // banners it steps 0, 1, 2, 0.
                                    bannerPosition++;
                                    if (bannerPosition > (banners.size() - 1)) {
                                        bannerPosition = 0;
                                    }
                                    // a synthetic fling moves the gallery to the next banner
                                    MotionEvent eDown = MotionEvent.obtain(SystemClock.uptimeMillis(),
                                            SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 200f, 265.33334f, 0);

                                    MotionEvent eUp = MotionEvent.obtain(SystemClock.uptimeMillis(),
                                            SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 89.333336f, 260.00003f, 0);
                                    // The event pair goes straight to onFling with zero velocities
                                    // rather than through touch dispatch; this is skipped if the
                                    // gallery is gone.
                                    if (bannerGallery != null) {
                                        bannerGallery.onFling(eDown, eUp, 0f, 0f);
                                    }

                                }
                            });

                        }
                    }
                    // An interrupt or any exception inside the loop ends the thread for good, and
                    // startAutoScroll does not create a new one.
                    Thread.sleep(1500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public class BannerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An effectively endless count lets the gallery wrap; with no banners it reports 0, so
            // nothing is shown or clickable.
            return (banners != null && banners.size() > 0) ? Integer.MAX_VALUE : 0;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId both reduce the position modulo the banner count, so getItemId
            // returns the banner index and not the gallery position.
            int count = banners.size();
            if (count == 0) count = 1;
            if (position >= count) {
                position = position % count;
            }
            return (banners == null || banners.size() == 0) ? null : banners.get(position);
        }

        @Override
        public long getItemId(int position) {
            int count = banners.size();
            if (count == 0) count = 1;
            if (position >= count) {
                position = position % count;
            }
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Once onDestroy has run, no item views are built.
            if (attachedFragment == null) return null;
            int count = banners == null ? 0 : banners.size();
            if (count == 0) count = 1;
            if (position >= count) {
                position = position % count;
            }
            BannerItemHolder holder;
            // Views are inflated only when the gallery has none to recycle; a recycled view brings
            // its holder along as its tag.
            if (convertView == null) {
                holder = new BannerItemHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.banner_gallery_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.playButton = (ImageView) convertView.findViewById(R.id.play_video_btn);
                convertView.setTag(holder);
            } else {
                holder = (BannerItemHolder) convertView.getTag();
            }
            HomeBannerBean banner = banners.get(position);
            // The image is loaded only for a non-null, non-empty URL, and the icon's id is set to
            // that URL's hash code.
            if (banner.getImage() != null && !banner.getImage().equals("")) {
                holder.icon.setAdjustViewBounds(true);
                holder.icon.setId(banner.getImage().hashCode());
                ImageLoader.loadImage(getActivity(), banner.getImage(), R.drawable.ic_product_default,
                        R.drawable.ic_product_default, holder.icon);
            }
            return convertView;
        }

    }
}
