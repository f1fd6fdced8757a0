/*
 * Builds a home screen: a pull-to-refresh three-column grid of class entries under a header that
 * holds an auto-sliding banner, a weather strip, and two horizontal lists. onCreateView inflates
 * and binds once, then onViewClick sets up the grid and header, fills them from cached JSON
 * through loadCache, and starts loadData. loadData requests the banner payload off the UI thread;
 * on success, requestTopPic's handler chains to requestHomeList, and both handlers post their UI
 * updates with runOnUiThread. The shared fields homeData and classList hold the current data,
 * bannerHash and classHash skip unchanged responses, and sliderRunning, slideTimer and
 * currentSlide are shared with the background slide thread.
 */
package com.ixnolia.app.view.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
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

import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.garvafen.basemoudle.utils.StringUtils;
import com.garvafen.basemoudle.utils.UrlUtils;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.HomeFragmentTitleBean;
import com.ixnolia.app.bean.HomeListBean;
import com.ixnolia.app.cache.CacheManager;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.common.UrlRouter;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.storage.ThreadPool;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.HomeListAdapter;
import com.ixnolia.app.view.adapter.QualityClassAdapter;
import com.ixnolia.app.view.adapter.TreasureAdapter;
import com.ixnolia.app.view.activity.ClassSearchActivity;
import com.ixnolia.app.view.activity.LevelContentActivity;
import com.ixnolia.app.view.activity.SearchActivity;
import com.ixnolia.app.view.base.BaseFragment;
import com.ixnolia.app.widget.BannerGallery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.easeui.ui.VideoPlayerActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.d_2;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceFragment      extends BaseFragment implements View.OnClickListener
{
    protected static final String TAG = "ResourceFragment";
    /**
     * Set when the view is first built and cleared only by release, so other code can reach the
     * live fragment through it.
     */
    public static ResourceFragment instance = null;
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

    @Bind(R.id.rlayout)
    RelativeLayout rLayout;

    @Bind(R.id.title_bar_layout)
    LinearLayout titleBarLayout;

    private HomeListAdapter listAdapter;
    /**
     * Replaced wholesale whenever a class-list payload parses to a non-null list. It backs the
     * grid adapter, the grid item clicks, and the extra handed to ClassSearchActivity.
     */
    private List<HomeListBean> classList = new ArrayList<HomeListBean>();


    private BannerAdapter bannerAdapter;
    private BannerItemListener itemListener = new BannerItemListener();


    /**
     * Cache keys for the raw banner JSON and the raw class-list JSON. loadCache also compares its
     * key against them to choose which payload to parse.
     */
    private String bannerTag = "resource_banner_tag";
    private String classTag = "resource_class_tag";

    private View rootView;

    private LinearLayoutManager cloudLayoutManager;
    private QualityClassAdapter goodClassAdapter;
    private LinearLayoutManager goodClassLayoutManager;
    private RecyclerView cloudRecyclerView;
    private RecyclerView goodClassRecyclerView;
    private View goodClassDivideLine;
    private TextView goodClassTitleTv;


    private RelativeLayout viewPagerProgressLayout;
    private RelativeLayout gcViewPagerProgressLayout;

    private LinearLayout goodClassLayout;

    private TreasureAdapter cloudAdapter;

    private FrameLayout frameGalleryLayout;

    private TextView inputTv;


    private HomeFragmentTitleBean homeData;

    /**
     * Becomes true as soon as any non-empty cached payload is read, even one whose code is
     * non-zero. After that, a missing network no longer replaces the screen with the error layout,
     * and the first loadData call skips the loading overlay.
     */
    private boolean loaded;

    /**
     * Hash codes of the last banner and class-list JSON strings that were applied. Zero means
     * nothing has been applied yet, and a new response with an equal hash is not re-cached or
     * re-rendered.
     */
    private int bannerHash;
    private int classHash;

    private ImageView bannerErrorIcon;

    private RelativeLayout bannerLayout;

    /**
     * slideTimer counts slider-loop passes since the last advance and is reset to 0 by a manual
     * selection. currentSlide is the zero-based index of the shown slide; the slide thread writes
     * it and onItemSelected writes it too.
     */
    private int slideTimer = 0;
    private int currentSlide = 0;
    private TextView pointsPagerTv;

    private TextView studyRemindTv;
    /**
     * Layout params of the divider under the study heading. Its height is switched between 17dp
     * and 5dp depending on whether the class list is empty.
     */
    private LinearLayout.LayoutParams studyDivideParams;

    private RelativeLayout weatherLayout;
    private TextView temperatureTv ,locationTv,weatherMsgTv;
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
    {
        // The root view is inflated, bound and set up only on the first call for this fragment
        // instance. Later calls reuse it, so the header, adapters and listeners are not built
        // twice.
        if(rootView == null)
        {
            rootView = inflater.inflate(getLayoutResId() , container,false);
            StatusBarUtil.with(getActivity()).statusBarColor(getResources().getColor(R.color.white)).init();

            ButterKnife.bind(this, rootView);
            instance =this;
            onViewClick(rootView);
            StatusBarUtil.setStatusBarStyle(getActivity(), true,
                    Color.LTGRAY, true);

            initTypefaces();
        }


        // A view can have only one parent, and a reused root may still be attached to the previous
        // container. Detaching it first keeps the framework from rejecting it when the view is
        // returned and added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }


    /**
     * Must run after onViewClick, because locationTv, weatherMsgTv and temperatureTv are only
     * assigned inside createBannerHeader, which onViewClick triggers.
     */
    private void initTypefaces()
    {
        TextView[] views = { toolbarTitleTv, toolbarRightTv,locationTv,weatherMsgTv,temperatureTv };
        for (int i = 0; i < views.length; i++) {
            FontHelper.getInstance(getActivity())
                    .applyTypeface(views[i]);
        }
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
     * Inflates the list header and stores references to its views in fields that later code uses.
     * These include the gallery, both horizontal lists, the progress bar, the weather views and
     * the study divider, so this must run before initBannerAndLists, updateBanner or loadCache
     * touch them. It also sizes the banner and wires the two search entries to onClick.
     */
    protected View createBannerHeader()
    {
        View homeBannerView = LayoutInflater.from(getActivity()).inflate(R.layout.banner_header_item,null);

        int screenWidth = AppContext.screenWidth;
        // Keeps the banner at a fixed 280:620 height-to-width ratio with integer division; for
        // example, a 1080 px wide screen gives 1080 * 280 / 620 = 487 px.
        int bannerHeight = screenWidth * 280 / 620;

        frameGalleryLayout = (FrameLayout)homeBannerView.findViewById(R.id.frame_gallery_layout);
        RelativeLayout.LayoutParams galleryFrameParams = new RelativeLayout.LayoutParams(screenWidth, bannerHeight);
        frameGalleryLayout.setLayoutParams(galleryFrameParams);
        adGallery = (BannerGallery)homeBannerView.findViewById(R.id.ad_gallery);

        TextView cloudTitleTv = (TextView)homeBannerView.findViewById(R.id.clound_title_tv);
        goodClassTitleTv = (TextView)homeBannerView.findViewById(R.id.goodclass_title_tv);

        studyRemindTv = (TextView)homeBannerView.findViewById(R.id.home_study_remind_tv);
        View myStudyLine = homeBannerView.findViewById(R.id.my_study_divide);

        studyDivideParams = (LinearLayout.LayoutParams)myStudyLine.getLayoutParams();
        TextView myStudyTv = (TextView)homeBannerView.findViewById(R.id.my_study_tv);

        bannerErrorIcon = (ImageView)homeBannerView.findViewById(R.id.banner_error_icon);

        viewPagerProgressLayout = (RelativeLayout)homeBannerView.findViewById(R.id.viewpager_progress_layout);
        gcViewPagerProgressLayout = (RelativeLayout)homeBannerView.findViewById(R.id.gc_viewpager_progress_layout);

        TextView searchClassTv = (TextView)homeBannerView.findViewById(R.id.search_class_tv);
        searchClassTv.setOnClickListener(this);


        bannerLayout = (RelativeLayout)homeBannerView.findViewById(R.id.banner_layout);
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(screenWidth, bannerHeight);
        // The outer banner container is full screen width and the same height as the gallery
        // frame, pushed down by a 12dp top margin.
        bannerParams.setMargins(0, StringUtils2.dip2px(getActivity(), 12.0F),0,0);
        bannerLayout.setLayoutParams(bannerParams);

        weatherLayout =(RelativeLayout)homeBannerView.findViewById(R.id.weather_layout);
        temperatureTv = (TextView)homeBannerView.findViewById(R.id.temperature_tv);
        weatherMsgTv = (TextView)homeBannerView.findViewById(R.id.wheater_msg_tv);
        locationTv = (TextView)homeBannerView.findViewById(R.id.location_tv);


        inputTv = (TextView)homeBannerView.findViewById(R.id.tv_input);
        inputTv.setOnClickListener(this);

        int dp5 = StringUtils2.dip2px(getActivity(), 5.0F);


        View homeFrameView = homeBannerView.findViewById(R.id.banner_frame_view);

        // The overlay frame spans the parent's width minus 6dp on each side, is centred, and
        // matches the banner height.
        RelativeLayout.LayoutParams frameViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);

        int frameLayoutMargin = StringUtils2.dip2px(getActivity(), 6.0F);

        frameViewParams.setMargins(frameLayoutMargin,0,frameLayoutMargin,0);
        frameViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        homeFrameView.setLayoutParams(frameViewParams);


        pointsPagerTv = (TextView)homeBannerView.findViewById(R.id.points_pager_tv);
        FontHelper.getInstance(getActivity()).applyTypeface(pointsPagerTv);

        // Starts the weather lookup now, while the header is built, so the weather views are
        // already assigned when the result arrives.
        loadWeather();

        FontHelper.getInstance(getActivity()).applyTypeface(myStudyTv);
        FontHelper.getInstance(getActivity()).applyTypeface(studyRemindTv);
        FontHelper.getInstance(getActivity()).applyTypeface(pointsPagerTv);
        FontHelper.getInstance(getActivity()).applyTypeface(searchClassTv);


         cloudRecyclerView = (RecyclerView)homeBannerView.findViewById(R.id.clound_rv);
         goodClassRecyclerView = (RecyclerView)homeBannerView.findViewById(R.id.goodclass_rv);


        goodClassDivideLine = homeBannerView.findViewById(R.id.goodclass_bottom_divide_line);
        goodClassLayout  =  (LinearLayout)homeBannerView.findViewById(R.id.goodclass_layout);


        return homeBannerView;
    }

    /**
     * Queries live weather asynchronously for the city name kept in AppContext.lastPath. The
     * callback fills the weather strip, and the forecast callback is left empty because only the
     * live query type is requested.
     */
    private void loadWeather()
    {
        String city= AppContext.getInstance().lastPath;
        WeatherSearchQuery mquery = new WeatherSearchQuery(city,
                WeatherSearchQuery.WEATHER_TYPE_LIVE);
        WeatherSearch mweathersearch=new WeatherSearch(getActivity());
        mweathersearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener()
        {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode)
            {
                // Only result code 1000 with a non-null live result shows the strip; any other
                // code or an empty result hides it entirely.
                if(rCode == 1000){
                    if(weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                        weatherLayout.setVisibility(View.VISIBLE);

                        LocalWeatherLive weatherlive = weatherLiveResult.getLiveResult();
                        temperatureTv.setText(weatherlive.getTemperature() + "°C");
                        locationTv.setText(city);
                        weatherMsgTv.setText(weatherlive.getWeather());
                    }else {weatherLayout.setVisibility(View.GONE);}
                }else {weatherLayout.setVisibility(View.GONE);}
            }

            @Override
            public void onWeatherForecastSearched(
                    LocalWeatherForecastResult localWeatherForecastResult, int rCode) {
            }
        });
        mweathersearch.setQuery(mquery);
        mweathersearch.searchWeatherAsyn(); //异步搜索

    }


    /**
     * Wires the banner gallery and builds fresh adapters for the treasure and quality-class lists
     * from homeData. homeData must be non-null, and createBannerHeader must already have run. It
     * is called again each time a new banner payload is applied, so every call replaces the
     * adapters and their click listeners.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initBannerAndLists()
    {
        // Ad gallery
        adGallery.setFragment(this);
        bannerAdapter = new BannerAdapter();
        adGallery.setVerticalFadingEdgeEnabled(false);
        adGallery.setHorizontalFadingEdgeEnabled(false);
        adGallery.setSoundEffectsEnabled(false);
        adGallery.setAdapter(bannerAdapter);
        adGallery.setSelection(0);
        adGallery.setOnItemSelectedListener(itemListener);
        adGallery.setOnItemClickListener(itemListener);

        // Starts the slide thread only if none exists yet, so repeated calls here do not create
        // more slide threads.
        startSlider();
        cloudAdapter = new TreasureAdapter(getActivity(), homeData.getData().getTreasure());
	    cloudAdapter.setSelectedPosition(1);
        cloudRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        cloudLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        cloudRecyclerView.setLayoutManager(cloudLayoutManager);
        cloudRecyclerView.setAdapter(cloudAdapter);
        // Removing earlier listeners first keeps repeated calls from stacking several progress-bar
        // listeners on the same RecyclerView.
        cloudRecyclerView.clearOnScrollListeners();

        cloudRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
				LogUtils.d("scrowwidth" , dx+"__");

                int visibleCount = cloudLayoutManager.getChildCount();
                int totalItemCount = cloudLayoutManager.getItemCount();
                int firstVisibleItems = cloudLayoutManager.findFirstVisibleItemPosition();

                // For example, a 400 px bar with 8 treasures gives bb = 50.
                int bb = (viewPagerProgressLayout.getWidth() /homeData.getData().getTreasure().size() );

                if(dx >0){ // right

                    // Small scroll steps of 10 px or less in either direction leave the bar
                    // unchanged.
                    if(dx > 10) {
                        if(viewPagerProgressLayout != null){
                            // Scrolling right: once the last item is visible, the bar is pinned to
                            // the right with left padding bb*(total-4), for example 50*4 = 200.
                            // Otherwise, with first=2 and 4 items visible out of 8, the padding is
                            // left 100 and right 50*(8-4-2) = 100.
                            if((visibleCount+firstVisibleItems) >= totalItemCount){
                            viewPagerProgressLayout.setPadding(bb * (totalItemCount -4), 0, 0, 0);
                            }else{
                                viewPagerProgressLayout.setPadding(bb * firstVisibleItems, 0,bb * (totalItemCount-visibleCount-firstVisibleItems), 0);
                            }

                        }
                    }


                } else if(dx <0){ // left

                    if(dx < -10) {


                    if(viewPagerProgressLayout != null){
                        // Scrolling left: at the first item the bar is pinned left with right
                        // padding bb*(total-4). Otherwise the left padding is bb*first and the
                        // right padding is bb*(total-first-4); for example, first=2 of 8 gives 100
                        // and 100.
                        if(firstVisibleItems == 0){
                            viewPagerProgressLayout.setPadding(0,0,bb * (totalItemCount -4), 0);
                        }else{

                            viewPagerProgressLayout.setPadding(bb * firstVisibleItems,0, bb * (totalItemCount-firstVisibleItems -4), 0);
                        }

                    }
                    }
                }
            }


        });


        // A treasure with an empty URL only shows a toast. Otherwise the URL's path and query are
        // stored on AppContext, the route opens with the item name as title, and an analytics
        // event is logged.
        cloudAdapter.setOnItemClickListener(new TreasureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, HomeFragmentTitleBean.DataBean.TreasureBean entity) {

                LogUtils.d("aabbccrrrrr" , entity.getUrl());


                if(StringUtils2.isEmpty(entity.getUrl())){
                    AppContext.showToast("此功能暂未开放！");
                    return;
                }

                // exportDir and shareDir live on the shared AppContext and are overwritten by
                // every treasure, quality-class or banner click.
                AppContext.getInstance().exportDir = UrlRouter.getInstance().getPath(entity.getUrl());
                AppContext.getInstance().shareDir  = UrlRouter.getInstance().getQuery(entity.getUrl());
                String title = entity.getName();
                UrlRouter.getInstance().routeUrl(AppContext.getInstance().exportDir,AppContext.getInstance().shareDir,title,getActivity());
                MobclickAgent.onEvent(getActivity() , "bl_garden");
            }
        });



        goodClassAdapter = new QualityClassAdapter(getActivity() ,homeData.getData().getQuality_class() );
        goodClassLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        goodClassRecyclerView.setLayoutManager(goodClassLayoutManager);
        goodClassRecyclerView.setAdapter(goodClassAdapter);

        // Same routing as the treasure click, but it receives the whole list and indexes it by
        // position, and it logs no analytics event.
        goodClassAdapter.setOnItemClickListener(new QualityClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<HomeFragmentTitleBean.DataBean.QualityClassBean> entity) {

                if(StringUtils2.isEmpty(entity.get(position).getUrl())){
                    AppContext.showToast("此功能即将开放！");
                    return;
                }

                AppContext.getInstance().exportDir = UrlRouter.getInstance().getPath(entity.get(position).getUrl());
                AppContext.getInstance().shareDir  = UrlRouter.getInstance().getQuery(entity.get(position).getUrl());
                String title = entity.get(position).getName();
                UrlRouter.getInstance().routeUrl(AppContext.getInstance().exportDir,AppContext.getInstance().shareDir,title,getActivity());
            }
        });


    }

    /**
     * Called once from onCreateView with the root view, and sets up the fragment's screen. It
     * hides the toolbar, configures the grid, attaches the header built by createBannerHeader,
     * shows cached data, and starts the first network load.
     */
    @Override
    public void onViewClick(View view)
    {
        titleBarLayout.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.GONE);
        toolbarTitleTv.setText(getResources().getString(R.string.main_tab_name_home));
        toolbarLeftImg.setVisibility(View.GONE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.GONE);

        // Tapping the error layout retries with the loading overlay shown.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });

        listAdapter = new HomeListAdapter(getActivity());

        // Three columns per row, with an 8dp spacing decoration between items.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // 分割线
        mRecyclerView.addItemDecoration(new d_2(0, 0, StringUtils2.dip2px(getActivity(), 8.0F)));

        // The header is created here, and createBannerHeader also fills the fields that later code
        // depends on.
        mRecyclerView.addHeaderView(createBannerHeader());

        mRecyclerView.setTextTypeface(FontHelper.getInstance(getActivity()).typeface);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(true);
        // Pull-to-refresh reloads without the full-screen loading overlay, because the list stays
        // visible. Load-more is disabled, so onLoadMore is never needed.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }

            @Override
            public void onLoadMore() {

            }
        });
        listAdapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Repeated taps on the same view id in quick succession are ignored, so the level
                // screen does not open twice.
                if (DoubleClickGuard.isFastDoubleClick(view.getId()))
                    return;

                Intent nextIntent = new Intent();
                nextIntent.putExtra("levelName", classList.get(position).getLevelName());
                nextIntent.putExtra("leveId", classList.get(position).getLevelId());
                nextIntent.putExtra("classId", classList.get(position).getClassId());
                nextIntent.setClass(getActivity(), LevelContentActivity.class);
                startActivity(nextIntent);

            }
        });
        mRecyclerView.setAdapter(listAdapter);

        // Cached content is shown first. Then loadData(!loaded) shows the loading overlay only
        // when no cache was found; with a cache present it refreshes quietly behind the cached
        // content.
        loadCache(bannerTag, true);
        loadData(!loaded);
    }

    /**
     * Shows one cached JSON payload by key. If the key is bannerTag and loadNext is true, it then
     * loads the class-list cache as well, so the banner data is parsed before the class branch
     * reads homeData. An empty or missing cache entry does nothing, including skipping the chained
     * load.
     */
    private void loadCache(String key, boolean loadNext)
    {
        String result = CacheManager.getInstance(getAppContext()).getAsString(key);
        if (!StringUtils.isEmpty(result)) {
            // Set for any non-empty cache, before parsing and regardless of the payload's code.
            this.loaded = true;
            Gson gson = new Gson();

            if (key.equals(bannerTag)) {
                homeData = gson.fromJson(result, HomeFragmentTitleBean.class);
                if (homeData.getCode() == 0) {
                    // Recording the cached string's hash lets a later identical network response
                    // skip re-caching and re-initialising the banner.
                    bannerHash = result.hashCode();
                    initBannerAndLists();
                    bannerErrorIcon.setVisibility(View.GONE);
                    mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                }
            } else if (key.equals(classTag)) {
                List<HomeListBean> parsed = JsonUtils.parseHomeList(result);
                if (parsed != null) {
                    classList = parsed;
                    classHash = result.hashCode();
                    listAdapter.setData(classList);
                    // Applying the class list also refreshes the slide counter, the treasure items
                    // and the progress bar from the already parsed banner data.
                    updateBanner();
                    cloudAdapter.setTreasures(homeData.getData().getTreasure());
                    // The progress bar appears only with more than 5 treasures. It starts pinned
                    // left with right padding bb*(size-4); for example, a 400 px bar with 8 items
                    // gives bb = 50 and a right padding of 200.
                    if(homeData.getData().getTreasure()!= null && homeData.getData().getTreasure().size() >5) {
                        int bb = (viewPagerProgressLayout.getWidth() / homeData.getData().getTreasure().size());
                        int paddingRight = bb * (homeData.getData().getTreasure().size() - 4);
                        viewPagerProgressLayout.setVisibility(View.VISIBLE);
                        viewPagerProgressLayout.setPadding(0, 0, paddingRight, 0);
                    }else{
                        viewPagerProgressLayout.setVisibility(View.GONE);
                    }
                }

                // With no classes, the study reminder is shown and the divider is 17dp; otherwise
                // the divider is 5dp.
                if(classList.size() == 0){

                    if(studyRemindTv != null) {
                    studyRemindTv.setVisibility(View.VISIBLE);
                    studyDivideParams.height = StringUtils2.dip2px(getActivity(), 17.0F);
                    }else {
                        studyDivideParams.height = StringUtils2.dip2px(getActivity(), 5.0F);
                    }

                }else {
                    studyDivideParams.height = StringUtils2.dip2px(getActivity(), 5.0F);
                }

            }
            // Only the banner branch chains to the class cache; the class branch never recurses,
            // so the chain stops after two steps.
            if (loadNext && key.equals(bannerTag)) {
                loadCache(classTag, true);
            }
        }
    }

    /**
     * With a network, it fetches the banner payload on ThreadPool.executor, and the class list
     * follows when that succeeds. refresh=true covers the screen with the loading overlay first.
     * Without a network, it stops the pull-refresh spinner and shows the error layout only if
     * nothing has been loaded yet.
     */
    private void loadData(final boolean refresh) {
        if (NetworkUtils2.isNetworkAvailable()) {
            if (refresh) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            }
            ThreadPool.executor.execute(new Runnable() {
                @Override
                public void run() {
                        requestTopPic("index_topPic");
                }
            });
        } else {
            if (!loaded) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
            mRecyclerView.refreshComplete();
        }
    }


    /**
     * Requests the banner payload by raw method name. The handler updates homeData and the banner,
     * then chains to requestHomeList(false). On a transport error it ends the refresh and shows
     * the error layout.
     */
    private void requestTopPic(String method) {

        ApiService.callRawMethod(method, new ResponseCallback2() {
            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onError(okhttp3.Call call, Exception e) {
                LogUtils.d("onError=========", e.getMessage());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.refreshComplete();
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                });
            }

            // Parses the reply with Gson; a payload with code 0 becomes homeData, even when it is
            // identical to what is shown. UI changes are posted with runOnUiThread.
            public void handleResponse(final String response) {
                LogUtils.d("response2====", response);
                try {
                    Gson gson = new Gson();
                    final HomeFragmentTitleBean reply = gson.fromJson(response, HomeFragmentTitleBean.class);

                    if (reply != null && reply.getCode() == 0) {
                        homeData = reply;
                        // The banner is re-cached and rebuilt only when the response text differs
                        // from the last applied one, by hash code. For example, a network reply
                        // equal to the cached string leaves the banner untouched.
                        if (bannerHash == 0 || bannerHash != response.hashCode()) {
                            bannerHash = response.hashCode();
                            CacheManager.getInstance(getAppContext()).put(bannerTag, response);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initBannerAndLists();
                                    bannerErrorIcon.setVisibility(View.GONE);
                                }
                            });
                        }
                        // The class list is requested after every successful banner reply, even an
                        // unchanged one, with refresh=false so its handler also updates the
                        // banner-dependent views.
                        requestHomeList(false);
                    } else if (reply == null || !ApiService.handleErrorCode(getActivity(), reply.getCode(), reply.getMessage(), response)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                                AppContext.showToast(reply == null ? "请求失败~" : reply.getMessage());
                            }
                        });
                    }
                } catch (JsonSyntaxException localJsonSyntaxException) {
                    AppContext.showToast("请求失败~");
                }

                // The spinner is stopped on every path through this handler, including parse
                // failures.
                final Activity activity = getActivity();
                if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.refreshComplete();
                    }
                });
            }


        });

    }


  /**
   * Re-fetches only the class list. Passing true means network or code failures do not show the
   * error layout, and the banner-dependent views are not touched.
   */
  public void refresh(){
    requestHomeList(true);
  }



    /**
     * Fetches the study index and applies it to the grid. refresh=false comes from the banner
     * chain and also updates the slide counter, treasure list and progress bar, and shows the
     * error layout on failure. refresh=true comes from the public refresh() and does none of those
     * extra steps.
     */
    private void requestHomeList(final boolean refresh) {

        ApiService.getStudyIndex( new ResponseCallback2() {
            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onError(okhttp3.Call call, Exception e) {
                LogUtils.d("onError=========", e.getMessage());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Errors from a refresh() call leave the current content in place.
                        if (!refresh) {
                            mRecyclerView.refreshComplete();
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }
                });
            }

            // Read with org.json only for code and message. The full list is parsed by
            // JsonUtils.parseHomeList, and a null result keeps the previous classList.
            public void handleResponse(final String response) {
                LogUtils.d("response2====", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 0) {
                        // Same hash check as the banner: an identical response text causes no
                        // cache write and no UI update.
                        if (classHash == 0 || classHash != response.hashCode()) {
                            classHash = response.hashCode();
                            CacheManager.getInstance(getAppContext()).put(classTag, response);
                            List<HomeListBean> parsed = JsonUtils.parseHomeList(response);
                            if (parsed != null) {
                                classList = parsed;
                            }

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listAdapter.setData(classList);
                                    mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

                                    // These steps read homeData, which the banner request has set
                                    // by the time the refresh=false call arrives.
                                    if (!refresh) {
                                        updateBanner();

                                        cloudAdapter.setTreasures(homeData.getData().getTreasure());

                                        if(homeData.getData().getTreasure() != null &&homeData.getData().getTreasure().size() > 5) {
                                            int bb = (viewPagerProgressLayout.getWidth() / homeData.getData().getTreasure().size());
                                            int paddingRight = bb * (homeData.getData().getTreasure().size() - 4);
                                            viewPagerProgressLayout.setVisibility(View.VISIBLE);
                                            viewPagerProgressLayout.setPadding(0, 0, paddingRight, 0);
                                        }else{
                                            viewPagerProgressLayout.setVisibility(View.GONE);
                                        }
                                    }


                                    // A visible study reminder goes with a 17dp divider, and a
                                    // hidden one with a 5dp divider.
                                    if(classList.size() == 0 && studyRemindTv != null) {
                                        studyRemindTv.setVisibility(View.VISIBLE);
                                        studyDivideParams.height = StringUtils2.dip2px(getActivity(), 17.0F);
                                    }else {
                                        if (studyRemindTv != null) studyRemindTv.setVisibility(View.GONE);
                                        studyDivideParams.height = StringUtils2.dip2px(getActivity(), 5.0F);
                                    }
                                }
                            });
                        }
                    } else {
                        // A non-zero code shows the error layout for non-refresh calls whatever
                        // handleErrorCode returns; the false branch also logs the message.
                        if (ApiService.handleErrorCode(getActivity(), code, message, response)) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!refresh) {
                                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                                    }
                                }
                            });
                        } else {
                            LogUtils.d("HomeList error", " ==== " + message);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!refresh) {
                                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                                    }
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!refresh) {
                                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            }
                        }
                    });
                }
                // The spinner is stopped after every response, success or failure.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.refreshComplete();
                    }
                });
            }
        });
    }

    /**
     * Stops the slide loop by clearing the flag and detaches the banner adapter, then clears the
     * static instance. sliderThread stays assigned, so a later startSlider only sets the flag and
     * does not create a new thread.
     */
    public void release() {

        sliderRunning = false;
        if (adGallery != null) {
            adGallery.setAdapter(null);
            adGallery = null;
        }
        if (bannerAdapter != null) {
            bannerAdapter = null;
        }

        instance = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * The two header entries open search screens. The class search also receives the current
     * classList as a parcelable list extra, cast to ArrayList.
     */
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        switch (v.getId())
        {
            case R.id.tv_input:
                intent.setClass(getActivity(),SearchActivity.class);
                startActivity(intent);
                break;

            case R.id.search_class_tv:
                intent.putParcelableArrayListExtra("classList", (ArrayList) classList);
                intent.setClass(getActivity(),ClassSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The analytics event is logged before the activity checks. The white status bar and its style
     * are then reapplied on every resume, not only when the view is first inflated.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity() , "bl_home");
        if(getActivity() ==null)
        {
            return;
        }
        if(getActivity().getWindow() == null)
        {
            return;
        }
        StatusBarUtil.with(getActivity()).statusBarColor(getResources().getColor(R.color.white)).init();
        StatusBarUtil.setStatusBarStyle(getActivity(), true,
                Color.LTGRAY, true);
    }

    /**
     * The layout that onCreateView inflates, and the one that holds the views bound by
     * ResourceFragment$$ViewBinder.
     */
    @Override
    protected int getLayoutResId() { return R.layout.activity_base_list; }


    /**
     * Runs on its own thread until sliderRunning is false. It advances the banner by calling the
     * gallery's onFling with synthetic touch events, and any exception ends the loop after its
     * stack trace is printed.
     */
    class AutoSlideTask implements Runnable
    {
        public void run()
        {
            try {
                while (sliderRunning) {

                    if (homeData.getData().getSlide() != null)
                    {
                        // The first two passes after a reset only increment slideTimer; the third
                        // pass advances the slide. A manual selection resets slideTimer to 0
                        // through onItemSelected, which restarts this count.
                        if (slideTimer++ < 2)
                            continue;

                        slideTimer = 0;
                        currentSlide++;
                        // currentSlide wraps to 0 after the last slide; for example, with 3 slides
                        // the index runs 1, 2, 0.
                        if (currentSlide > homeData.getData().getSlide().size() - 1) {
                            currentSlide = 0;
                        }

                        MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 200.0f, 265.33334f, 0 ) ;
                        MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 89.333336f, 260.00003f, 0 ) ;

                        // 模拟一次滑动手势来切换轮播图
                        if (adGallery != null) {
                            adGallery.onFling(e1,e2,0, 0);
                        }

                        // A 2-second pause follows each automatic advance.
                        Thread.sleep(2 * 1000);

                    }
                }

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the gallery for the current homeData slides. It shows "1/N" only when there is more
     * than one slide, sets the gallery count, and starts the selection deep inside the very long
     * adapter range so the user can swipe in both directions.
     */
    private void updateBanner() {
        if (homeData.getData().getSlide() != null && homeData.getData().getSlide().size() > 1) {
            pointsPagerTv.setVisibility(View.VISIBLE);
            pointsPagerTv.setText("1" + "/" + homeData.getData().getSlide().size());
        } else{
            pointsPagerTv.setVisibility(View.GONE);
        }
        adGallery.setCount(homeData.getData().getSlide() == null ? 0 : homeData.getData().getSlide().size());
        // Starting at size*100 lands on the first slide; for example, 3 slides give position 300,
        // and 300 % 3 = 0.
        adGallery.setSelection((homeData.getData().getSlide() == null ? 0 : homeData.getData().getSlide().size()) * 100);
        currentSlide = 0;
        bannerAdapter.notifyDataSetChanged();
    }


    /**
     * Volatile because release writes this flag on the UI thread while AutoSlideTask reads it in
     * its loop on another thread.
     */
    private volatile boolean sliderRunning = true;
    private BannerGallery adGallery;
    Thread sliderThread;


    /**
     * Creates and starts the slide thread only while sliderThread is null; otherwise it just sets
     * the flag to true.
     */
    private void startSlider() {
        sliderRunning = true;
        if (sliderThread == null) {
            sliderThread = new Thread(new AutoSlideTask());
            sliderThread.start();
        }
    }

    /**
     * Presents the slide list as a very long sequence. Every adapter position is reduced modulo
     * the slide count to pick the real slide, so the gallery can scroll without reaching an end.
     */
    public class BannerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Integer.MAX_VALUE positions whenever there is at least one slide, and 0 otherwise.
            return (homeData.getData().getSlide() != null && homeData.getData().getSlide().size() > 0) ? Integer.MAX_VALUE : 0;
        }

        @Override
        public Object getItem(int position) {
            int i = (homeData.getData().getSlide() == null ? 0 : homeData.getData().getSlide().size());
            // Using 1 in place of an empty count keeps the modulo from dividing by zero.
            if (i == 0) i = 1;
            return homeData.getData().getSlide().get(position >= i ? position % i : position);
        }

        @Override
        public long getItemId(int position) {
            if (homeData == null || homeData.getData() == null || homeData.getData().getSlide() == null) {
                return 0;
            }

            int i = (homeData.getData().getSlide() == null ? 0 : homeData.getData().getSlide().size());
            if (i == 0) i = 1;
            return (position >= i ? position % i : position);
        }

        /**
         * Reuses a recycled view through its ViewHolder tag. It loads the slide image with Glide
         * as a bitmap, using a default placeholder and error image, and resizes the image view to
         * the bitmap's aspect ratio once the bitmap arrives.
         */
        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View view, ViewGroup viewGroup)
        {
            final ViewHolder vh;
            int pos = (homeData.getData().getSlide() == null ? 0 : homeData.getData().getSlide().size());
            if (pos == 0) pos = 1;
            // Maps a virtual position to a slide index; for example, position 7 with 3 slides
            // gives 1.
            if (position >= pos) position = position % pos;
            if (view == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.banner_gallery_item, null);
                vh.imageView = (ImageView) view.findViewById(R.id.item_icon);
                vh.playVideoBtn = (ImageView) view.findViewById(R.id.play_video_btn);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            final HomeFragmentTitleBean.DataBean.SlideBean img = homeData.getData().getSlide().get(position);
            if (img.getImage() != null && !img.getImage().equals("")) {

                vh.imageView.setAdjustViewBounds(true);
                // The view id is set to the image URL's hash code, so each slide's view carries an
                // id derived from its image.
                vh.imageView.setId(img.getImage().hashCode());
                Glide.with(getActivity()).load(img.getImage()).asBitmap()
                        .placeholder(R.drawable.ic_product_default)
                        .error(R.drawable.ic_product_default)
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                setBitmap((Bitmap) resource, glideAnimation);
                            }

                            // The width is the screen width minus 22dp, and the height keeps the
                            // bitmap's aspect ratio.
                            public void setBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> loadedFromMemoryCache) {
                                int bw = bitmap.getWidth();
                                int bh = bitmap.getHeight();
                                int imgWidth = AppContext.screenWidth - StringUtils2.dip2px(getActivity(), 22.0F);
                                // For example, with a 1080 px screen at 3x density the width is
                                // 1080 - 66 = 1014, and a 620x280 bitmap gives 1014 * 280 / 620 =
                                // 457.
                                int imgHeight = imgWidth * bh / bw;
                                ViewGroup.LayoutParams layoutParams = vh.imageView.getLayoutParams();
                                layoutParams.height = imgHeight;
                                layoutParams.width = imgWidth;
                                vh.imageView.setImageBitmap(bitmap);
                            }

                        });


            }


            return view;
        }

        class ViewHolder {
            ImageView imageView;
            ImageView playVideoBtn;
        }
    }

    /**
     * Keeps the slide counter, the slide thread's timer and currentSlide in step with manual
     * selection. It also routes banner clicks either to the video player or to UrlRouter.
     */
    private class BannerItemListener implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            int pos = (homeData.getData().getSlide() == null ? 0 : homeData.getData().getSlide().size());
            if (pos == 0) pos = 1;
            if (position >= pos) position = position % pos;
            // Resetting slideTimer delays the next automatic advance after a manual swipe, and the
            // counter shows the one-based index; for example, position 301 with 3 slides shows
            // "2/3".
            slideTimer = 0;
            currentSlide = position;
            pointsPagerTv.setText((position + 1) + "/" + homeData.getData().getSlide().size());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        /**
         * Maps the virtual position to a slide and stores that slide's URL path and query on
         * AppContext. It then either opens the video player or hands the URL to UrlRouter with the
         * slide name as title.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (homeData.getData().getSlide() == null) {
                return;
            }
            final int pos = (homeData.getData().getSlide() == null ? 0 : homeData.getData().getSlide().size());
            int p = pos == 0 ? 1 : pos;

            position = position >= p ? position % p : position;

            final HomeFragmentTitleBean.DataBean.SlideBean img = homeData.getData().getSlide().get(position);

            AppContext.getInstance().exportDir = UrlRouter.getInstance().getPath(img.getUrl());
            AppContext.getInstance().shareDir  = UrlRouter.getInstance().getQuery(img.getUrl());

            // For the video route, audio and media playback are stopped before the player opens.
            if(AppContext.getInstance().exportDir.equals("/blxk/resources/video")){

                AudioPlayer2.getInstance().reset();

                MediaUtils.stop();

                // The query must hold at least two '&'-separated pairs, each with '=', with the
                // path first and the name second. For example, "a=x%2Fy&b=z" gives the path "x/y"
                // and the name "z".
                String[] queryPairs = AppContext.getInstance().shareDir.split("&");
                String[] pathPair = queryPairs[0].split("=");
                String[] namePair = queryPairs[1].split("=");

                String path = URLDecoder.decode(pathPair[1]);

                String name = namePair[1];

                // The name is decoded only when UrlUtils reports it as URL-encoded; otherwise the
                // raw value is used.
                if(UrlUtils.isUrlEncoded(namePair[1])){
                    try {
                        name = URLDecoder.decode(namePair[1], "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent();
                intent.setClass(getActivity(), VideoPlayerActivity.class);

                intent.putExtra("localpath", path);
                intent.putExtra("title", name);
                intent.putExtra("iswebclass",true);
                intent.putExtra("issave",true);


                getActivity().startActivity(intent);


            }else {
                // Any other route goes through UrlRouter with the slide's name as the title.
                String title = img.getName();

                UrlRouter.getInstance().routeUrl(AppContext.getInstance().exportDir, AppContext.getInstance().shareDir, title, getActivity());
            }
        }
    }


}
