/*
 * Shows one category's words as a swipeable card pager, playing a word's audio and pulsing its
 * photo when its card settles. onCreate shows a loading state, and after 300 ms initViews reads
 * the intent extras, wires the listeners and calls loadWords. The parsed response is stored in
 * wordsListBean, and showWords builds one page per word and downloads audio for the first five.
 * Playback always goes through handler message 0, sent by scheduleLoad or by a background wait
 * once scrolling goes idle. That message reads the shared currentIndex to pick the page and the
 * word, and prefers a cached audio file over the remote url.
 */
package com.ixnolia.app.view.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.WordsListBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.download.FileDownloader;
import com.ixnolia.app.callback.ConfirmCallback;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.WordCardPagerAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.view.cardscale.CardScaleListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WordDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Index of the shown card, written by onPageSelected and by the previous and next buttons. The
     * handler uses it to index both pageViews and the word list, which showWords makes the same
     * size.
     */
    private int currentIndex = 0;

    @Bind(R.id.word_back_img)
    ImageView wordBackImg;

    @Bind(R.id.word_title)
    TextView wordTitle;

    @Bind(R.id.Play)
    Button mPlayButton;

    @Bind(R.id.last_btn)
    Button lastBtn;
    @Bind(R.id.next_btn)
    Button nextBtn;

    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;

    @Bind(R.id.rlayout)
    RelativeLayout rlayout;

    @Bind(R.id.framelayout)
    RelativeLayout framelayout;

    ImageView photoImg;
    TextView descView;
    TextView subtitleView;

    /**
     * Stays null until showWords runs, so the handler checks it before any playback.
     */
    private List<View> pageViews = null;
    private WordsListBean wordsListBean;
    private String cateId;

    /**
     * Read once when the activity is constructed. getLocalUrl joins a file name to it without
     * adding a separator.
     */
    private final String cacheDir = AppContext.getInstance().wordDir;
    /**
     * Index of the last word handed to the downloader. After showWords it is min(size, 5) - 1, for
     * example 4 for ten words and 2 for three.
     */
    private int preloadIndex = 0;

    /**
     * Static cached pool that is shared by every instance, used only for the 300 ms wait after
     * scrolling stops.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Stays false until the handler has handled a message 0, and until then the Play button does
     * nothing.
     */
    private boolean playReady = false;
    /**
     * Set in onCreate and passed as the context to ApiService.handleErrorCode.
     */
    public static WordDetailActivity instance;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            if (msg.what == 0) {

                // A message can come before showWords has run, for example from a scroll, so
                // pageViews may still be null. The bound on currentIndex is checked against
                // pageViews before it indexes both pageViews and the word list.
                if (pageViews != null && pageViews.size() > 0 && currentIndex < pageViews.size()) {

                    if (wordsListBean != null) {
                        if (wordsListBean.getData() != null) {
                            if (wordsListBean.getData().getLists() != null) {
                                if (wordsListBean.getData().getLists().size() > 0) {

                                    // Looks up the photo inside the current card's page view and
                                    // pulses it before any audio starts.
                                    ImageView img = (ImageView) pageViews.get(currentIndex)
                                            .findViewById(R.id.photo_img);
                                    animatePhoto(img);

                                    String url = wordsListBean.getData().getLists().get(currentIndex)
                                            .getWord_url();

                                    // Returning here also skips setting playReady.
                                    if (StringUtils2.isEmpty(url)) {
                                        return;
                                    }

                                    // Prefer the cached local file, fall back to the remote url
                                    String fileUrl = getLocalUrl(url);
                                    if (StringUtils2.isEmpty(fileUrl)) {
                                        fileUrl = url;
                                    }

                                    AudioPlayer2.getInstance().playWithAnimation(fileUrl, null);

                                    // When the current card is the one just before preloadIndex,
                                    // downloading continues from preloadIndex onward. For example,
                                    // after ten words were shown with preloadIndex 4, reaching
                                    // card 3 starts it.
                                    if (preloadIndex - 1 == currentIndex) {
                                        List<WordsListBean.DataBean.ListsBean> lists = wordsListBean.getData().getLists();
                                        for (int i = preloadIndex; i < lists.size(); i++) {
                                            if (i < preloadIndex + 5) {
                                                preloadIndex = i;
                                                FileDownloader.getInstance().download(
                                                        lists.get(i).getWord_url(), cacheDir);
                                            }
                                        }
                                    } else if (fileUrl.equals(url)) {
                                        FileDownloader.getInstance().download(url, cacheDir);
                                    }
                                }
                            }
                        }
                    }

                }
                // Set after every message 0, even when no page or word was there to play.
                playReady = true;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Written by the page listener and read by the background task after its 300 ms sleep, so a
     * drag that starts within the wait cancels that playback.
     */
    private boolean isSliding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail);
        ButterKnife.bind(this);

        StatusBarUtil.with(this).setColor(getResources().getColor(R.color.white)).apply();
        instance = this;

        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

        // Delays reading the intent and starting the network load by 300 ms while the loading
        // state is already showing.
        new Handler().postDelayed(() -> WordDetailActivity.this.initLater(), 300);

        applyFonts();

        StatusBarUtil.setStatusBarStyle(WordDetailActivity.this, true,
                -3355444, true);
        // Registers with ActivityStack, and onDestroy hands the activity back through
        // finishIfFinishing.
        ActivityStack.getInstance().push(this);
    }

    private void initLater() {
        initViews();
    }

    private void initViews() {

        framelayout.setBackgroundColor(getResources().getColor(
                R.color.transparent));
        // cateId is needed by loadWords, so it must be read before loadWords runs, including on
        // retries.
        cateId = getIntent().getStringExtra("cate_id");

        FontHelper.getInstance(this).applyTypeface(wordTitle);
        String title = getIntent().getStringExtra("title");
        wordTitle.setText(title);

        wordBackImg.setRotation(180);
        wordBackImg.setOnClickListener(this);

        mPlayButton.setOnClickListener(this);
        lastBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        // Tapping the error or empty layout runs the same load again.
        mErrorLayout.setOnLayoutClickListener(v -> WordDetailActivity.this.onRetryClick(v));

        // Selecting a page only updates currentIndex. Playback is started from the scroll state
        // callback.
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        loadWords();
    }

    private void onRetryClick(View v) {
        loadWords();
    }

    /**
     * Shows the loading state and requests the category's words. A failed call shows the network
     * error state, and any response goes through parseResponse.
     */
    private void loadWords() {
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        ApiService.getWordsLists(cateId, WordDetailActivity.this,
                new ResponseCallback2() {
                    @Override
                    public void onError(Call call, Exception e) {
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }

                    @Override
                    public void onResponse(Object response) {
                        // The callback passes the response body as an Object, and it is treated as
                        // the raw JSON string.
                        parseResponse((String) response);
                    }

                    public void parseResponse(String response) {
                        LogUtils.debug("response1", " ========= " + response);
                        Gson gson = new Gson();
                        try {
                            wordsListBean =
                                    gson.fromJson(response, WordsListBean.class);
                            if (wordsListBean != null) {
                                // Code 0 with a non-empty list shows the cards and hides the
                                // overlay, and code 0 with an empty list shows NODATA. Other codes
                                // go to handleErrorCode, and the overlay is hidden only when that
                                // returns true. A null result or a JSON syntax error shows the
                                // network error state.
                                if (wordsListBean.getCode() == 0) {

                                    List<WordsListBean.DataBean.ListsBean> lists = wordsListBean.getData()
                                            .getLists();
                                    if (lists.size() > 0) {
                                        showWords(lists);
                                        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                    } else {
                                        mErrorLayout.setErrorType(EmptyLayout.NODATA);
                                    }

                                } else if (ApiService.handleErrorCode(instance, wordsListBean.getCode(),
                                        wordsListBean.getMessage(), response)) {
                                    mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                } else {
                                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                                }
                            } else {
                                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                            }

                        } catch (JsonSyntaxException e) {
                            LogUtils.debug("JsonSyntaxException====", e.getMessage());
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }
                }
        );
    }

    /**
     * Replaces pageViews with one inflated page per word, in the same order as words. The adapter
     * gets both lists, which keeps the page index and the word index the same.
     */
    private void showWords(List<WordsListBean.DataBean.ListsBean> words) {

        LayoutInflater inflater = LayoutInflater.from(this);
        pageViews = new ArrayList<>();

        if (words.size() == 0) {
            inflater.inflate(R.layout.pageview_word, null);
        } else {

            for (int i = 0; i < words.size(); i++) {
                View view = inflater.inflate(R.layout.pageview_word, null);
                pageViews.add(view);

                // Preload audio for the first five words
                if (i < 5) {
                    // The loop leaves preloadIndex at the last of the first five indices it
                    // downloaded.
                    preloadIndex = i;
                    FileDownloader.getInstance().download(words.get(i).getWord_url(), cacheDir);
                }

            }

        }

        // Plays the first card 500 ms after the pages are built, the same way the Play button
        // does.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WordDetailActivity.this.scheduleLoad();
            }
        }, 500);

        // The adapter's confirm callback also starts playback of the current card.
        WordCardPagerAdapter adapter = new WordCardPagerAdapter(WordDetailActivity.this, pageViews, words, new
                ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        scheduleLoad();
                    }
                });
        // CardScaleListener acts as the page transformer for the card scaling effect, with
        // enlarging turned on.
        CardScaleListener listener = new CardScaleListener(mViewPager, adapter);
        listener.setEnlarged(true);
        mViewPager.setPageTransformer(false, listener);
        // Keeps up to three pages on each side of the current one.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
    }

    private void applyFonts() {
        TextView[] textViews = {};

        for (int i = 0; i < textViews.length; i++) {
            FontHelper.getInstance(this).applyTypeface(textViews[i]);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Tracks which page is selected and whether the user is scrolling. It starts playback only
     * after scrolling has stopped.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;

            LogUtils.debug("isSlideing", " === " + isSliding);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LogUtils.info("onPageScrolled======>>>arg0===" + position
                    + "&&arg1===>>" + positionOffset + "&&arg2===>>" + positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            LogUtils.debug("arg0", " === " + state);

            // Any dragging or settling state marks the pager as sliding, and only the idle state
            // clears it.
            if (state != ViewPager.SCROLL_STATE_IDLE) {
                isSliding = true;
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                isSliding = false;
            }

            // Play the current word once scrolling has stayed idle for 300 ms
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Each switch to idle queues its own task. After 300 ms the task sends message 0
                // only if isSliding is still false, so the handler then plays whatever
                // currentIndex is at that moment.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(300);

                            if (!isSliding) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.word_back_img:
                finish();
                break;
            case R.id.Play:
                // Ignored until the handler has run once, so it cannot start playback before the
                // first card has been handled.
                if (playReady) {
                    scheduleLoad();
                }
                break;
            case R.id.last_btn:
                // When there is no word list, currentIndex stays 0 and the pager is asked for item
                // 0.
                if (currentIndex > 0) {
                    currentIndex = currentIndex - 1;
                } else {
                    if (wordsListBean != null) {
                        if (wordsListBean.getData() != null) {
                            if (wordsListBean.getData().getLists() != null) {
                                if (wordsListBean.getData().getLists().size() > 0) {
                                    currentIndex = wordsListBean.getData().getLists().size() - 1;
                                }
                            }
                        }
                    }
                }
                mViewPager.setCurrentItem(currentIndex);
                break;
            case R.id.next_btn:
                // With no loaded words, next does nothing and the pager is not moved.
                if (wordsListBean != null) {
                    if (wordsListBean.getData() != null) {
                        if (wordsListBean.getData().getLists() != null) {
                            if (wordsListBean.getData().getLists().size() > 0) {

                                List<WordsListBean.DataBean.ListsBean> lists = wordsListBean.getData()
                                        .getLists();
                                if (currentIndex < lists.size() - 1) {
                                    currentIndex = currentIndex + 1;
                                } else {
                                    currentIndex = 0;
                                }
                                mViewPager.setCurrentItem(currentIndex);
                            }
                        }
                    }
                }
                break;
        }

    }

    private String getLocalUrl(String url) {

        if (StringUtils2.isEmpty(url)) {
            return "";
        }

        String fileName = FileUtils2.getFileName(url);
        String fileUrl = cacheDir + fileName;
        if (FileUtils2.isFileExists(fileUrl)) {
            return "file://" + fileUrl;
        }

        return "";
    }

    /**
     * Sends message 0 so that taps and callbacks use the same handler path as the end of a scroll.
     */
    private void scheduleLoad() {
        Message msg = handler.obtainMessage();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scales the image on both axes through 1, 1.2, 1.4, 1.2 and back to 1 over 1200 ms, so it
     * ends at its normal size.
     */
    private void animatePhoto(ImageView img) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(img, "scaleX", 1f, 1.2f, 1.4f, 1.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(img, "scaleY", 1f, 1.2f, 1.4f, 1.2f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1200);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AudioPlayer2.getInstance().reset();
        AudioPlayer2.getInstance().stop();
        AudioPlayer2.instance = null;

        ActivityStack.getInstance().finishIfFinishing(this);
    }

    @Override
    public void onBackPressed() {
        AudioPlayer2.getInstance().reset();
        super.onBackPressed();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
