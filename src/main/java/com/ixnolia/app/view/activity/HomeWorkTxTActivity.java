/*
 * Lets the user write a text reply to a homework comment and post it. onCreate binds the views,
 * then initViews reads the list position and class id from the launching Intent and keeps the Send
 * label's colour and the hasInput flag in step with the text. Leaving by the toolbar arrow or the
 * back key asks for confirmation while text is present. Send posts the text as JSON through
 * ApiService.discussWork; on success the parsed reply goes to HomeWorkFragment.instance at the
 * stored position and the screen closes. onDestroy cancels requests using this activity as the
 * argument.
 */
package com.ixnolia.app.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.homework.model.CommentEntry;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.ixnolia.app.view.fragment.HomeWorkFragment;
import com.google.android.material.appbar.AppBarLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 回复作业点评
 */

public class HomeWorkTxTActivity extends BaseAppCompatActivity implements View.OnClickListener {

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
    @Bind(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @Bind(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @Bind(R.id.edit_text)
    EditText editText;
    @Bind(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.rlayout)
    RelativeLayout dragFrameLayout;

    /**
     * Holds this activity for handleErrorCode in the send callback and as the cancel argument in
     * onDestroy; it is cleared there after cancelling.
     */
    private HomeWorkTxTActivity ownerActivity;


    /**
     * True while the field holds text, as set by the text watcher; the exit checks also re-read
     * the text itself.
     */
    private boolean hasInput = false;
    /**
     * Position passed to HomeWorkFragment.addReplyToItem after a successful send; it is 0 when the
     * Intent lacks the extra.
     */
    private int position;
    private int sendTweetClassId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_txt);
        setTitleName("回复");
        ownerActivity = this;
        // Binding must come before initViews and applySkin, which dereference the bound views; in
        // the other order they would throw NullPointerException.
        ButterKnife.bind(this);
        initViews();
        ActivityStack.getInstance().push(this);
        applySkin();
    }

    private void initViews() {
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        sendTweetClassId = intent.getIntExtra("sendTweetClassId", 0);
        toolbarRightTv.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);

        toolbarTitleTv.setText("回复");
        toolbarRightTv.setText("发送");

        toolbarLeftImg.setOnClickListener(this);
        toolbarRightTv.setOnClickListener(this);
        // Sets the starting colour: dimmed semi-transparent grey when the field is empty and white
        // otherwise. The label stays clickable either way, and sendReply itself ignores empty
        // text.
        if (StringUtils2.isEmpty(editText.getText().toString())) {
            toolbarRightTv.setTextColor(Color.parseColor("#80dddbdb"));
        } else {
            toolbarRightTv.setTextColor(Color.parseColor("#ffffff"));
        }

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so deleting the last character dims Send again and clears
                // hasInput.
                if (!StringUtils2.isEmpty(s.toString())) {
                    hasInput = true;
                    toolbarRightTv.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    hasInput = false;
                    toolbarRightTv.setTextColor(Color.parseColor("#80dddbdb"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void applySkin() {
        FontHelper.getInstance(this).applyTypeface(toolbarTitleTv);
        FontHelper.getInstance(this).applyTypeface(toolbarRightTv);
        FontHelper.getInstance(this).applyTypeface(editText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                // Both the flag and the current text must be non-empty before the dialog appears;
                // otherwise the screen closes at once.
                if (hasInput && !StringUtils2.isEmpty(editText.getText().toString())) {
                    // widthMode is static, so this value stays set for later CommonDialog
                    // instances too.
                    CommonDialog.widthMode = 0;
                    CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
                    String msg = "确定退出编辑吗?";
                    dialog.setHtmlMessage(msg);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setNegativeButton("取消", null);
                    // Only the confirm button leaves; cancelling or tapping outside keeps the
                    // draft.
                    dialog.setPositiveButton("确定", new ExitConfirmListener());
                    dialog.show();
                } else {
                    finish();
                }
                break;
            case R.id.toolbar_right_tv://发送评论
                // Connectivity is checked before sendReply, so an offline tap shows a toast and
                // sends nothing.
                if (NetworkUtils2.isNetworkConnected()) {
                    sendReply();
                } else {
                    AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event of a press, and both branches return true to consume
        // it; repeats and other keys fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (hasInput && !StringUtils2.isEmpty(editText.getText().toString())) {
                CommonDialog.widthMode = 0;
                CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
                String msg = "确定退出编辑吗?";
                dialog.setHtmlMessage(msg);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setNegativeButton("取消", null);
                dialog.setPositiveButton("确定", new ExitConfirmListener());
                dialog.show();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirm action for the exit dialog: it dismisses the dialog and then finishes the activity,
     * discarding the draft.
     */
    class ExitConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
        }
    }


    /**
     * 发送回复
     */
    private void sendReply() {
        // Empty text returns before the wait dialog appears, so no request is made.
        String content = editText.getText().toString();
        if (StringUtils2.isEmpty(content)) {
            return;
        }
        _isVisible = true;
        showWaitDialog("正在发送...");
        //拼接 open_type和content字段
        String text = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // The body is a JSON object with open_type fixed at 9 and content holding the typed
            // text; for example, typing ok gives {"open_type":9,"content":"ok"}.
            jsonObject.put("open_type", 9);
            jsonObject.put("content", content);
            text = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The class id is sent as a decimal string; for example, 25 becomes "25".
        ApiService.discussWork(this, sendTweetClassId + "", text, new ResponseCallback2(){
            @Override
            public void onResponse(Object obj) {
                // The response body is expected as a String, and the cast fails otherwise.
                onSendResponse((String) obj);
            }
            @Override
            public void onError(Call httpCall, Exception e) {
                LogUtils.debug("发送作业评论 onError=========", e.getMessage());
                AppContext.showToast("发送失败！");
                hideWaitDialog();
            }
            public void onSendResponse(String response){
                LogUtils.debug("发送作业评论 response66====", response);
                CodeMessageBean codeMessageBean = JsonUtils.parseCodeMessage(response);
                // Code 0 marks success, and the reply item is then parsed from the same response
                // body.
                if (codeMessageBean != null && codeMessageBean.getCode() == 0) {
                    AppContext.showToast("发送成功！");
                    CommentEntry.HomeworkItem answer = JsonUtils.parseHomeWorkAnswer(response);
                    // The list is updated only when the fragment instance exists and the reply
                    // parsed; the screen closes on success either way.
                    if (HomeWorkFragment.instance != null && answer != null) {
                        HomeWorkFragment.instance.addReplyToItem(position, answer);
                    }
                    finish();
                } else if (codeMessageBean == null || !ApiService.handleErrorCode(ownerActivity, codeMessageBean.getCode(), codeMessageBean.getMessage(), response)) {
                    if (codeMessageBean != null) {
                        AppContext.showToast(codeMessageBean.getMessage());
                    } else {
                        AppContext.showToast("发送失败！");
                    }
                }
                // Reached on every parsed-response path, and onError also hides the dialog, so the
                // wait dialog is dismissed after both outcomes.
                hideWaitDialog();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        NetworkUtils2.setStatusBarColor(this, R.color.colorPrimary, dragFrameLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling must come before ownerActivity is set to null, since that same reference is
        // the cancel argument.
        OkHttpManager.getInstanceWithHeaders().cancel(ownerActivity);
        ActivityStack.getInstance().finishIfFinishing(this);
        ownerActivity = null;
    }
}
