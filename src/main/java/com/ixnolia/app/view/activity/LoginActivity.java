/*
 * Runs the login screen. The phone and password fields drive the clear icons and whether the login
 * button is enabled. A tap on the button validates the input, checks the storage permission, then
 * sends the credentials through ApiService. A response with code 0 saves the parsed user in
 * AppContext, requests the class list and opens MainActivity, after closing the other pages
 * through ActivityStack. The static instance field is set in onCreate and cleared in onDestroy,
 * and the callbacks and PermissionChecker read it.
 */
package com.ixnolia.app.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.api.RequestApi;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.MessageChatListBean;
import com.ixnolia.app.bean.Result;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.ExitHandler;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.permission.PermissionChecker;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.CallHelper;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.util2.UpdateManager;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private String       phoneNum;
    private String       password;

    /**
     * Static handle to the live screen, set in onCreate and reset to null in onDestroy, so it is
     * null before creation and after destruction.
     */
    public static LoginActivity instance      = null;
    protected static final String TAG           = LoginActivity.class.getSimpleName();
    private boolean      isLoginPending = false;
    /**
     * Read from the "isStartApp" extra. When true, onKeyDown sends keys through the double-press
     * exit helper instead of closing the page on Back.
     */
    private boolean      isStartApp;
    private ExitHandler  backKeyHelper;
    @Bind(R.id.phoneNum_edit)    EditText  phoneNumEdit;
    @Bind(R.id.pwd_et)    EditText  pwdEt;

    @Bind(R.id.login_tv)    TextView  loginTv; // 登录
    @Bind(R.id.phone_clear_img)    ImageView phoneClearImg;
    @Bind(R.id.pw_clear_img)    ImageView pwClearImg;
    private String       fromAction     = "";
    /**
     * Filled from the "handStart" extra in init and forwarded to MainActivity after login; a value
     * of "2" makes init close any open MainActivity.
     */
    private String       handStart      = "0";   //默认手动登录

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        setCheckAppIsBackground(false);
        // The fields must be bound before init and applyViewStyles touch them, so this call has to
        // stay ahead of both.
        ButterKnife.bind(this);
        instance = this;
        StatusBarUtil.with(this).color(getResources().getColor(R.color.white)).apply();
        init();
        applyViewStyles();
        StatusBarUtil.setStatusBar(LoginActivity.this, true, Color.LTGRAY, false);
        // Registered here so that enterMainPage and the exit button of the privacy dialog can
        // finish it along with the other pages through ActivityStack.
        ActivityStack.getInstance().push(this);
    }


    /**
     * 设置特殊样式文字
     */
    private void applyViewStyles() {
        // The same font helper is applied to the button and to both inputs; a view added to these
        // arrays gets the same typeface.
        TextView[] as = new TextView[] { loginTv };
        for (int i = 0; i < as.length; i++) {
            FontHelper.getInstance(this).applyTypeface(as[i]);
        }

        EditText[] bs = new EditText[] { phoneNumEdit, pwdEt };
        for (int i = 0; i < bs.length; i++) {
            FontHelper.getInstance(this).applyTypeface(bs[i]);
        }
    }

    public void init() {

        isStartApp = getIntent().getBooleanExtra("isStartApp", false);
        handStart = getIntent().getStringExtra("handStart");

        // getStringExtra returns null when the extra is absent, so this fallback to "0" keeps the
        // equals call below from failing.
        if(StringUtils2.isEmpty(handStart)){
            handStart = "0";
        }
        // Mode "2" closes any running MainActivity at once, before the page is shown.
        if(handStart.equals("2")){
            if(MainActivity.instance != null){
                ActivityStack.getInstance().finishIfFinishing(MainActivity.instance);
                MainActivity.instance.finish();

            }
        }

        backKeyHelper = new ExitHandler(this);

        // One watcher serves both fields because on every change it reads both EditTexts, not just
        // the text that changed.
        LoginInputWatcher textWatcher = new LoginInputWatcher();

        phoneNumEdit.addTextChangedListener(textWatcher);
        pwdEt.addTextChangedListener(textWatcher);

        // 获取来自方法
        fromAction = getIntent().getStringExtra("fromAction");

        loginTv.setOnClickListener(this);
        phoneClearImg.setOnClickListener(this);
        pwClearImg.setOnClickListener(this);


    }

    /**
     * Each clear icon empties its field and returns focus to it; through the watcher, that hides
     * the icon and disables the login button again.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv:    // 登录
                login();
                break;
            case R.id.phone_clear_img:
                phoneNumEdit.getText().clear();
                phoneNumEdit.requestFocus();
                break;
            case R.id.pw_clear_img:
                pwdEt.getText().clear();

                pwdEt.requestFocus();
                break;
            default:
                break;
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Backspace always gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_DEL) { //退格键
            return super.onKeyDown(keyCode, event);
        }

        // When the page started the app and the double-click-exit preference is on (true when
        // unset), every other key is consumed. The page then closes only when ExitHandler reports
        // the exit gesture.
        if (isStartApp && AppContext.getBoolPref("GARVAFEN_KEY_DOUBLE_CLICK_EXIT", true)) {
            if (backKeyHelper.handleExitKeyWithoutToast(keyCode, event)) {
                finish();
            }
            return true;
        }
        // Back finishes the page; other keys use default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //判断手机号和密码是否合法否则toast提示用户
    private void login() {

        if(!checkLoginInput()) {
            return;
        }

        PermissionChecker checker = new
                PermissionChecker(this, "请在权限中添加存储的使用权限！",
                LoginActivity.instance);

        // Without the read-storage permission, the request is raised and login stops here; the
        // user has to tap login again after granting it.
        if (!checker.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            checker.requestPermission();
        } else {
            // The credentials are copied into fields only after both validation and the permission
            // check pass.
            phoneNum = phoneNumEdit.getText().toString();
            password = pwdEt.getText().toString();
            _isVisible = true;
            showWaitDialog(R.string.progress_login);

            ApiService.login(phoneNum, password, new ResponseCallback2() {
                @Override
                public void onResponse(Object o) {
                    handleLoginResponse((String) o);
                }

                @Override
                public void onError(Call httpCall, Exception e) {
                    LogUtils.debug(TAG, e.toString());
                    // A network failure hides the progress dialog and clears the stored user.
                    hideWaitDialog();
                    AppContext.getInstance().clearUser();
                    AppContext.showToast(R.string.tip_login_error_for_network);
                }

                public void handleLoginResponse(String responseString) {
                    LogUtils.debug(TAG, "登录成功 == " + responseString);
                    hideWaitDialog();
                    // Gson reads the response as a Result. Code 0 counts as success. Any other
                    // code goes to ApiService.handleErrorCode and shows the server message. A null
                    // result gets the same toast as a network error.
                    Result rs = new Gson().fromJson(responseString, Result.class);
                    if (rs != null && rs.getCode() == 0) {
                        String userString = "";
                        try {
                            // The user object is taken from the "data" key with org.json. If that
                            // fails, the exception is ignored and userString stays as initialised
                            // when it reaches JsonUtils.parseUser.
                            JSONObject jsonObject = new JSONObject(responseString);
                            userString = jsonObject.getString("data");
                        } catch (JSONException e) {
                        }

                        User currentUser = JsonUtils.parseUser(userString);

                        // 保存登录用户信息
                        AppContext.getInstance().saveLoggedInUser(currentUser);
                        loadUserDataAndEnter();
                    } else if (rs != null) {
                        LogUtils.debug("code", " ------------- " + rs.getCode());
                        ApiService.handleErrorCode(instance, rs.getCode(), rs.getMessage(), responseString);
                        AppContext.showToastText(rs.getMessage());
                        AppContext.getInstance().clearUser();
                    } else {
                        AppContext.showToast(R.string.tip_login_error_for_network);
                        AppContext.getInstance().clearUser();
                    }
                }
            });
        }

    }

    /**
     * 加载用户数据并进入主页面
     */
    private void loadUserDataAndEnter() {
        //登录获取会话列表
        ApiService.getClassesLists(instance, new ResponseCallback2() {
            @Override
            public void onError(Call httpCall, Exception e) {
            }

            @Override
            public void onResponse(Object o) {
                handleChatResponse((String) o);
            }

            public void handleChatResponse(String chatResponse) {
                Gson gson = new Gson();
                try {
                    MessageChatListBean messageChatList = gson.fromJson(chatResponse, MessageChatListBean.class);
                    // The list is stored for later only when code is 0 and the list holds at least
                    // one item. Any parse error is swallowed, which leaves pendingChatList
                    // untouched.
                    if (messageChatList != null && messageChatList.getCode() == 0 &&
                            messageChatList.getData().getList() != null &&
                            messageChatList.getData().getList().size() > 0)
                        AppContext.getInstance().pendingChatList = messageChatList;
                } catch (Exception e) {
                }
            }
        });
        // enterMainPage is called right after the request is sent, not from its callback, so the
        // page switch does not wait for the class list.
        enterMainPage();
    }

    /**
     * 进入主页面
     */
    private void enterMainPage() {
        hideWaitDialog();
        AppContext.showToast(R.string.sucess_login);
        // With the listener removed, another tap on the button does nothing while the page is
        // closing.
        loginTv.setOnClickListener(null);

        if (MainActivity.instance != null) {
            ActivityStack.getInstance().finishIfFinishing(MainActivity.instance);
            MainActivity.instance.finish();
        }

        // The order here is: old pages are closed through ActivityStack first; then MainActivity
        // starts with the same handStart value; then the user-change broadcast is sent; this page
        // finishes last.
        ActivityStack.getInstance().finishAllExcept(LoginActivity.class);
        ActivityStack.getInstance().clearStack();

        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("handStart", handStart);
        startActivity(intent);

        // 登录成功发出登陆成功广播
        sendBroadcast(new Intent("com.garvafen101.app.action.USER_CHANGE"));

        finish();
    }

    private boolean checkLoginInput() {
        // The network is checked first, so with no connection the user sees that toast even when
        // both fields are empty.
        if(!NetworkUtils2.isNetworkAvailable()) {
            AppContext.showLongToast(R.string.tip_no_internet);
            return false;
        }

        String phoneNum = phoneNumEdit.getText().toString();
        String password = pwdEt.getText().toString();

        // When both fields are empty, the method returns false with no toast. Otherwise the first
        // empty field, phone before password, gets a toast and the focus.
        if(StringUtils2.isEmpty(phoneNum) && StringUtils2.isEmpty(password)) {
            return false;
        }


        if (StringUtils2.isEmpty(phoneNum)) {
            AppContext.showLongToast(R.string.tip_please_input_user_name);
            phoneNumEdit.requestFocus();
            return false;
        }



        if (StringUtils2.isEmpty(password)) {
            AppContext.showLongToast(R.string.tip_please_input_pwd);
            pwdEt.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Clearing instance here means callbacks that run after the page is gone see null rather
        // than this activity.
        instance = null;
        UpdateManager.reset();
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    /**
     * 隐私政策弹窗
     * 点"同意"后 setPrivacyShown(false)
     * 点"退出"退出 App
     */
    private void showPrivacyDialog() {
        CommonDialog.widthMode = 1;
        CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
        dialog.setBackKeyBlocked(false);

        dialog.setHtmlMessage("《用户隐私政策》，如同意此政策，请点击“同意”并开始使用我们的产品和服务。");

        // This text is set as the rich message. The clickable and colour spans below both cover
        // offsets 95 up to 103, so editing the string means moving those offsets with it.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
                "　　尊敬的用户，为给您提供更好的服务，本应用会使用到一些您的个人信息。不过请放心，我们非常重视您的个人信息和隐私保护，您的信息将仅用于为您提供服务或改善服务体验。请您在使用本应用之前仔细阅读《用户隐私政策》，如同意此政策，请点击“同意”并开始使用我们的产品和服务。");

        // A tap on the span opens WebViewActivity with the URL from RequestApi.getProtocolUrl.
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", RequestApi.getProtocolUrl());
                startActivity(intent);
            }
        }, 95, 103, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0082c1")), 95, 103,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        dialog.setCenterContent(false);
        dialog.setLeftAlignContent(true);
        dialog.setRichMessage(stringBuilder);
        dialog.setIconVisibility(View.GONE);
        dialog.setTitle("温馨提示");
        dialog.setTitleTextSize(18.0F);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                // Agreeing stores false through setPrivacyShown and only dismisses the dialog; the
                // login page stays open.
                AppContext.getInstance().setPrivacyShown(false);
                dlg.dismiss();
            }
        });
        dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                dlg.dismiss();
                // Declining closes this page and then every page tracked by ActivityStack.
                if (LoginActivity.this != null && !LoginActivity.this.isFinishing()) {
                    LoginActivity.this.finish();
                    ActivityStack.getInstance().finishAll();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The dialog is shown each time the window attaches while isPrivacyShown returns true.
        if (AppContext.getInstance().isPrivacyShown()) {
            showPrivacyDialog();
        }
    }

    class LoginInputWatcher implements TextWatcher {
        @Override public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean hasPhoneNum = phoneNumEdit.getText().length() > 0;
            boolean hasPassword = pwdEt.getText().length() > 0;
            // INVISIBLE rather than GONE keeps the icons' space, so the layout does not shift as
            // text appears or is cleared.
            phoneClearImg.setVisibility(hasPhoneNum ? View.VISIBLE : View.INVISIBLE);
            pwClearImg.setVisibility(hasPassword ? View.VISIBLE : View.INVISIBLE);
            // The button is enabled only while both fields hold at least one character; for
            // example, clearing the password disables it even when a phone number is present.
            if (hasPhoneNum & hasPassword)
                loginTv.setEnabled(true);
            else
                loginTv.setEnabled(false);
        }

        @Override public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Dialog button handler: it calls the hotline through CallHelper when CALL_PHONE is already
     * granted, and otherwise requests that permission without placing a call. In both cases the
     * dialog is then dismissed.
     */
    class CallPermissionListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //请求打电话权限
            PermissionChecker checker = new
                    PermissionChecker(LoginActivity.this, "需开放电话权限",
                    LoginActivity.instance);
            if (!checker.checkPermission(Manifest.permission.CALL_PHONE)) {
                checker.requestPermission();
            } else {
                CallHelper helper = new CallHelper(LoginActivity.this);
                helper.callHotline();
            }
            dialog.dismiss();
        }
    }
}
