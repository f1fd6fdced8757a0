/*
 * Hosts the comment thread for one weekly letter: loads it through WeeklyCommentPresenter, shows
 * it in a SuperRecyclerView, and sends text, voice, photo and video comments or replies. Each send
 * goes through presenter.displayComment, and the presenter calls back into the View2 methods below
 * to insert the item, then publish or upload it. currentReply holds the target of the next send
 * and drives keyboard-aware scrolling. Photos are compressed on a worker thread that reports to
 * uploadHandler. Three parallel lists act as a back stack when onNewIntent switches to another
 * weekly id.
 */
package com.ixnolia.app.weeklycomment.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.garvafen.basemoudle.PermissionManager;
import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.ImageCompressor;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.videorecord.ui.activity.MediaRecorderActivity;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.weeklycomment.adapter.CommentAdapter;
import com.ixnolia.app.weeklycomment.adapter.EmojiGridAdapter;
import com.ixnolia.app.weeklycomment.adapter.EmojiPagerAdapter;
import com.ixnolia.app.weeklycomment.bean.Comment;
import com.ixnolia.app.weeklycomment.bean.Comment.CommentType;
import com.ixnolia.app.weeklycomment.bean.Comment2;
import com.ixnolia.app.weeklycomment.bean.CommentData;
import com.ixnolia.app.weeklycomment.bean.CommentDetail;
import com.ixnolia.app.weeklycomment.bean.CommentItem;
import com.ixnolia.app.weeklycomment.utils.KeyboardUtils;
import com.ixnolia.app.weeklycomment.utils.EmojiUtils;
import com.ixnolia.app.weeklycomment.mvp.contract.WeeklyCommentContract;
import com.ixnolia.app.weeklycomment.mvp.presenter.WeeklyCommentPresenter;
import com.ixnolia.app.weeklycomment.selectphoto.CameraConfig;
import com.ixnolia.app.weeklycomment.selectphoto.ImageGridActivity;
import com.ixnolia.app.weeklycomment.selectphoto.SelectPhotoState;
import com.ixnolia.app.weeklycomment.widgets.ExpandGridView;
import com.ixnolia.app.weeklycomment.widgets.RecordButton;
import com.ixnolia.app.weeklycomment.widgets.helper.KeyboardHelper;
import com.bumptech.glide.Glide;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the presenter's view (WeeklyCommentContract.View2) and the shared click handler for
 * the toolbar, send button, media buttons and emoji toggles. The public setModeVoice,
 * setModeKeyboard, toggleMore and editClick methods take a View, the signature used by layout
 * onClick attributes.
 */
public class MainActivity extends BaseAppCompatActivity implements OnClickListener, WeeklyCommentContract.View2 {

    protected static final String TAG = "MainActivity";

    public static final int REQUEST_CODE_DEFAULT = 1;
    public static final String EASEMOB_IMG = "EASEMOBIMG";
    private static final int REQUEST_CODE_EXTRA = 2;

    /**
     * Created in onCreate before any list or input setup, because the adapter callback and the
     * refresh listener both use it; onDestroy detaches it.
     */
    private WeeklyCommentPresenter presenter;
    private CommentAdapter commentAdapter;
    private SuperRecyclerView commentList;
    /**
     * Shared by the list, the keyboard layout listener and recordItemHeight, which all read or set
     * scroll positions through it.
     */
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private RelativeLayout bodyLayout;
    private LinearLayout editTextBody;
    private Button bottomSendButton;
    private TextView emptyTextView;
    /**
     * These four heights feed calcScrollOffset. The global layout listener writes the screen,
     * keyboard and input-bar heights, and recordItemHeight writes the height of the row being
     * answered.
     */
    private int screenHeight;
    private int editTextBodyHeight;
    private int keyboardHeight;
    private int itemHeight;
    private int replyOffset;
    /**
     * Target of the next send. A null value makes each send path create a Comment with position -1
     * and type NEW. A non-null value carries the list position, the reply type and the addressee
     * set by showNewComment or showComments.
     */
    private Comment currentReply;

    Toolbar toolbar;
    ImageView toolbarLeftImg;
    TextView toolbarTitle;
    ImageView toolbarRightImg;

    /**
     * Read from the "isQuickReplay" extra. When true the input bar is hidden, the presenter
     * fetches in quick mode and load-more paging is enabled.
     */
    public boolean quickReply;
    /**
     * Id of the weekly letter whose comments are shown. It is sent to the presenter as a string
     * and swapped by onNewIntent or by popping the back stack.
     */
    private int weeklySendId;

    private LinearLayout inputLayout;

    private RelativeLayout editTextLayout;
    private View keyboardModeButton;
    private EditText inputEditText;
    private View sendButton;

    private ViewPager viewPager;

    private ImageView emoticonsNormal;
    private ImageView emoticonsChecked;
    private LinearLayout faceContainer;
    private LinearLayout buttonContainer;

    private RecordButton recordButton;

    private Button moreButton;
    private View moreLayout;
    private InputMethodManager inputMethodManager;

    private View voiceModeButton;
    private List<String> emojiNames;
    String inputTitle;
    String[] sendPaths;

    /**
     * commentType, commentToUserId and commentToUserName arrive through onNewIntent and are
     * applied to currentReply on the next page-1 load in showComments. A commentType of 0 maps to
     * PUBLIC and any other value to REPLY.
     */
    private int commentType;
    private String commentToUserId = "";
    private String commentToUserName;
    /**
     * -1 means no comment should be opened for reply after loading; any other value is matched
     * against Comment2.getId() in showComments.
     */
    private int currentCommentId = -1;


    private KeyboardHelper keyboardHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_replay_comment_layout);
        presenter = new WeeklyCommentPresenter(this);

        instance = this;

        // initListViews must run before initInputViews. It reads the quickReply extra that
        // initInputViews uses to show or hide the input bar, and it creates commentAdapter, which
        // the recorder callback later passes to the presenter.
        initListViews();

        initInputViews();

        initEmoticonButtons();

        // Posting to the swipe view delays the first refresh until the view is attached, so the
        // spinner can show; the refresh listener then waits another 2000 ms before fetching page
        // 1.
        commentList.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                commentList.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });

        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        if (null != presenter) {
            presenter.detachView();
        }
        // Stops voice playback that an adapter row may have started, so audio does not outlive the
        // screen.
        if (AudioPlayer2.getInstance().playing) {
            AudioPlayer2.getInstance().reset();
        }
        // Clearing the static reference and setting running to false ends the photo worker loop at
        // its next check.
        instance = null;
        super.onDestroy();
        running = false;

        System.gc();

        ActivityStack.getInstance().finishIfFinishing(this);
    }


    /**
     * Binds the input bar, emoji pager and voice recorder, and wires the text watcher that
     * switches between the more button and the send button.
     */
    private void initInputViews() {
        //输入框，编辑框
        inputLayout = findViewById(R.id.input_layout);
        inputEditText = findViewById(R.id.et_sendmessage);
        emptyTextView = findViewById(R.id.empty_tv);

        keyboardModeButton = findViewById(R.id.btn_set_mode_keyboard);
        editTextLayout = findViewById(R.id.edittext_layout);
        voiceModeButton = findViewById(R.id.btn_set_mode_voice);
        sendButton = findViewById(R.id.btn_send);
        recordButton = findViewById(R.id.btn_press_to_speak);

        viewPager = findViewById(R.id.vPager);
        faceContainer = findViewById(R.id.ll_face_container);
        buttonContainer = findViewById(R.id.ll_btn_container);
        //创建 emoji表情图
        emoticonsNormal = findViewById(R.id.iv_emoticons_normal);
        emoticonsChecked = findViewById(R.id.iv_emoticons_checked);
        moreButton = (Button) findViewById(R.id.btn_more);
        emoticonsNormal.setVisibility(View.VISIBLE);
        emoticonsChecked.setVisibility(View.INVISIBLE);
        moreLayout = findViewById(R.id.more);

        // initInputViews runs after initListViews and sets the activity as the click listener of
        // btn_send, so the onClick btn_send branch is what handles text sends.
        sendButton.setOnClickListener(this);
        inputEditText.setHint("发表家长信评论：");
        inputEditText.setHintTextColor(Color.parseColor("#dddddd"));

        recordButton.setSavePath(AppContext.getInstance().videoCacheDir);
        // When a recording finishes, the file is sent as a voice comment to the current reply
        // target, or as a new top-level comment when no target is set.
        recordButton.setOnFinishedRecordListener(new RecordButton.OnRecordFinishedListener() {

            @Override
            public void onFinishedRecord(String audioPath, long duration) {
                Log.i("录音完成", "录音完成 = " + audioPath);
                recordButton.setText(getResources().getString(R.string.input_button_pushtotalk));
                String path = "file://" + audioPath;
                if (null == currentReply) {
                    currentReply = new Comment();
                    currentReply.position = -1;
                    currentReply.commentType = CommentType.NEW;
                }
                // RecordButton reports milliseconds and the comment stores whole seconds,
                // truncated; for example 4500 ms becomes 4.
                currentReply.duration = (int) (duration / 1000);

                currentReply.contentType = 2;
                presenter.displayComment(commentAdapter, path, currentReply);
            }

            @Override
            public void onRecordStateChanged(int audioState) {

                // Only updates the button label for the states the recorder reports; values
                // outside 1 to 4 leave the label unchanged.
                switch (audioState) {
                    case 1:
                        recordButton.setText(getResources().getString(R.string.input_button_pushtotalk));
                        break;
                    case 2:
                        recordButton.setText(getResources().getString(R.string.zeffect_recordbutton_release_end));
                        break;
                    case 3:
                        recordButton.setText(getResources().getString(R.string.zeffect_recordbutton_release_end));
                        break;
                    case 4:
                        recordButton.setText(getResources().getString(R.string.zeffect_recordbutton_releasing_finger_to_cancal_send));
                        break;
                    default:
                        break;

                }
            }
        });

        // Quick-reply mode shows the thread read-only, so the whole input bar is hidden.
        if (quickReply) {
            inputLayout.setVisibility(View.GONE);
        } else {
            inputLayout.setVisibility(View.VISIBLE);
        }
        // 35 names give two pages: page 1 holds the first 20 and page 2 the remaining 15, and each
        // page also ends with a delete cell.
        emojiNames = createEmojiNames(35);
        List<View> views = new ArrayList<View>();
        View gv1 = createEmojiPage(1);
        View gv2 = createEmojiPage(2);
        views.add(gv1);
        views.add(gv2);

        viewPager.setAdapter(new EmojiPagerAdapter(views));

        editTextLayout.requestFocus();
        // Tapping the text field collapses the emoji and more panels, leaving only the keyboard.
        inputEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moreLayout.setVisibility(View.GONE);
                emoticonsNormal.setVisibility(View.VISIBLE);
                emoticonsChecked.setVisibility(View.INVISIBLE);
                faceContainer.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text swaps the more button for the send button, and clearing the field
                // swaps them back, so only one of the two is visible at a time.
                if (!TextUtils.isEmpty(s)) {
                    moreButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    moreButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    private void initListViews() {
        // Both extras must be read before initToolbar and before initInputViews, which use
        // quickReply to lay out the input bar.
        quickReply = getIntent().getBooleanExtra("isQuickReplay", false);
        weeklySendId = getIntent().getIntExtra("weekly_send_id", 0);
        initToolbar();
        initKeyboardHelper();
        commentList = (SuperRecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        commentList.setLayoutManager(layoutManager);
        // Stretches the load-more progress view to full width; it is the footer that shows while
        // onMoreAsked waits for a page.
        commentList.getMoreProgressView().getLayoutParams().width = WindowManager.LayoutParams.MATCH_PARENT;

        // Any touch on the list hides the keyboard and panels. Returning false leaves the event
        // unconsumed so the list still scrolls.
        commentList.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboardAndPanels();
                return false;
            }
        });
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Fetches page 1 after a 2000 ms delay. showComments receives mode 1 and replaces
                // the adapter's items.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.fetchComments(quickReply, 1, weeklySendId + "");
                    }
                }, 2000);
            }
        };
        commentList.setRefreshListener(refreshListener);
        commentList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Image loading pauses while the list is dragged or flinging and resumes when it
                // is idle, which keeps scrolling smooth for image-heavy rows.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(MainActivity.this).resumeRequests();
                } else {
                    Glide.with(MainActivity.this).pauseRequests();
                }
            }
        });
        commentAdapter = new CommentAdapter(this);
        // Rows use the presenter for their actions. The callback is reset whenever quickReply
        // changes, through the back stack or onNewIntent.
        commentAdapter.setCallback(presenter, quickReply);
        commentList.setAdapter(commentAdapter);

        editTextBody = (LinearLayout) findViewById(R.id.editTextBodyLl);
        bottomSendButton = (Button) findViewById(R.id.btn_send);
        bottomSendButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != presenter) {
                    String content = inputEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(MainActivity.this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    currentReply.contentType = 9;
                    presenter.displayComment(commentAdapter, content, currentReply);
                }
            }
        });
        // Must come after editTextBody is bound, because the layout listener reads its height.
        initKeyboardListener();
    }

    private void initKeyboardHelper() {
        keyboardHelper = new KeyboardHelper(this);
    }

    /**
     * Only the custom display option is set, so the custom toolbar views (back image, title text)
     * replace the default action bar title.
     */
    private void initToolbar() {
        String title = getIntent().getStringExtra("title");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarLeftImg = (ImageView) findViewById(R.id.toolbar_left_img);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title_tv);
        toolbarRightImg = (ImageView) findViewById(R.id.toolbar_right_img);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.VISIBLE);

        toolbarLeftImg.setOnClickListener(this);
        toolbarTitle.setText(title);
    }

    /**
     * showComments also calls this; the non-null bodyLayout guard ensures the global layout
     * listener is registered once.
     */
    private void initKeyboardListener() {
        if (bodyLayout != null) {
            return;
        }
        bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);
                //获取状态栏高度
                int statusBarH = getStatusBarHeight();//状态栏高度
                //获取屏幕的高度
                int screenH = bodyLayout.getRootView().getHeight();
                // Forces the top of the visible frame to the status bar height, so the keyboard
                // estimate does not depend on how the window reports its top edge.
                if (r.top != statusBarH) {
                    r.top = statusBarH;
                }
                // The keyboard height is the root height minus the visible height. For example, a
                // 1920 px root with a visible frame from 72 to 1120 gives 1920 - 1048 = 872.
                int keyboardH = screenH - (r.bottom - r.top);
                Log.d(TAG, "screenH＝ " + screenH + " &keyboardH = " + keyboardH + " &r.bottom=" + r.bottom + " &top="
                        + r.top + " &statusBarH=" + statusBarH);
                // Layout passes fire often, so the scroll only runs when the estimated keyboard
                // height changes, such as when the keyboard opens or closes.
                if (keyboardH == keyboardHeight) {//有变化时才处理
                    return;
                }
                keyboardHeight = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                editTextBodyHeight = editTextBody.getHeight();
                // Scrolls the row being answered so it sits just above the keyboard and input bar;
                // the offset comes from calcScrollOffset.
                if (layoutManager != null && currentReply != null) {
                    int lastIndex = 0 + currentReply.position;
                    layoutManager.scrollToPositionWithOffset(lastIndex, calcScrollOffset(currentReply));
                }
            }
        });
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the keyboard and panels. If the back stack is not empty it returns to
        // the previous weekly thread instead of closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboardAndPanels();

            // The three stack lists are pushed together in onNewIntent and popped together here,
            // so their last entries always describe the same previous thread.
            if (null != backStackTitles && backStackTitles.size() > 0) {
                String title = backStackTitles.get(backStackTitles.size() - 1);
                if (!StringUtils2.isEmpty(title)) {
                    toolbarTitle.setText(title);
                    int weeklyId = backStackIds.get(backStackIds.size() - 1);
                    boolean quick = backStackQuick.get(backStackQuick.size() - 1);
                    weeklySendId = weeklyId;
                    quickReply = quick;
                    backStackTitles.remove(backStackTitles.size() - 1);
                    backStackIds.remove(backStackIds.size() - 1);
                    backStackQuick.remove(backStackQuick.size() - 1);
                    // On return to a non-quick thread the pending reply target id is cleared, so
                    // the reload does not reopen the keyboard on an old comment.
                    if (quickReply) {
                        inputLayout.setVisibility(View.GONE);
                    } else {
                        inputLayout.setVisibility(View.VISIBLE);
                        currentCommentId = -1;
                        commentToUserId = "";
                    }
                    commentAdapter.setCallback(presenter, quickReply);
                    commentList.setRefreshing(true);
                    refreshListener.onRefresh();
                }
                // Returns without calling super whenever the stack has entries, so back never
                // finishes the activity while the stack has entries; an empty top title leaves the
                // stack unchanged.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showToast(String webUrl) {

    }

    @Override
    public void showError(String path) {
    }

    @Override
    public void showLoading() {

    }

    /**
     * Removes the first list row whose numeric id, as a string, equals the given id, then redraws;
     * no match leaves the list unchanged.
     */
    @Override
    public void showWeeklyInfo(String id) {
        List<Comment2> items = commentAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).getId() + "")) {
                items.remove(i);
                commentAdapter.refreshList();
                break;
            }
        }
    }

    /**
     * Appends the detail to the favorters of the row at position; the cast requires that row to be
     * a CommentItem.
     */
    @Override
    public void showCommentDetail(int position, CommentDetail commentDetail) {
        if (commentDetail != null) {

            List weeklyCommentBeanList = commentAdapter.getItems();
            List<CommentDetail> favorterDetails = ((CommentItem) weeklyCommentBeanList.get(position)).getFavorters();
            favorterDetails.add(commentDetail);
            commentAdapter.refreshList();
        }
    }

    /**
     * Removes the first favorter of the given row whose id equals the given id; favorter ids are
     * compared as strings.
     */
    @Override
    public void showCommentSent(int circlePosition, String id) {
        List weeklyCommentBeanList = commentAdapter.getItems();
        List<CommentDetail> favorterDetails = ((CommentItem) weeklyCommentBeanList.get(circlePosition)).getFavorters();
        for (int i = 0; i < favorterDetails.size(); i++) {
            if (id.equals(favorterDetails.get(i).getId())) {
                favorterDetails.remove(i);
                commentAdapter.refreshList();
                break;
            }
        }
    }

    @Override
    public void showCommentItem(final Comment2 newItem) {
        LogUtils.log("newItem", " ==== " + newItem);
        LogUtils.log("getComment_content", " ==== " + newItem.getContent());
        if (newItem != null) {
            List<Comment2> weeklyCommentBeanList = commentAdapter.getItems();
            LogUtils.log("weeklyCommentBeanList", " ==== " + weeklyCommentBeanList);
            if (weeklyCommentBeanList == null) {
                weeklyCommentBeanList = new ArrayList<Comment2>();
            }
            LogUtils.log("weeklyCommentBeanList.size()", " ==== " + weeklyCommentBeanList.size());
            // New comments go to index 0 and the list scrolls to the top so the sender sees the
            // new row.
            weeklyCommentBeanList.add(0, newItem);
            commentAdapter.setItems(weeklyCommentBeanList);
            commentAdapter.refreshList();
            layoutManager.scrollToPositionWithOffset(0, 0);

            if (newItem.getType() == 9) {
                //发表评论只需传weekly_send_id参数
                presenter.publishComment("" + weeklySendId, "", "", newItem.getType(), newItem.getContent(), newItem.getFilePath());
            } else {

                String filePath = "";
                if (newItem.getType() == 1) {
                    filePath = newItem.getFilePath().replace("file://", "");
                }
                presenter.requestUploadToken("" + weeklySendId, "", "", newItem.getType(), newItem.getContent(), newItem.getDuration(), filePath, newItem.getSize());
            }
            emptyTextView.setVisibility(View.GONE);
        }
        // Clears the field and returns to the idle input state with no reply target; mode 8 also
        // restores the default hint.
        inputEditText.setText("");
        showNewComment(8, null);
    }

    @Override
    public void showReplyDetail(int circlePosition, Comment2.CommentItemDetail addItem) {
        LogUtils.log("circlePosition", " ************************* " + circlePosition);
        LogUtils.log("addItem", " ==== " + addItem);
        LogUtils.log("getComment_content", " ==== " + addItem.getContent());
        if (addItem != null) {
            List<Comment2> weeklyCommentBeanList = commentAdapter.getItems();
            Comment2 entity = weeklyCommentBeanList.get(circlePosition);
            List<Comment2.CommentItemDetail> exitComments = entity.getItemDetails();
            // Rows with no replies yet may return null, so a new list is created and stored back
            // on the entity.
            if (exitComments == null) {
                exitComments = new ArrayList<Comment2.CommentItemDetail>();
            }

            LogUtils.log("circlePosition", " ==== " + circlePosition);
            LogUtils.log("type", " ===== " + addItem.getType());

            exitComments.add(addItem);
            entity.setItemDetails(exitComments);
            commentAdapter.refreshList();
            // A missing addressee is sent as an empty string, which makes the reply go to the
            // comment itself.
            String commentToUserId = addItem.getToUserId();
            if (StringUtils2.isEmpty(commentToUserId)) {
                commentToUserId = "";
            }
            if (addItem.getType() == 9) {
                presenter.publishComment("" + weeklySendId, "" + entity.getId(), commentToUserId, addItem.getType(), addItem.getContent(), addItem.getFilePath());
            } else {
                String filePath = "";
                if (addItem.getType() == 1) {
                    filePath = addItem.getFilePath().replace("file://", "");
                }
                presenter.requestUploadToken("" + weeklySendId, "" + entity.getId(), commentToUserId, addItem.getType(), addItem.getContent(), addItem.getDuration(), filePath, addItem.getSize());
            }
            // Clears the deep-link reply target so a later reload does not reopen this reply.
            currentCommentId = -1;
            this.commentToUserId = "";
            commentToUserName = "";
        }
        inputEditText.setText("");
        showNewComment(8, null);
    }

    @Override
    public void showDeleteResult(int circlePosition, String id) {
        List weeklyCommentBeanList = commentAdapter.getItems();
        List<CommentData> exitComments = ((CommentItem) weeklyCommentBeanList.get(circlePosition)).getComments();

        for (int i = 0; i < exitComments.size(); i++) {
            if (id.equals(exitComments.get(i).getId())) {
                exitComments.remove(i);
                commentAdapter.refreshList();
                break;
            }
        }
    }

    /**
     * Restores the collapsed state: keyboard hidden, normal emoji icon shown, button grid selected
     * and the more panel closed.
     */
    private void hideKeyboardAndPanels() {
        KeyboardUtils.hideKeyboard(inputEditText.getContext(), inputEditText);
        emoticonsNormal.setVisibility(View.VISIBLE);
        emoticonsChecked.setVisibility(View.INVISIBLE);
        buttonContainer.setVisibility(View.VISIBLE);
        faceContainer.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNewComment(int mode, Comment replyInfo) {
        currentReply = replyInfo;
        // Runs before the keyboard opens, so the row height is measured while the row is still on
        // screen for the next layout-driven scroll.
        recordItemHeight(replyInfo);
        if (0 == mode) {
            inputEditText.requestFocus();
            keyboardModeButton.setVisibility(View.GONE);
            voiceModeButton.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
            editTextLayout.setVisibility(View.VISIBLE);
            // The hint shows "@" and the addressee when replyInfo names one; otherwise it shows
            // the default comment prompt.
            if (StringUtils2.isEmpty(replyInfo.toUserName)) {
                inputEditText.setHint("发表家长信评论：");
            } else {
                inputEditText.setHint("@" + replyInfo.toUserName + "：");
            }
            inputEditText.setHintTextColor(Color.parseColor("#dddddd"));
            KeyboardUtils.showKeyboard(inputEditText.getContext(), inputEditText);
        } else if (8 == mode) {
            inputEditText.setHint("");
            KeyboardUtils.hideKeyboard(inputEditText.getContext(), inputEditText);
            hideKeyboardAndPanels();
            if (null == replyInfo) {
                inputEditText.setHint("发表家长信评论：");
                inputEditText.setHintTextColor(Color.parseColor("#dddddd"));
            }

        }
    }

    @Override
    public void showComments(int mode, List<Comment2> datas, int totalCount, String msg) {
        // A nonzero totalCount takes the message path: the text is shown as a toast and in the
        // empty view, and both spinners stop.
        if (totalCount != 0) {
            AppContext.showMessage(msg);
            commentList.setRefreshing(false);
            commentList.hideProgress();
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText(msg);

        } else {
            LogUtils.log("datas.size()", " ************************* " + datas.size());
            // An empty page shows the empty view with a text chosen by quickReply. A non-empty
            // page hides the view.
            if (datas != null && datas.size() < 1) {
                emptyTextView.setVisibility(View.VISIBLE);
                if (quickReply) {
                    emptyTextView.setText("暂无家长信消息哦~");
                } else {
                    emptyTextView.setText("此家长信暂无评论回复哦~");
                }
            } else {
                emptyTextView.setVisibility(View.GONE);
            }
            if (mode == 1) {
                commentList.setRefreshing(false);
                commentAdapter.setItems(datas);
                // Set by onNewIntent. After loading, it opens the keyboard on that comment,
                // addressed to the user passed in the intent.
                if (!quickReply && currentCommentId != -1) {
                    if (currentReply == null) {
                        currentReply = new Comment();
                    }
                    currentReply.toUserName = commentToUserName;
                    currentReply.toUserId = commentToUserId + "";
                    if (commentType == 0) {
                        currentReply.commentType = CommentType.PUBLIC;
                    } else {
                        currentReply.commentType = CommentType.REPLY;
                    }
                    // The index stays 0 when no row has currentCommentId, so the keyboard then
                    // opens against the first row.
                    int index = 0;
                    for (int i = 0; i < datas.size(); i++) {
                        Comment2 comment2 = datas.get(i);
                        int id = comment2.getId();
                        if (id == currentCommentId) {
                            index = i;
                            break;
                        }
                    }
                    // Makes sure the layout listener exists before the keyboard opens, since the
                    // scroll to the target row happens in that listener.
                    initKeyboardListener();
                    currentReply.position = index;
                    showNewComment(0, currentReply);
                } else {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
                if (quickReply) {
                    inputLayout.setVisibility(View.GONE);
                } else {
                    inputLayout.setVisibility(View.VISIBLE);
                }
            } else if (mode == 2) {
                // Mode 2 appends the page to the adapter's own list and relies on the refreshList
                // call below to redraw.
                commentAdapter.getItems().addAll(datas);
            }
            commentAdapter.refreshList();
            // Paging runs only in quick mode and only while fewer rows are loaded than
            // presenter.totalCount. The listener asks for the next page after a 2000 ms delay,
            // with 1 passed as the threshold to setupMoreListener.
            if (quickReply) {
                if (commentAdapter.getItems().size() < 0 + presenter.totalCount) {
                    commentList.setupMoreListener(new OnMoreListener() {
                        @Override
                        public void onMoreAsked(int itemsCount, int maxLastVisiblePosition, int currentPage) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    presenter.fetchComments(quickReply, 2, weeklySendId + "");
                                }
                            }, 2000);
                        }
                    }, 1);
                } else {
                    commentList.removeMoreListener();
                    commentList.hideMoreProgress();
                }
            } else {
                commentList.removeMoreListener();
                commentList.hideMoreProgress();
            }
        }
        if (quickReply) {
            hideKeyboardAndPanels();
        }
    }

    /**
     * Returns the list offset that puts the target row just above the keyboard. For example, 1920
     * screen - 300 row - 872 keyboard - 120 input bar = 628 px; REPLY adds replyOffset.
     */
    private int calcScrollOffset(Comment replyInfo) {
        if (null == replyInfo)
            return 0;
        int lisViewVisitHeight = screenHeight - itemHeight - keyboardHeight - editTextBodyHeight;
        if (replyInfo.commentType == CommentType.REPLY) {
            lisViewVisitHeight += replyOffset;
        }
        Log.i(TAG, "listviewOffset : " + lisViewVisitHeight);
        return lisViewVisitHeight;
    }

    /**
     * Measures the row being replied to. Children are indexed from the first visible row, so
     * position 7 with row 5 first visible reads child 2; an off-screen row keeps the previous
     * itemHeight.
     */
    private void recordItemHeight(Comment replyInfo) {
        if (null == replyInfo) {
            return;
        }
        int lastViewPos = layoutManager.findFirstVisibleItemPosition();
        View lastView = layoutManager.getChildAt(0 + replyInfo.position - lastViewPos);
        if (lastView != null)
            itemHeight = lastView.getHeight();
        if (replyInfo.commentType == CommentType.REPLY) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_PICK_IMAGE) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        handlePickedUri(selectedImage);
                    }
                }
            }
            // 拍照回调
            else if (requestCode == REQUEST_CAPTURE) {
                // The captured file's path was chosen in openCamera. It is queued and compressed,
                // and the flag stops onRestart from starting a second worker for the same capture.
                pendingPhotoResult = true;
                SelectPhotoState.paths.add(capturePath);
                //压缩图片
                startPhotoProcessing();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(this, "RESULT_CANCELED", Toast.LENGTH_LONG).show();
        }
    }

    private void initEmoticonButtons() {
        // Both emoji icons share onClick. The input method manager is needed later by
        // hideSoftKeyboard.
        emoticonsNormal.setOnClickListener(this);
        emoticonsChecked.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_left_img) {
            if (null == backStackTitles || backStackTitles.size() <= 0) {
                finish();
            } else {
                String title = backStackTitles.get(backStackTitles.size() - 1);
                if (!StringUtils2.isEmpty(title)) {
                    toolbarTitle.setText(title);
                    int weeklyId = backStackIds.get(backStackIds.size() - 1);
                    boolean quick = backStackQuick.get(backStackQuick.size() - 1);
                    weeklySendId = weeklyId;
                    quickReply = quick;
                    backStackTitles.remove(backStackTitles.size() - 1);
                    backStackIds.remove(backStackIds.size() - 1);
                    backStackQuick.remove(backStackQuick.size() - 1);
                    if (quickReply) {
                        inputLayout.setVisibility(View.GONE);
                    } else {
                        inputLayout.setVisibility(View.VISIBLE);
                        currentCommentId = -1;
                        commentToUserId = "";
                    }
                    commentAdapter.setCallback(presenter, quickReply);
                    commentList.setRefreshing(true);
                    refreshListener.onRefresh();
                }
            }
        } else if (id == R.id.btn_send) {// 发送文本
            // The text is trimmed first, so whitespace-only input counts as empty and nothing is
            // sent.
            if (null != presenter) {
                String content = inputEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(MainActivity.this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no reply target, the text becomes a new top-level comment with position -1.
                if (null == currentReply) {
                    currentReply = new Comment();
                    currentReply.position = -1;
                    currentReply.commentType = CommentType.NEW;
                }
                currentReply.contentType = 9;
                presenter.displayComment(commentAdapter, content, currentReply);
            }
            // Runs after a send is dispatched (or when there is no presenter), resetting the
            // input. The empty-text case returns earlier and keeps the keyboard state.
            showNewComment(8, null);
        } else if (id == R.id.btn_take_picture) { // 拍照
            openCamera();
        } else if (id == R.id.btn_picture) {
            //图片
            openImagePicker();
        } else if (id == R.id.btn_video) {
            //小视频
            if (PermissionManager.getInstance(instance).hasPermissions(PermissionManager.cameraPermissions)) {
                Intent mIntent = new Intent();
                mIntent.putExtra("isShowLoad", true);
                mIntent.setClass(this, MediaRecorderActivity.class);
                startActivity(mIntent);
            } else {
                PermissionManager.getInstance(instance).requestPermissions(PermissionManager.cameraPermissions);
            }
        } else if (id == R.id.iv_emoticons_normal) { // 展开表情面板
            // Opening the emoji panel reuses the more container, shows the face pager instead of
            // the button grid, and hides the keyboard so the two do not overlap.
            moreLayout.setVisibility(View.VISIBLE);
            emoticonsNormal.setVisibility(View.INVISIBLE);
            emoticonsChecked.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.GONE);
            faceContainer.setVisibility(View.VISIBLE);
            hideSoftKeyboard();
        } else if (id == R.id.iv_emoticons_checked) { // 隐藏表情面板
            emoticonsNormal.setVisibility(View.VISIBLE);
            emoticonsChecked.setVisibility(View.INVISIBLE);
            buttonContainer.setVisibility(View.VISIBLE);
            faceContainer.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        }
    }

    public void openImagePicker() {
        // Gated on the camera permission set, like video. The picker is told the photo is for
        // publishing and may return up to 9 images.
        if (PermissionManager.getInstance(instance).hasPermissions(PermissionManager.cameraPermissions)) {
            //图片
            Intent mIntent = new Intent();
            mIntent.putExtra("photoParent", "publish_tweets");
            mIntent.putExtra("totalLimitCount", 9);
            mIntent.setClass(this, ImageGridActivity.class);
            startActivity(mIntent);
        } else {
            PermissionManager.getInstance(instance).requestPermissions(PermissionManager.cameraPermissions);
        }
    }

    /**
     * 显示语音图标按钮
     */
    public void setModeVoice(View view) {
        hideSoftKeyboard();
        editTextLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        keyboardModeButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.VISIBLE);
        emoticonsNormal.setVisibility(View.VISIBLE);
        emoticonsChecked.setVisibility(View.INVISIBLE);
        buttonContainer.setVisibility(View.VISIBLE);
        faceContainer.setVisibility(View.GONE);
        hideKeyboardAndPanels();
    }

    /**
     * 显示文字输入框
     */
    public void setModeKeyboard(View view) {
        editTextLayout.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        voiceModeButton.setVisibility(View.VISIBLE);
        inputEditText.requestFocus();
        recordButton.setVisibility(View.GONE);
        if (TextUtils.isEmpty(inputEditText.getText())) {
            moreButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * When the more panel is closed it opens on the button grid. When it is open, a tap first
     * leaves the emoji pager for the grid and a second tap closes the panel.
     */
    public void toggleMore(View v) {
        if (moreLayout.getVisibility() == View.GONE) {
            Log.i(TAG, "more gone");
            hideSoftKeyboard();
            hideKeyboardAndPanels();
            moreLayout.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.VISIBLE);
            faceContainer.setVisibility(View.GONE);
        } else {
            if (faceContainer.getVisibility() == View.VISIBLE) {
                faceContainer.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.VISIBLE);
                emoticonsNormal.setVisibility(View.VISIBLE);
                emoticonsChecked.setVisibility(View.INVISIBLE);
            } else {
                moreLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tapping the text area while the panel is open closes it and resets the emoji icon.
     */
    public void editClick(View v) {
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
            emoticonsNormal.setVisibility(View.VISIBLE);
            emoticonsChecked.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds one pager page: page 1 gets names 0 to 19, page 2 gets 20 to the end, and any other
     * number gets only the delete cell.
     */
    private View createEmojiPage(int i) {
        View gv = View.inflate(this, R.layout.input_expression_gridview, null);
        ExpandGridView gridView = (ExpandGridView) gv.findViewById(R.id.gridview);
        List<String> emoji = new ArrayList<>();
        if (i == 1) {
            emoji.addAll(emojiNames.subList(0, 20));
        } else if (i == 2) {
            emoji.addAll(emojiNames.subList(20, emojiNames.size()));
        }
        // The last cell of every page is the delete key, recognised in the click handler by this
        // name.
        emoji.add("delete_expression");
        final EmojiGridAdapter mGvAdapter = new EmojiGridAdapter(this, 1, emoji);
        gridView.setAdapter(mGvAdapter);
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = (String) mGvAdapter.getItem(position);
                try {
                    // Emoji clicks are ignored while the keyboard toggle is visible, which is
                    // while the voice recorder is shown.
                    if (keyboardModeButton.getVisibility() != View.VISIBLE) {
                        if (filename != "delete_expression") {
                            // 非删除：按名称从表情类读取字段值
                            Field field = Class.forName("com.ixnolia.app.weeklycomment.utils.EmojiUtils").getField(filename);
                            inputEditText.append(EmojiUtils.toEmojiSpan(MainActivity.this, (String) field.get(null)));
                        } else {
                            // 删除判断
                            if (!TextUtils.isEmpty(inputEditText.getText())) {
                                // Deletes backwards from the cursor. If the text from the last "["
                                // to the cursor is an emoji key, the whole key is removed;
                                // otherwise one character is. For "ab[x]" with the cursor at 5,
                                // the range from 2 to 5 is tested.
                                int selectionStart = inputEditText.getSelectionStart();
                                if (selectionStart > 0) {
                                    String body = inputEditText.getText().toString();
                                    String tempStr = body.substring(0, selectionStart);
                                    int i = tempStr.lastIndexOf("[");
                                    // 获取最后一个表情的位置
                                    if (i != -1) {
                                        CharSequence cs = tempStr.substring(i, selectionStart);
                                        if (EmojiUtils.isEmojiKey(cs.toString())) {
                                            inputEditText.getEditableText().delete(i, selectionStart);
                                        } else {
                                            inputEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                                        }
                                    } else {
                                        inputEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        return gv;
    }

    /**
     * Builds names "ee_1" through "ee_len"; with len 35 the list ends at "ee_35", and len 0 gives
     * an empty list.
     */
    public List<String> createEmojiNames(int len) {
        List<String> emoji = new ArrayList<>();
        for (int i = 1; i <= len; i++) {
            emoji.add("ee_" + i);
        }
        return emoji;
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        if (MainActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (MainActivity.this.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
        KeyboardUtils.hideKeyboard(inputEditText.getContext(), inputEditText);
    }

    public static final int REQUEST_TAKE_VIDEO = 18;
    public static final int REQUEST_PICK_IMAGE = 19;
    /**
     * Filled by onNewIntent when the recorder returns a video. onRestart sends it through handler
     * message 1, which clears both paths afterwards.
     */
    private String videoPath;
    private String coverPath;
    private int videoDuration;
    private int videoSize;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String inputTitle = intent.getStringExtra("title");
        LogUtils.log("onNewIntent tilte", " --------- " + inputTitle);
        if (!StringUtils2.isEmpty(inputTitle)) {
            int weekly_send_id = intent.getIntExtra("weekly_send_id", 0);
            boolean isQuickReplay = intent.getBooleanExtra("isQuickReplay", false);
            // These values set up a reply to be opened after the reload, and showComments applies
            // them once the page arrives.
            currentCommentId = intent.getIntExtra("currentCommentId", -1);
            commentToUserId = intent.getStringExtra("commentToUserId");
            commentToUserName = intent.getStringExtra("commentTouserName");
            commentType = intent.getIntExtra("commentType", 0);
            LogUtils.log("onNewIntent weeklySendId", "****************" + weekly_send_id);
            LogUtils.log("onNewIntent weekly_send_id", "****************" + weeklySendId);
            LogUtils.log("onNewIntent commentTouserName", "****************" + commentToUserName);
            // Only a different weekly id pushes the current title, id and mode, so reloading the
            // same thread does not grow the back stack.
            if (weekly_send_id != weeklySendId) {
                LogUtils.log("onNewIntent tilte11111", "****************" + toolbarTitle.getText().toString());
                backStackTitles.add(toolbarTitle.getText().toString());
                backStackIds.add(weeklySendId);
                backStackQuick.add(quickReply);
                toolbarTitle.setText(inputTitle);
                weeklySendId = weekly_send_id;
                quickReply = isQuickReplay;
            }
            commentAdapter.setCallback(presenter, quickReply);
            commentList.setRefreshing(true);
            refreshListener.onRefresh();
        } else {
            videoPath = intent.getStringExtra("path");
            coverPath = intent.getStringExtra("capture");
            videoDuration = intent.getIntExtra("whenlong", 0);
            videoSize = intent.getIntExtra("size", 0);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (StringUtils2.isEmpty(videoPath)) {
            if (!pendingPhotoResult) {
                startPhotoProcessing();
            }
            pendingPhotoResult = false;
        } else {
            final Message uploadMsg = new Message();
            uploadMsg.what = 1;
            uploadHandler.sendMessage(uploadMsg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag that lets onActivityResult stop onRestart from starting a second
        // compression run.
        pendingPhotoResult = false;
    }

    private boolean paused;

    /**
     * Static handle for code that needs a Context without one: PermissionManager lookups and
     * ImageCompressor.rotate on the worker thread. It is cleared in onDestroy.
     */
    public static MainActivity instance;

    private static final int REQUEST_CAPTURE = 256;
    private File captureFile;
    private String capturePath = "";

    /**
     * The worker loop checks this on each pass, and onDestroy sets it false to end the loop.
     */
    private boolean running = true;

    public final int maxPhotos = 9;
    /**
     * Compressed output paths. At most 9 are collected per batch, and message 0 sends them and
     * clears the list.
     */
    public List<String> selectedPhotoPaths = new ArrayList<String>();    // 要发送的图片组
    private boolean pendingPhotoResult;

    /**
     * Compresses the queued photos on a background thread, one per pass, starting at
     * SelectPhotoState.currentIndex. Message 3 opens the wait dialog on the first photo. Message 0 sends
     * the batch once every queued path is done. The loop also stops when running turns false in
     * onDestroy.
     */
    private void startPhotoProcessing() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // SelectPhotoState is shared with the camera and image picker. The loop advances
                // currentIndex itself, so paths must not be added or cleared while it runs.
                while (running) {
                    if (SelectPhotoState.currentIndex == SelectPhotoState.paths.size()) {
                        final Message uploadMsg = new Message();
                        uploadMsg.what = 0;
                        uploadHandler.sendMessage(uploadMsg);
                        break;
                    }
                    try {
                        // Index 0 means the batch is starting, so the wait dialog opens once per
                        // batch.
                        if (SelectPhotoState.currentIndex == 0) {
                            final Message uploadMsg = new Message();
                            uploadMsg.what = 3;
                            uploadHandler.sendMessage(uploadMsg);
                        }
                        String path = SelectPhotoState.paths.get(SelectPhotoState.currentIndex);
                        String compressedPath = "";
                        // 纠正角度
                        int degree = ImageCompressor.readDegree(path);
                        if (degree > 0) {
                            compressedPath = ImageCompressor.rotate(MainActivity.instance, degree, path, AppContext.getInstance().compressDir);
                        }
                        if (!StringUtils2.isEmpty(compressedPath)) {
                            path = compressedPath;
                        }
                        // 压缩图片并返回bitmap
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // On API 19 and below, photos are decoded at half size in RGB_565 to save
                        // memory. Newer versions pass null options and decode at full size.
                        if (Build.VERSION.SDK_INT <= 19) {
                            opts.inSampleSize = 2;
                            opts.inPreferredConfig = Bitmap.Config.RGB_565;
                            opts.inPurgeable = true;
                            opts.inInputShareable = true;
                        } else {
                            opts = null;
                        }
                        Bitmap bitmap = BitmapUtil.decodeFile(path, opts);
                        // A photo that fails to decode is skipped by advancing the index, so one
                        // bad file does not stall the batch.
                        if (bitmap == null) {
                            SelectPhotoState.currentIndex += 1;
                            continue;
                        }
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();

                        String savedPath;
                        // Wider images are scaled to 1080 px wide with the same aspect ratio; a
                        // 4000x3000 photo gives 3000*1080/4000 = 810 px high. The result is saved
                        // to the compress directory under the same file name.
                        if (w > 1080) {
                            int scaleH = h * 1080 / w;
                            Bitmap scaledBitmap = BitmapUtil.scale(bitmap, 1080, scaleH);
                            if (scaledBitmap != null) {
                                bitmap = scaledBitmap;
                            }
                            String name = FileUtils2.getFileName(path);
                            String filepath = AppContext.getInstance().compressDir;
                            BitmapUtil.save(bitmap, filepath, name);
                            savedPath = filepath + FileUtils2.getFileName(path);
                        } else {
                            savedPath = path;
                        }

                        // Images whose path contains "ExampleApp" are also saved under the DCIM
                        // "ExampleImage" folder, and a media scan broadcast makes them visible in
                        // the gallery.
                        if (path.contains("ExampleApp")) {
                            String name = FileUtils2.getFileName(savedPath);
                            String filepath = AppContext.getInstance().dcimPath + "ExampleImage" + File.separator;
                            BitmapUtil.save(bitmap, filepath, name);
                            savedPath = filepath + FileUtils2.getFileName(savedPath);
                            Uri photoUri = null;
                            photoUri = Uri.fromFile(new File(savedPath));
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                        }
                        if (bitmap != null) {
                            // The size check keeps at most 9 paths per batch. Photos beyond that
                            // still advance the index but are not sent.
                            if (selectedPhotoPaths.size() < 9) {
                                LogUtils.log("0000000000000000", "444444444444 == " + CameraConfig.cameraDir);
                                LogUtils.log("0000000000000000", "555555555555 == " + FileUtils2.getFileName(savedPath));
                                selectedPhotoPaths.add(savedPath);
                            }
                            SelectPhotoState.currentIndex += 1;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /*
     *  处理用户选择了图片
     */
    private void handlePickedUri(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        String text = getResources().getString(R.string.cant_find_pictures);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String imagePath = cursor.getString(columnIndex);
            cursor.close();
            if (imagePath == null || imagePath.equals("null")) {
                Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            Log.i("从图片选择器里面选择的图片路径", " -- " + imagePath);
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            Log.i("从本地文件里面选择的图片路径", " -- " + file.getAbsolutePath());
        }

    }

    public void openCamera() {
        // Starts a fresh one-photo batch. A timestamped .png under CameraConfig.cameraDir is the
        // capture target, and on API 24 and up it is shared through the app's FileProvider instead
        // of a file URI.
        SelectPhotoState.paths.clear();
        SelectPhotoState.currentIndex = 0;
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        StringBuffer sb = new StringBuffer();
        sb.append(CameraConfig.cameraDir);
        File dirFile = new File(sb.toString());
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        File outFile = new File(dirFile, String.valueOf(System.currentTimeMillis()) + ".png");
        this.capturePath = outFile.getPath();

        Uri outUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outUri = FileProvider.getUriForFile(MainActivity.this,
                    this.getApplicationContext().getPackageName() + ".fileProvider", outFile);
        } else {
            outUri = Uri.fromFile(outFile);
        }
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        startActivityForResult(mIntent, REQUEST_CAPTURE);
    }

    /**
     * Parallel stacks of title, weekly id and quick mode for previously viewed threads; the same
     * index in each list describes one thread.
     */
    private List<String> backStackTitles = new ArrayList<>();
    private List<Integer> backStackIds = new ArrayList<>();
    private List<Boolean> backStackQuick = new ArrayList<>();
    /**
     * Runs on the main thread for the photo worker and onRestart: 0 sends the compressed photos, 1
     * sends the pending video, and 2 and 3 open wait dialogs.
     */
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (null != selectedPhotoPaths && selectedPhotoPaths.size() > 0) {
                        if (null != presenter) {
                            String content = "";
                            for (int i = 0; i < selectedPhotoPaths.size(); i++) {
                                if (i < selectedPhotoPaths.size() - 1) {
                                    content = content + "file://" + selectedPhotoPaths.get(i) + ",";
                                } else {
                                    content = content + "file://" + selectedPhotoPaths.get(i);
                                }
                            }
                            if (TextUtils.isEmpty(content)) {
                                Toast.makeText(MainActivity.this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (null == currentReply) {
                                currentReply = new Comment();
                                currentReply.position = -1;
                                currentReply.commentType = CommentType.NEW;
                            }
                            currentReply.contentType = 4;
                            presenter.displayComment(commentAdapter, content, currentReply);
                        }
                        // Resetting the shared queue and the index after sending lets the next
                        // capture or pick start a new batch at index 0.
                        selectedPhotoPaths.clear();
                        SelectPhotoState.currentIndex = 0;
                        SelectPhotoState.paths.clear();
                        hideWaitDialog();
                    }
                    break;
                case 1:
                    if (null != presenter) {

                        String content = "file://" + videoPath;
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(MainActivity.this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (null == currentReply) {
                            currentReply = new Comment();
                            currentReply.position = -1;
                            currentReply.commentType = CommentType.NEW;
                        }
                        LogUtils.log("9999999999999999", "999999999999999");
                        currentReply.contentType = 1;
                        currentReply.mediaPath = "file://" + coverPath;
                        LogUtils.log("mVideoPath", " ====== " + videoPath);
                        LogUtils.log("mCoverPath", " ====== " + coverPath);
                        // The recorder reports milliseconds and comments store seconds, so 15800
                        // ms becomes 15.
                        currentReply.duration = (int) (videoDuration / 1000);
                        currentReply.size = videoSize;
                        presenter.displayComment(commentAdapter, content, currentReply);
                    }
                    // Clearing the paths makes the next onRestart take the photo branch instead of
                    // sending the same video again.
                    videoPath = null;
                    coverPath = null;
                    break;

                case 2:
                    //"新动态发布中..."
                    showWaitDialog("新动态发布中...");
                    break;
                case 3:
                    //请稍后...
                    showWaitDialog("请稍后...");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
}
