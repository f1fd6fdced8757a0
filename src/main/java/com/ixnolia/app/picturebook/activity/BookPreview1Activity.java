/*
 * Runs a full-screen picture-book reader. It reads each page's image names and audio clips from
 * data.json under the book directory and hands the pages to a PageWidget, then plays the current
 * page's clips in order through the shared AudioPlayer. A background loop wakes every 500 ms
 * holding the activity's lock and counts idle, bar and step ticks. From those counts it posts
 * messages to a main-thread Handler, which hands the widget drag points, hides the bars, or plays
 * the next clip. Audio-completion, page-change, click and lifecycle callbacks take the same lock
 * and reset the shared counters and playState that the loop reads. In dubbing mode, each page's
 * clips come from a dub list matched by content id.
 */
package com.ixnolia.app.picturebook.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLShareContentBean;
import com.ixnolia.app.bean.PicBookMateralListBean;
import com.ixnolia.app.bean.PictureBookBean;
import com.ixnolia.app.bean.StudentPicBookTapeListBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.picturebook.adapter.PageAdapter;
import com.ixnolia.app.picturebook.pageview.AudioPlayer;
import com.ixnolia.app.picturebook.pageview.AudioPlayerListener;
import com.ixnolia.app.picturebook.pageview.MySeekBar;
import com.ixnolia.app.picturebook.pageview.PageWidget;
import com.ixnolia.app.util.ShareDialogHelper;
import com.ixnolia.app.util2.BitmapRecycler;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.StudentPicBookTapeListActivity;
import com.ixnolia.app.view.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and the AudioPlayer's listener, and it publishes itself
 * in the static instance field, which is passed to AudioPlayer.getInstance throughout.
 */
public class BookPreview1Activity extends BaseActivity implements
        OnClickListener, AudioPlayerListener {

    /**
     * One tick is 500 ms, so a threshold of 1000 ticks means about 500 seconds. Setting it holds
     * the next step until a callback lowers tickThreshold to 1 or 2.
     */
    private final int DEFAULT_TICK_THRESHOLD = 1000;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so these
     * messages run on the main thread. It locks the activity so it sees the same state as the
     * auto-flip loop and the callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (BookPreview1Activity.this) {
            // Clears the animating flag and passes the widget two points measured back from the
            // bottom-right corner of the screen size. Resetting idleTicks stops the idle rule from
            // firing again at once, and playState -1 matches neither case below, so a play-next
            // message that arrives before onPageChanged does nothing.
            if (msg.what == MSG_TURN_PAGE) {
                BookPreview1Activity.this.pageWidget.animating = false;
                BookPreview1Activity.this.pageWidget
                        .setDragPoints(
                                BookPreview1Activity.this.screenWidth - 225,
                                BookPreview1Activity.this.screenHeight - 232,
                                BookPreview1Activity.this.screenWidth - 382,
                                BookPreview1Activity.this.screenHeight - 295);

                BookPreview1Activity.this.idleTicks = 0;
                playState = -1;
            } else if (msg.what == MSG_HIDE_BARS) {
                BookPreview1Activity.this.hideBars();
            } else if (msg.what == MSG_PLAY_NEXT) {
                // Only STATE_AUDIO and STATE_PAGE_END do anything here; playState 0 or -1 leaves
                // the message unused.
                switch (playState) {
                    case STATE_AUDIO: {
                        try {
                            // The current clip is paused and paused is cleared afterwards. The
                            // auto-flip button handler checks paused before calling play(), so
                            // clearing it keeps that handler from resuming the clip being
                            // replaced.
                            AudioPlayer.getInstance(instance).pause();
                            AudioPlayer.getInstance(instance).paused = false;


                            // On the first play after a page change, audioIndex is forced back to
                            // 0, so the page always starts from its first clip. This holds even if
                            // a completion callback advanced the index in between.
                            if (firstAudioPending) {
                                firstAudioPending = false;
                                if (audioIndex > 0) {
                                    LogUtils.debug("对当前要播放的音频进行修正", "对当前要播放的音频进行修正");
                                    audioIndex = 0;
                                }
                                if ((audioList != null) && (audioList.size() > 0)) {
                                    playState = STATE_AUDIO;
                                }
                            }

                            // In dubbing mode a list entry is used as given, unless a file with
                            // the same name exists in picBooksDir, in which case that local path
                            // is played. Otherwise the entry is relative, such as "audios/p1.mp3",
                            // and is appended to bookPath, which always ends with a separator.
                            String audioPath = "";
                            if (isDubbing) {
                                audioPath = audioList.get(audioIndex);

                                String name = FileUtils2.getFileName(audioPath);
                                boolean exists = FileUtils2.exists(AppContext
                                        .getInstance().picBooksDir
                                        + name);
                                if (exists) {
                                    audioPath = AppContext.getInstance()
                                            .picBooksDir + name;
                                }
                                LogUtils.debug("audioPath", " AAAAAAAAAAAAAA000000 " + audioPath);
                            } else {
                                audioPath = bookPath + audioList.get(audioIndex);
                            }
                            AudioPlayer.getInstance(instance).playPath(
                                    audioPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // onAudioCompleted sets this state after the page's last clip. With auto flip
                    // off nothing happens here. Otherwise a page-turn message is posted, or on the
                    // last page BookEndActivity is started with the title, path and dubbingItems.
                    // The cast requires dubbingItems to be an ArrayList at runtime.
                    case STATE_PAGE_END: {
                        if (autoFlipEnabled) {
                            if (pageWidget.currentPage < pageAdapter.getCount() - 1) {
                                Message turnPageMsg = new Message();
                                turnPageMsg.what = MSG_TURN_PAGE;
                                handler.sendMessage(turnPageMsg);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("pictureBookTitle",
                                        BookPreview1Activity.this.bookTitle);
                                intent.putExtra("pictureBookPath",
                                        BookPreview1Activity.this.bookPath);
                                intent
                                        .putParcelableArrayListExtra(
                                                "pictureBookList",
                                                (ArrayList<? extends Parcelable>) BookPreview1Activity.this.dubbingItems);
                                intent.setClass(
                                        BookPreview1Activity.this,
                                        BookEndActivity.class);
                                BookPreview1Activity.this
                                        .startActivity(intent);
                                BookPreview1Activity.this.overridePendingTransition(
                                        R.anim.anim0, R.anim.anim1);
                                // Setting running to false ends the auto-flip loop at its next
                                // check, and the tick values go back to their holding state before
                                // finish().
                                BookPreview1Activity.this.running = false;
                                BookPreview1Activity.this.tickCounter = 0;
                                BookPreview1Activity.this.tickThreshold = DEFAULT_TICK_THRESHOLD;
                                BookPreview1Activity.this.finish();
                            }
                        }
                        break;
                    }
                }

            }
            }
        }
    };
    // ///////View////////
    public Map<View, int[]> touchRegions = new HashMap<View, int[]>();
    /**
     * This widget draws the pages and reports page changes, taps and drags back through the
     * OnPageTurnListener set in onCreate.
     */
    private PageWidget pageWidget;
    /**
     * Its maximum is pageCount and its progress is the 1-based page number, so page index i is
     * shown as i + 1.
     */
    private MySeekBar progressBar;
    /**
     * This animation is played when the more menu closes; its listener sets moreLayout to GONE
     * when it ends.
     */
    private Animation collapseAnimation;
    /**
     * This animation is played when the more menu opens; its listener sets moreLayout to VISIBLE
     * when it ends.
     */
    private Animation expandAnimation;

    /**
     * The top bar. It starts INVISIBLE and is slid in and out by showBars and hideBars.
     */
    private ViewAnimator titleSwitcher;
    /**
     * The bottom bar, holding the page number and seek bar. It is slid in and out together with
     * the title bar.
     */
    private ViewAnimator bottomSwitcher;
    /**
     * While the right panel is shown, the activity is its click listener. hideBars removes that
     * listener when the panel finishes sliding out.
     */
    private ViewAnimator rightControlSwitcher; // 右侧控制面板

    /**
     * In dubbing mode this button opens the share dialog. Otherwise it opens and closes the more
     * menu, and its icon shows which state the menu is in.
     */
    ImageView moreButton;
    /**
     * Restarts the current page's first clip immediately, and its icon differs in dubbing mode.
     */
    private ImageView rereadButton;
    /**
     * Holds the mute, slow-reading and auto-flip options, and its visibility is what
     * toggleMoreMenu and dismissMoreMenuIfVisible test.
     */
    private LinearLayout moreLayout;
    /**
     * Shows "current/total" and is updated both by page changes and by every seek-bar progress
     * change.
     */
    private TextView pageNumberView;
    /**
     * Toggles mute on the shared player; audioMuted records which way the next tap goes.
     */
    private TextView audioSwitchButton;

    /**
     * Toggles playback speed between 1.0 and 0.6; audioSlow records the current choice.
     */
    private TextView audioSlowButton;
    /**
     * Turns auto flip on or off, and its right-side check icon mirrors autoFlipEnabled.
     */
    private TextView autoFlipButton;

    /**
     * Shows the pause icon while auto play runs and the play icon while it is paused;
     * toggleAutoFlip switches between the two.
     */
    private ImageView autoFlipPlayButton;
    private String bookTitle;
    /**
     * Built from the intent extra plus File.separator, so relative "images/" and "audios/" names
     * can be appended directly. A missing extra gives the text "null" followed by the separator.
     */
    private String bookPath;
    /**
     * When false, the idle rule never fires and a page-end step is skipped by the loop's gate.
     */
    private boolean autoFlipEnabled = true;
    /**
     * When true, the auto-flip loop skips both the idle rule and the play-next step.
     */
    private boolean autoFlipPaused;
    /**
     * Set when toggleAutoFlip pauses during onPause, so that the call from onResume resumes auto
     * play without a user tap.
     */
    private boolean resumeAutoFlip;
    /**
     * These values are the pixel sizes from computeScreenSize. They are used for the widget's page
     * size and for the drag points in the page-turn message.
     */
    private int screenWidth;
    private int screenHeight;

    // ///////绘本内容和状态////////
    private int currentIndex;
    /**
     * Supplies the page bitmaps to the widget. Its count bounds the last-page checks, and its
     * bitmaps are recycled in onDestroy.
     */
    private PageAdapter pageAdapter;
    /**
     * Holds one bean per page, in the order of the data.json array, and is filled only by
     * loadBookData.
     */
    private List<PictureBookBean> pictureBooks = new ArrayList<PictureBookBean>();
    /**
     * Holds the clips of the current page; it is replaced on each page change and may be null or
     * empty when a page has none.
     */
    private List<String> audioList;
    /**
     * Passed on to BookEndActivity. In dubbing mode it also supplies the dub lists that
     * loadBookData matches to pages.
     */
    private List<PicBookMateralListBean.DataBean.ListBean> dubbingItems;
    private int bookIndex; // 配音绘本在列表中的下标
    /**
     * True after each page change until the first play-next step runs. That step then forces
     * audioIndex to 0 and, when the page has clips, turns a page-end state back into STATE_AUDIO.
     */
    private boolean firstAudioPending = true;
    /**
     * The 0-based index into audioList of the clip being played or scheduled next;
     * onAudioCompleted advances it.
     */
    private int audioIndex;
    /**
     * Equals pictureBooks.size() after loading and is the denominator of the page label.
     */
    private int pageCount;
    /**
     * Boxed flag read from the isPlayDubbing extra in initViews. It must be set before
     * loadBookData runs, because loadBookData unboxes it.
     */
    private Boolean isDubbing;
    // ///////自动隐藏和自动翻页////////
    private int barsHideCounter; // 栏显示时计数，计数到阈值时隐藏title和底部栏
    private boolean barsShown;
    private int tickCounter; // 播放音频、自动翻页等待时长的计数器
    /**
     * Callbacks set it to 1 or 2 so that the loop acts after one or two gated ticks, or to the
     * default so that the loop waits.
     */
    private int tickThreshold = DEFAULT_TICK_THRESHOLD; // tickCounter达到该值时触发下一步动作
    // //////界面状态记录////////
    private boolean audioMuted;
    /**
     * Records whether slow speed is on, so the next tap on the slow button restores 1.0 or sets
     * 0.6.
     */
    private boolean audioSlow;
    /**
     * True between onPause and the following onResume, and it tells toggleAutoFlip whether the
     * pause comes from leaving the screen.
     */
    private boolean wasPaused = false;
    /**
     * Guards the menu animations so that each open and each close starts its animation only once.
     */
    private boolean moreMenuShown;
    /**
     * Counted up by the loop on each tick while auto flip runs. Page changes, drags, the page-turn
     * message and turning auto flip off reset it to 0.
     */
    private int idleTicks;
    /**
     * The loop reads this outside the lock in its while condition, and volatile makes writes from
     * the main thread visible to it.
     */
    private volatile boolean running = true;

    /**
     * These are message codes for the handler. Only the auto-flip loop and the handler itself post
     * them.
     */
    private final int MSG_TURN_PAGE = 0;
    private final int MSG_HIDE_BARS = 1;
    private final int MSG_PLAY_NEXT = 2;

    /**
     * These playState values select the handler's action. 0 and -1 mean nothing is queued.
     */
    private final int STATE_AUDIO = 1;
    private final int STATE_PAGE_END = 2;

    /**
     * Starts at -1, and onCreate sets it to STATE_AUDIO before the first page is scheduled.
     */
    private int playState = -1;
    /**
     * Set in onCreate and cleared in onDestroy. It serves as the AudioPlayer context and as the
     * right panel's click listener.
     */
    public static BookPreview1Activity instance;
    /**
     * Both values come from the intent only in dubbing mode, and a missing share URL blocks the
     * share dialog with a toast.
     */
    private String shareUrl, shareIconUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadBookData, because it reads bookPath, isDubbing,
        // dubbingItems and bookIndex from the intent that the parsing depends on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_preview1_layout);
        NetworkUtils2.setFullScreen(this);
        instance = this;

        // The screen size is measured before the widget's page size is set below.
        computeScreenSize();
        initViews();
        loadBookData();
        if (pictureBooks != null) {
            pageCount = pictureBooks.size();
        } else {
            pageCount = 0;
        }

        // 默认第一页首先播放音频
        playState = STATE_AUDIO;
        audioIndex = 0;

        // With no pages, audioList stays null and the playCurrentAudio call below does nothing.
        if ((pictureBooks != null) && pictureBooks.size() > 0) {
            audioList = pictureBooks.get(0).getAudios();
        }
        // Passing false only schedules the clip: tickCounter 0 and threshold 1 let the loop post
        // the first play-next after about two ticks.
        playCurrentAudio(false);

        pageWidget = ((PageWidget) findViewById(R.id.main_pageWidget));
        pageWidget.setPageSize(screenWidth, screenHeight);
        pageAdapter = new PageAdapter(this, bookPath);

        pageAdapter.setData(pictureBooks);
        pageWidget.setAdapter(this.pageAdapter);
        pageWidget.animating = false;
        pageNumberView.setText(String.format("%d/%d", 1, pageCount));
        // The seek bar counts pages from 1 to pageCount, so it matches the "current/total" label.
        progressBar.setMax(pageCount);
        progressBar.setProgress(1);

        // The bars start INVISIBLE and barsShown starts false, so this call always animates them
        // in when the screen opens.
        showBars();
        this.pageWidget.setOnPageTurnListener(new PageWidget.OnPageTurnListener() {
            @Override
            public void onPageChanged(int maxIndex, int currentPosition, boolean isNext) {
                synchronized (BookPreview1Activity.this) {
                LogUtils.info("绘本当前的页数 currentPosition ========== " + currentPosition);
                BookPreview1Activity.this.pageWidget.animating = false;
                BookPreview1Activity.this.idleTicks = 0;

                // The player is stopped and firstAudioPending is set, so the next play-next step
                // starts the new page at clip 0.
                BookPreview1Activity.this.audioIndex = 0;
                BookPreview1Activity.this.tickCounter = 0;
                BookPreview1Activity.this.tickThreshold = DEFAULT_TICK_THRESHOLD;
                AudioPlayer.getInstance(instance).pause();
                AudioPlayer.getInstance(instance).paused = false;
                BookPreview1Activity.this.firstAudioPending = true;

                // The end branch runs only when isNext is false and currentPosition is at least
                // maxIndex - 1. For example, with maxIndex 10, a change to position 9 that is not
                // forward takes it, while a forward change to 9 shows page 10.
                if (isNext || (currentPosition < maxIndex - 1)) {
                    BookPreview1Activity.this.pageNumberView
                            .setText(String.format("%d/%d", currentPosition + 1,
                                    BookPreview1Activity.this.pageCount));
                    BookPreview1Activity.this.progressBar
                            .setProgress(currentPosition + 1);
                    // currentIndex is what the seek-bar listener compares against to choose a
                    // direction.
                    BookPreview1Activity.this.currentIndex = currentPosition;
                    BookPreview1Activity.this.resetAutoFlipState();

                    if (currentPosition >= 0) {
                        try {
                            playState = STATE_AUDIO;

                            // A page with no clips, or a position past the loaded pages, gets
                            // playState 0 and an empty or null list. The loop's idle rule then
                            // turns the page after 8 idle ticks instead of waiting on audio.
                            if ((pictureBooks != null) && currentPosition < pictureBooks.size()) {
                                audioList = pictureBooks.get(currentPosition).getAudios();
                                if ((audioList == null) || audioList.size() <= 0) {
                                    playState = 0;

                                    firstAudioPending = false;
                                }
                            } else {
                                playState = 0;
                                audioList = new ArrayList<String>();
                                firstAudioPending = false;
                            }
                            audioIndex = 0;
                            tickCounter = 0;
                            tickThreshold = DEFAULT_TICK_THRESHOLD;
                            // playCurrentAudio(false) schedules the page's first clip one tick
                            // out, and does nothing when the page has no clips.
                            playCurrentAudio(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return;
                } else {
                    // In dubbing mode auto play is paused rather than leaving the screen;
                    // toggleAutoFlip(false) only pauses and never resumes from here unless
                    // resumeAutoFlip is set.
                    if (isDubbing) {
                        toggleAutoFlip(false);
                        AppContext.showToast("1111");
                    } else {
                        // Outside dubbing mode this branch starts BookEndActivity, stops the loop
                        // and finishes, the same way the handler and the loop do.
                        Intent intent = new Intent();
                        intent.putExtra("pictureBookTitle", bookTitle);
                        intent.putExtra("pictureBookPath", bookPath);
                        intent.putParcelableArrayListExtra("pictureBookList", (ArrayList<? extends Parcelable>) dubbingItems);
                        intent.setClass(BookPreview1Activity.this,
                                BookEndActivity.class);
                        startActivity(intent);
                        BookPreview1Activity.this.overridePendingTransition(R.anim.anim0, R.anim.anim1);
                        BookPreview1Activity.this.running = false;
                        BookPreview1Activity.this.tickCounter = 0;
                        BookPreview1Activity.this.tickThreshold = DEFAULT_TICK_THRESHOLD;
                        BookPreview1Activity.this.finish();
                    }
                }
                }
            }


            // A tap shows the bars if they are hidden and hides them if they are shown.
            @Override
            public void onPageTapped() {
                if (!barsShown) {
                    showBars();
                } else {
                    hideBars();
                }
                pageWidget.animating = false;
            }

            // Restarting the idle count at the start of a drag keeps the loop from sending a
            // page-turn message in the middle of a manual turn.
            @Override
            public void onPageDragStarted() {
                synchronized (BookPreview1Activity.this) {
                    idleTicks = 0;
                }
            }

            // Closes the more menu whenever the page is dragged.
            @Override
            public void onPageDragged() {
                dismissMoreMenuIfVisible();
            }
        });

        // 设置seekbar的监听器
        progressBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            // p is a 1-based page and is clamped to at least 1. turnToPage receives p when moving
            // back and p - 2 when moving forward, floored at 0. For example, from currentIndex 2 a
            // drop on 6 passes 4 forward, and a drop on 1 passes 1 backward.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int p = seekBar.getProgress();
                LogUtils.info("seekBar.getProgress() ======= " + p);
                LogUtils.info("currentIndex ======= " + currentIndex);
                if (p <= 0) p = 1;
                // Dropping on the current page only restores the bar position and the label.
                if ((p - 1) == currentIndex) {
                    seekBar.setProgress(p);
                    pageNumberView.setText(String.format("%d/%d", p, pageCount));
                } else {
                    boolean backward = (p - 1) < currentIndex;
                    int target = backward ? p : p - 2;
                    pageWidget.turnToPage(target < 0 ? 0 : target, backward);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // This also fires for programmatic setProgress calls, so the label follows page
            // changes as well as dragging.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                pageNumberView.setText(String.format("%d/%d", progress, pageCount));
            }
        });

        // 自动播放线程
        Thread autoplayThread = new Thread(new AutoFlipRunnable());
        // The loop runs until running becomes false, either in onDestroy or on one of the paths to
        // BookEndActivity, or until its thread is interrupted.
        autoplayThread.start();

        // onDestroy removes this activity from the stack through finishIfFinishing.
        ActivityStack.getInstance().push(this);

        // The widget's entry lists the two page image ids, and onDestroy passes this map to
        // BitmapRecycler.
        touchRegions.put(pageWidget,
                new int[]{R.id.item_layout_leftImage, R.id.item_layout_rightImage});
    }

    /**
     * Expects a JSON array with one object per page, each with an "images" name array and either
     * an "audios" name array or a "content_id". For example,
     * {"images":["a.jpg"],"audios":["a.mp3"]} becomes images/a.jpg and audios/a.mp3. Empty text
     * leaves pictureBooks empty, and a parse failure keeps the pages read before it.
     */
    private void loadBookData() {
        String pictureBookJsonStr = FileUtils2.readText(bookPath, "data.json");
        LogUtils.info("pictureBookJsonStr =====" + pictureBookJsonStr);
        if (!TextUtils.isEmpty(pictureBookJsonStr)) {
            try {
                if (pictureBooks == null) {
                    pictureBooks = new ArrayList<PictureBookBean>();
                } else {
                    pictureBooks.clear();
                }

                JSONArray jsonArray = new JSONArray(pictureBookJsonStr);
                LogUtils.debug("indexxxx222", jsonArray.length() + "__");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PictureBookBean pictureBook = new PictureBookBean();
                        // A non-object element gives null here. The NullPointerException that
                        // follows is caught below and ends the parse with the pages read so far.
                        JSONObject object = jsonArray.optJSONObject(i);

                        JSONArray images = object.optJSONArray("images");
                        List<String> imgs = new ArrayList<String>();
                        LogUtils.debug("indexxxx", String.valueOf(images));
                        if (images != null && images.length() > 0) {
                            for (int j = 0; j < images.length(); j++) {

                                String imgName = images.optString(j);
                                imgs.add("images/" + imgName);
                            }
                        }
                        pictureBook.setImages(imgs);

                        // 配音
                        List<String> audios = new ArrayList<String>();
                        if (isDubbing) {
                            // optInt gives 0 when content_id is absent. Every dub entry of the
                            // chosen book whose content id equals the page's is added in list
                            // order, so a page can get several clips or none.
                            int contentId = object.optInt("content_id");
                            //绘本列表-----配音绘本，该绘本下的所有配音列表
                            if (dubbingItems != null && bookIndex < dubbingItems.size()) {
                                List<StudentPicBookTapeListBean.DataBean.ListBean.DubListBean> dub_list
                                        = dubbingItems.get(bookIndex).getDub_list();
                                if (dub_list != null) {
                                    for (int j = 0; j < dub_list.size(); j++) {
                                        StudentPicBookTapeListBean.DataBean.ListBean.DubListBean dubListBean = dub_list.get(j);
                                        int content_id = dubListBean.getContent_id();
                                        LogUtils.debug("contentId", contentId + "___" + content_id);
                                        if (content_id == contentId) {
                                            String dubbing_audio = dubListBean.getDubbing_audio();
                                            audios.add(dubbing_audio);
                                        }
                                    }
                                }
                            }
                        } else {
                            JSONArray audioNames = object.optJSONArray("audios");
                            if (audioNames != null && audioNames.length() > 0) {
                                for (int j = 0; j < audioNames.length(); j++) {
                                    String audioName = audioNames.optString(j);
                                    audios.add("audios/" + audioName);
                                }
                            }
                        }

                        LogUtils.debug("indexxxx11", audios.size() + "___");
                        pictureBook.setAudios(audios);
                        pictureBooks.add(pictureBook);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With tag false the clip is only scheduled: the loop posts play-next on the next tick that
     * passes its gate. With tag true the clip is played right away on the calling thread, using
     * the same path rule as the handler. It does nothing when the list is empty or audioIndex is
     * past its end.
     */
    private void playCurrentAudio(boolean tag) {
        try {
            if (audioList != null && audioList.size() > 0) {
                if (audioIndex < audioList.size()) {
                    if (!tag) {
                        tickCounter = 0;
                        tickThreshold = 1;
                    } else {
                        try {
                            AudioPlayer.getInstance(instance).pause();
                            AudioPlayer.getInstance(instance).paused = false;

                            String audioPath = "";
                            if (isDubbing) {
                                audioPath = audioList.get(audioIndex);

                                String name = FileUtils2.getFileName(audioPath);
                                boolean exists = FileUtils2.exists(AppContext
                                        .getInstance().picBooksDir
                                        + name);
                                if (exists) {
                                    audioPath = AppContext.getInstance()
                                            .picBooksDir + name;
                                }

                                LogUtils.debug("audioPath", " AAAAAAAAAAAAAA111111111 " + audioPath);
                            } else {
                                audioPath = bookPath + audioList.get(audioIndex);
                            }
                            AudioPlayer.getInstance(instance).playPath(audioPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // The listener is registered before any clip can play, so completion callbacks always
        // reach onAudioCompleted.
        AudioPlayer.getInstance(instance).setListener(this);
        bookTitle = getIntent().getStringExtra("pictureBookTitle");
        bookPath = getIntent().getStringExtra("pictureBookPath") + File.separator;

        // Without the extras, isDubbing is false and bookIndex is -1.
        isDubbing = getIntent().getBooleanExtra("isPlayDubbing", false);
        bookIndex = getIntent().getIntExtra("pictureBookIndex", -1);
        if (isDubbing) {
            // In dubbing mode the dub list is read from the other activity's static instance. If
            // that activity is gone, dubbingItems stays null and every page gets an empty clip
            // list.
            if (StudentPicBookTapeListActivity.instance != null) {
                dubbingItems = StudentPicBookTapeListActivity.instance.materialList;
            }
            shareUrl = getIntent().getStringExtra("share_url");
            shareIconUrl = getIntent().getStringExtra("picbook_image");
        } else {
            dubbingItems = getIntent().getParcelableArrayListExtra("pictureBookList");
        }

        titleSwitcher = (ViewAnimator) findViewById(R.id.switcher_title);
        bottomSwitcher = (ViewAnimator) findViewById(R.id.switcher_bottom);
        rightControlSwitcher = (ViewAnimator) findViewById(R.id.right_control_switcher);
        // All three bars start INVISIBLE; showBars makes each one visible when its slide-in
        // animation starts.
        titleSwitcher.setVisibility(View.INVISIBLE);
        bottomSwitcher.setVisibility(View.INVISIBLE);
        rightControlSwitcher.setVisibility(View.INVISIBLE);

        ImageView backButton = (ImageView) findViewById(R.id.back_btn);
        moreButton = (ImageView) findViewById(R.id.picture_book_more_btn);
        moreLayout = (LinearLayout) findViewById(R.id.picture_book_more_layout);

        audioSwitchButton = (TextView) findViewById(R.id.picture_book_audioswitch_btn);
        audioSlowButton = (TextView) findViewById(R.id.picture_book_audioslow_btn);
        autoFlipButton = (TextView) findViewById(R.id.picture_book_autoflip_btn);

        TextView bookName = (TextView) findViewById(R.id.picture_book_name_tv);
        bookName.setText(this.bookTitle);

        autoFlipPlayButton = (ImageView) findViewById(R.id.auto_flip_play_btn);
        rereadButton = (ImageView) findViewById(R.id.picture_book_reread_btn);
        pageNumberView = (TextView) findViewById(R.id.pageNumber);
        progressBar = (MySeekBar) findViewById(R.id.progress);

        FontHelper.getInstance(this).applyTypeface(bookName);
        FontHelper.getInstance(this).applyTypeface(pageNumberView);
        FontHelper.getInstance(this).applyTypeface(audioSwitchButton);
        FontHelper.getInstance(this).applyTypeface(audioSlowButton);
        FontHelper.getInstance(this).applyTypeface(autoFlipButton);

        // Auto play starts in the running state, so the pause icon is shown first.
        autoFlipPlayButton.setImageResource(R.drawable.auto_flip_pause_icon);

        if (isDubbing) {
            moreButton
                    .setImageResource(R.drawable.picbook_dub_share_icon);
            rereadButton
                    .setImageResource(R.drawable.picbook_dub_auto_icon);

            // For every event except ACTION_DOWN, the parent is told not to intercept; on
            // ACTION_DOWN interception is allowed again. Returning false leaves click handling to
            // the view.
            moreButton.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
            });
        } else {
            moreButton
                    .setImageResource(R.drawable.picture_book_more_default_icon);
            rereadButton
                    .setImageResource(R.drawable.picture_book_reread_btn_selector);
        }

        // autoFlipEnabled starts true, so the check icon is shown on the auto-flip button.
        if (!autoFlipEnabled) {
            setSelectedIcon(autoFlipButton, false);
        } else {
            setSelectedIcon(autoFlipButton, true);
        }
        autoFlipPaused = false;
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        audioSwitchButton.setOnClickListener(this);
        audioSlowButton.setOnClickListener(this);
        autoFlipButton.setOnClickListener(this);
        autoFlipPlayButton.setOnClickListener(this);
        rereadButton.setOnClickListener(this);

        // When this animation ends, the menu is left VISIBLE.
        expandAnimation = AnimationUtils.loadAnimation(this,
                R.anim.view_expand_anim);
        expandAnimation.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                BookPreview1Activity.this.moreLayout.setVisibility(View.VISIBLE);
            }
        });

        // When this animation ends, the menu is set to GONE, which toggleMoreMenu reads as closed.
        collapseAnimation = AnimationUtils.loadAnimation(this,
                R.anim.view_close_anim);
        collapseAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moreLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * setCompoundDrawables draws nothing unless bounds are set, so the bounds are taken from the
     * drawable's minimum size. Passing false removes the right-side icon.
     */
    private void setSelectedIcon(TextView textView, boolean isSelect) {
        if (isSelect) {
            Drawable selectIcon = getResources().getDrawable(
                    R.drawable.picture_book_select_icon);
            selectIcon.setBounds(0, 0, selectIcon.getMinimumWidth(),
                    selectIcon.getMinimumHeight());
            textView.setCompoundDrawables(null, null, selectIcon, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // wasPaused is set before toggleAutoFlip. That way pausing a running auto play records
        // resumeAutoFlip, and onResume brings it back. If auto play was already paused, this call
        // changes nothing.
        this.wasPaused = true;
        toggleAutoFlip(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only when resumeAutoFlip was recorded in onPause. The first onResume after
        // onCreate skips this step because wasPaused is still false.
        if (wasPaused) {
            BookPreview1Activity.this.toggleAutoFlip(false);
        }
        wasPaused = false;
    }

    @Override
    public synchronized void onClick(View v) {
        switch (v.getId()) {
            default:
                return;
            case R.id.back_btn:
                dismissMoreMenuIfVisible();
                finish();
                return;
            case R.id.picture_book_more_btn:
                if (isDubbing) {

                    // Without a share URL, only a toast is shown. Otherwise a share bean with the
                    // book title, URL and icon is handed to the share dialog.
                    if (StringUtils2.isEmpty(shareUrl)) {
                        AppContext.showToast("链接不存在");
                        return;
                    }

                    BLShareContentBean shareContent = new BLShareContentBean();
                    shareContent.setShareTargetType(103);
                    shareContent.setShareTitle(bookTitle);
                    shareContent.setShareContent("我又完成了一本绘本的配音");
                    shareContent.setShareContentUrl(shareUrl);
                    shareContent.setShareIconUrl(shareIconUrl);
                    shareContent.setShareType(1);
                    ShareDialogHelper.getInstance().showShareDialog(
                            BookPreview1Activity.this, shareContent,
                            null);
                } else {
                    toggleMoreMenu();
                }
                return;
            case R.id.picture_book_audioswitch_btn:
                // Resetting barsHideCounter keeps the bars on screen for another full 12 ticks
                // after each option tap.
                this.barsHideCounter = 0;
                if (this.audioMuted) {
                    AudioPlayer.getInstance(instance).unmute();
                    BookPreview1Activity.this.setSelectedIcon(
                            this.audioSwitchButton, false);
                    AppContext.showToast("已关闭静音");
                } else {
                    AudioPlayer.getInstance(instance).mute();
                    BookPreview1Activity.this.setSelectedIcon(
                            this.audioSwitchButton, true);
                    AppContext.showToast("已开启静音");
                }
                audioMuted = !audioMuted;
                return;
            case R.id.picture_book_audioslow_btn:
                this.barsHideCounter = 0;
                if (this.audioSlow) {
                    AudioPlayer.getInstance(instance).setSpeed(1.0F);
                    BookPreview1Activity.this.setSelectedIcon(
                            this.audioSlowButton, false);
                    AppContext.showToast("已关闭慢读");
                } else {
                    AudioPlayer.getInstance(instance).setSpeed(0.6F);
                    BookPreview1Activity.this.setSelectedIcon(
                            this.audioSlowButton, true);
                    AppContext.showToast("已开启慢读");
                }
                audioSlow = !audioSlow;
                return;
            // Both branches set the pause icon, and autoFlipPaused is cleared. Turning auto flip
            // on sets threshold 2, so a waiting step fires within about three ticks. Turning it
            // off resets idleTicks.
            case R.id.picture_book_autoflip_btn:
                this.barsHideCounter = 0;
                if (this.autoFlipEnabled) {
                    this.autoFlipPlayButton
                            .setImageResource(R.drawable.auto_flip_pause_icon);
                    BookPreview1Activity.this.setSelectedIcon(
                            this.autoFlipButton, false);
                    AppContext.showToast("已开启手动翻页");
                } else {
                    this.autoFlipPlayButton
                            .setImageResource(R.drawable.auto_flip_pause_icon);
                    BookPreview1Activity.this.setSelectedIcon(
                            this.autoFlipButton, true);
                    this.tickCounter = 0;
                    this.tickThreshold = 2;
                    AppContext.showToast("已开启自动翻页");
                }
                // A player left paused is resumed whenever auto flip is toggled either way.
                if (AudioPlayer.getInstance(instance).paused) {
                    AudioPlayer.getInstance(instance).play();
                }
                autoFlipPaused = false;
                autoFlipEnabled = !autoFlipEnabled;
                if (!autoFlipEnabled) {
                    this.idleTicks = 0;
                }
                return;
            case R.id.picture_book_reread_btn:
                try {
                    this.barsHideCounter = 0;
                    dismissMoreMenuIfVisible();

                    // Only pages with clips react. The first clip plays at once, and the default
                    // threshold holds the loop until onAudioCompleted schedules the next clip.
                    if ((audioList != null) && (audioList.size() > 0)) {
                        playState = STATE_AUDIO;
                        this.tickCounter = 0;
                        audioIndex = 0;
                        tickThreshold = DEFAULT_TICK_THRESHOLD;

                        playCurrentAudio(true);
                        resetAutoFlipState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.auto_flip_play_btn:
                // The play/pause button always passes true, so a paused auto play resumes even
                // when resumeAutoFlip is not set.
                dismissMoreMenuIfVisible();
                toggleAutoFlip(true);
                break;
        }
    }

    /**
     * There are two states. When running, the call pauses the player, shows the play icon, holds
     * the tick threshold, and records resumeAutoFlip only during onPause. When paused, it resumes
     * only if flag or resumeAutoFlip is set; then it restarts a player that is not stopped and
     * fires the next step after one tick. Otherwise it leaves the state unchanged.
     */
    private synchronized void toggleAutoFlip(boolean flag) {
        barsHideCounter = 0;
        if (!autoFlipPaused) {
            autoFlipPlayButton
                    .setImageResource(R.drawable.auto_flip_play_icon);
            AudioPlayer.getInstance(instance).pause();
            tickCounter = 0;
            tickThreshold = DEFAULT_TICK_THRESHOLD;
            if (wasPaused) {
                resumeAutoFlip = true;
            } else {
                resumeAutoFlip = false;
            }
            autoFlipPaused = !autoFlipPaused;
        } else {
            if (flag || resumeAutoFlip) {
                autoFlipPlayButton
                        .setImageResource(R.drawable.auto_flip_pause_icon);
                if (!AudioPlayer.getInstance(instance).stopped) {
                    AudioPlayer.getInstance(instance).play();
                }
                tickCounter = 0;
                tickThreshold = 1;
                resumeAutoFlip = false;
                autoFlipPaused = !autoFlipPaused;
            }
        }
    }

    /**
     * Called on page change and reread so a new page always starts with auto play running.
     * resumeAutoFlip is left unchanged.
     */
    private void resetAutoFlipState() {
        autoFlipPaused = false;
        autoFlipPlayButton.setImageResource(R.drawable.auto_flip_pause_icon);
    }

    /**
     * The menu opens only from GONE and closes only from VISIBLE; an INVISIBLE menu is left as it
     * is.
     */
    private void toggleMoreMenu() {
        barsHideCounter = 0;
        if (moreLayout.getVisibility() == View.GONE) {
            moreLayout.setVisibility(View.VISIBLE);
            moreButton
                    .setImageResource(R.drawable.picture_book_more_select_icon);
            showMoreMenu();
        } else if (moreLayout.getVisibility() == View.VISIBLE) {
            moreButton
                    .setImageResource(R.drawable.picture_book_more_default_icon);
            hideMoreMenu();
        }
    }

    /**
     * Unlike toggleMoreMenu, this method only closes the menu. It is used by back, drag, reread,
     * the play button and hideBars.
     */
    private void dismissMoreMenuIfVisible() {
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreButton
                    .setImageResource(R.drawable.picture_book_more_default_icon);
            hideMoreMenu();
        }
    }

    /**
     * The moreMenuShown flag keeps a second call from restarting the expand animation.
     */
    private void showMoreMenu() {
        if (!moreMenuShown) {
            moreMenuShown = true;
            moreLayout.startAnimation(expandAnimation);
        }
    }

    /**
     * The moreMenuShown flag keeps a second call from restarting the collapse animation.
     */
    private void hideMoreMenu() {
        if (moreMenuShown) {
            moreMenuShown = false;
            moreLayout.startAnimation(collapseAnimation);
        }
    }

    @Override
    public synchronized void onAudioCompleted() {

        this.tickCounter = 0;
        tickThreshold = DEFAULT_TICK_THRESHOLD;
        LogUtils.debug("indexxxx", audioIndex + "_____" + audioList.size());
        audioIndex++;
        if ((audioList != null) && (audioIndex < audioList.size())) {
            playState = STATE_AUDIO;
            playCurrentAudio(false);
        } else {
            playState = STATE_PAGE_END;

            this.tickCounter = 0;
            tickThreshold = 2;
        }
    }

    @Override
    public void onAudioProgress(int progress) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared player is released and running is cleared, which stops the loop after its
        // current sleep.
        AudioPlayer.getInstance(this).release();
        running = false;
        instance = null;
        BitmapRecycler.recycleViews(touchRegions);
        touchRegions.clear();
        touchRegions = null;
        // The adapter's background bitmap and each page bitmap are recycled here, after the views
        // in touchRegions.
        pageAdapter.backgroundBitmap.recycle();
        pageAdapter.backgroundBitmap = null;
        for (int i = 0; i < pageAdapter.bitmaps.size(); i++) {
            pageAdapter.bitmaps.get(i).recycle();
        }
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    /**
     * Screens 320 px wide or narrower are scaled by density and rounded up; for example, 320 px at
     * density 1.5 becomes 480. Wider screens keep their raw pixel size.
     */
    private void computeScreenSize() {
        Display d = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        float density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (screenWidth <= 320) {
            screenWidth = (int) Math.ceil(screenWidth * density);
            screenHeight = (int) Math.ceil(screenHeight * density);
        }
    }

    /**
     * Slides the title down from above, the bottom bar up from below and the right panel in from
     * the right, each over 200 ms. Returning early when the bars are already shown keeps the
     * animations from replaying.
     */
    private synchronized void showBars() {
        if (barsShown)
            return;
        barsHideCounter = 0;
        barsShown = true;
        TranslateAnimation titleAnimation = new TranslateAnimation(0, 0, -titleSwitcher.getHeight(), 0);
        titleAnimation.setDuration(200);
        titleAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                titleSwitcher.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        titleSwitcher.startAnimation(titleAnimation);
        TranslateAnimation bottomAnimation = new TranslateAnimation(0, 0, bottomSwitcher.getHeight(), 0);
        bottomAnimation.setDuration(200);
        bottomAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                bottomSwitcher.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        bottomSwitcher.startAnimation(bottomAnimation);
        TranslateAnimation rightAnimation = new TranslateAnimation(rightControlSwitcher.getWidth(), 0, 0, 0);
        rightAnimation.setDuration(200);
        rightAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                rightControlSwitcher.setVisibility(View.VISIBLE);
                rightControlSwitcher.setOnClickListener(instance);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        rightControlSwitcher.startAnimation(rightAnimation);
    }

    /**
     * Runs the reverse of showBars and also closes the more menu. Each bar becomes INVISIBLE when
     * its animation ends, and the right panel loses its click listener at that point.
     */
    private synchronized void hideBars() {
        if (!barsShown)
            return;
        barsHideCounter = 0;
        barsShown = false;
        BookPreview1Activity.this.dismissMoreMenuIfVisible();
        TranslateAnimation titleAnimation = new TranslateAnimation(0, 0, 0, -titleSwitcher.getHeight());
        titleAnimation.setDuration(200);
        titleAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleSwitcher.setVisibility(View.INVISIBLE);
            }
        });
        titleSwitcher.startAnimation(titleAnimation);
        TranslateAnimation bottomAnimation = new TranslateAnimation(0, 0, 0, bottomSwitcher.getHeight());
        bottomAnimation.setDuration(200);
        bottomAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomSwitcher.setVisibility(View.INVISIBLE);
            }
        });
        bottomSwitcher.startAnimation(bottomAnimation);
        TranslateAnimation rightAnimation = new TranslateAnimation(0, rightControlSwitcher.getWidth(), 0, 0);
        rightAnimation.setDuration(200);
        rightAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rightControlSwitcher.setVisibility(View.INVISIBLE);
                rightControlSwitcher.setOnClickListener(null);
            }
        });
        rightControlSwitcher.startAnimation(rightAnimation);
    }

    // 自动播放线程
    class AutoFlipRunnable implements Runnable {
        // 自动翻页的核心：不操作翻页的时候，idleTicks会累计增长；到达阈值时，自动发送一条翻页消息
        @Override
        public void run() {
            // An InterruptedException or any other exception ends the loop, and auto play stops
            // for the rest of the activity's life.
            try {
                while (running) {
                    // The lock is not held during the sleep, so clicks and callbacks run between
                    // ticks.
                    Thread.sleep(500);
                    synchronized (BookPreview1Activity.this) {
                    // The idle rule applies only while auto flip is on and not paused. Because
                    // idleTicks goes up on every such tick, a page without clips triggers a page
                    // turn at the 8th tick after its last reset.
                    if (autoFlipEnabled && !autoFlipPaused) {
                        // Pages that have clips never use this rule; they advance through
                        // STATE_PAGE_END after their last clip.
                        if ((idleTicks >= 8) && (audioList == null || audioList.size() <= 0)) {
                            // 如果累计静止时间超过4秒,则发送自动翻页消息
                            if (pageWidget.currentPage < pageAdapter.getCount() - 1) {
                                Message msg = new Message();
                                msg.what = MSG_TURN_PAGE;
                                handler.sendMessage(msg);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("pictureBookTitle", bookTitle);
                                intent.putExtra("pictureBookPath", bookPath);
                                intent.putParcelableArrayListExtra("pictureBookList", (ArrayList<? extends Parcelable>) dubbingItems);
                                intent.setClass(BookPreview1Activity.this,
                                        BookEndActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim0,
                                        R.anim.anim1);
                                running = false;
                                tickCounter = 0;
                                tickThreshold = DEFAULT_TICK_THRESHOLD;
                                finish();
                            }
                        }
                        idleTicks++;
                    }

                    // Auto hidden title and bottom bar
                    if (barsShown) {
                        // Once the counter reaches 12, a hide message is posted on every tick
                        // until hideBars clears barsShown and resets the counter.
                        barsHideCounter++;
                        if (barsHideCounter >= 12) {
                            // Hide title and bottom bar after 6 seconds,
                            // barsHideCounter is reset every time the
                            // bars are shown.
                            Message msg = new Message();
                            msg.what = MSG_HIDE_BARS;
                            handler.sendMessage(msg);
                        }
                    }

                    // Start to play next audio
                    if (((AudioPlayer.getInstance(instance).isPlaying() || audioList == null || audioIndex >= audioList.size()) && playState != STATE_PAGE_END) || autoFlipPaused || (playState == STATE_PAGE_END && !autoFlipEnabled)) {
                        // The tick is skipped, without advancing tickCounter, in four cases: a
                        // clip is playing; no clip remains outside page end; auto flip is paused;
                        // or the page has ended with auto flip off. So tickCounter counts only
                        // ticks on which a step is waiting.
                        continue;
                    }
                    // Threshold 1 fires on the second gated tick and threshold 2 on the third. A
                    // message is posted on each later gated tick until playback starts or the
                    // state changes.
                    if (tickCounter >= tickThreshold) {

                        // This is the same first-play correction the handler makes; whichever runs
                        // first clears firstAudioPending.
                        if (firstAudioPending) {
                            firstAudioPending = false;
                            if (audioIndex > 0) {
                                LogUtils.debug("对当前要播放的音频进行修正00",
                                        "对当前要播放的音频进行修正00");
                                audioIndex = 0;
                            }
                            if ((audioList != null) && (audioList.size() > 0)
                                    && playState == STATE_PAGE_END) {
                                playState = STATE_AUDIO;
                                LogUtils.debug("对当前要播放的状态进行修正00",
                                        "对当前要播放的状态进行修正00");
                            }
                        }

                        // The handler decides from playState whether this message plays a clip or
                        // ends the page.
                        Message msg = new Message();
                        msg.what = MSG_PLAY_NEXT;
                        handler.sendMessage(msg);
                    }

                    // The counter advances only on ticks that pass the gate, whether or not a
                    // message was posted.
                    tickCounter++;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
