/*
 * Screen where the user changes the password by entering the old password, a new one and the new
 * one again. Clicks on the toolbar back icon, the three clear icons, the three show-password
 * toggles and the OK button all land in one onClick switch. OK runs validateInput, which copies
 * the three texts into fields and checks them. submitNewPassword then sends those copies and, on a
 * success code, stores any returned access token on the saved user before closing. A static
 * instance reference is set in onCreate and cleared in onDestroy, so the response handler can pass
 * the activity to the shared error-code handling.
 */
package com.ixnolia.app.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.base.BaseAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassWordActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * These fields are filled by ResetPassWordActivity$$ViewBinder during ButterKnife.bind and
     * stay null until then.
     */
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.old_pwd_edit)
    EditText oldPwdEdit;
    @Bind(R.id.old_pwd_clear_img)
    ImageView oldPwdClearImg;
    @Bind(R.id.old_pwd_plaintext_layout)
    RelativeLayout oldPwdPlaintextLayout;
    @Bind(R.id.old_pwd_plaintext_btn)
    ImageView oldPwdPlaintextBtn;
    @Bind(R.id.new_pwd_edit)
    EditText newPwdEdit;
    @Bind(R.id.new_pwd_clear_img)
    ImageView newPwdClearImg;
    @Bind(R.id.new_pwd_plaintext_layout)
    RelativeLayout newPwdPlaintextLayout;
    @Bind(R.id.new_pwd_plaintext_btn)
    ImageView newPwdPlaintextBtn;
    @Bind(R.id.confirm_pwd_edit)
    EditText confirmPwdEdit;
    @Bind(R.id.confirm_pwd_clear_img)
    ImageView confirmPwdClearImg;
    @Bind(R.id.confirm_pwd_plaintext_layout)
    RelativeLayout confirmPwdPlaintextLayout;
    @Bind(R.id.confirm_pwd_plaintext_btn)
    ImageView confirmPwdPlaintextBtn;
    @Bind(R.id.ok_btn)
    TextView okBtn;


    /**
     * Copies of the three inputs taken by validateInput. submitNewPassword sends oldPwd and
     * newPwd, so it must run only after validateInput has passed.
     */
    String oldPwd = "";
    String newPwd = "";
    String confirmPwd = "";
    protected static final String TAG = "ResetPassWordActivity";

    /**
     * Show-password toggle state for each input. Each click on the matching layout flips the flag,
     * and true means the text is shown and the selected check icon is drawn.
     */
    private boolean oldPwdVisible = false;
    private boolean newPwdVisible = false;
    private boolean confirmPwdVisible = false;

    /**
     * Static handle to the live screen, passed to ApiService.handleErrorCode in handleResponse. It
     * is null before onCreate and after onDestroy.
     */
    public static ResetPassWordActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        // Binding must come before initListeners and initViewStyles, because both dereference the
        // bound views.
        ButterKnife.bind(this);
        instance = this;

        StatusBarUtil.with(this).setColor(getResources().getColor(R.color.white)).init();
        // setup toolbar's title
        setTitleName("设置");
        // setup listeners
        initListeners();

        // setup views styles
        initViewStyles();

        StatusBarUtil.setStatusBar(this, true, Color.LTGRAY, true);
        // Registers the screen with the shared activity stack. onDestroy hands it back to the same
        // stack.
        ActivityStack.getInstance().push(this);

    }

    /**
     * Applies the FontHelper typeface to the toolbar title, the OK button and the three password
     * inputs.
     */
    private void initViewStyles() {
        TextView[] textViews = new TextView[]{toolbarTitleTv, okBtn};
        for (int i = 0; i < textViews.length; i++) {
            FontHelper.getInstance(this).applyTypeface(textViews[i]);
        }
        EditText[] editViews = new EditText[]{confirmPwdEdit, newPwdEdit, oldPwdEdit};
        for (int i = 0; i < editViews.length; i++) {
            FontHelper.getInstance(this).applyTypeface(editViews[i]);
        }
    }

    /**
     * Besides attaching listeners, this sets the toolbar to show only the back icon and the title,
     * and sets the title text from a string resource.
     */
    private void initListeners() {
        okBtn.setOnClickListener(this);
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarTitleTv.setVisibility(View.VISIBLE);
        toolbarLeftImg.setOnClickListener(this);
        toolbarTitleTv.setText(R.string.reset_pwd_text);
        // One watcher instance serves all three inputs. This works because it re-checks every
        // field on each change, not only the field that fired.
        ClearButtonWatcher textWatcher = new ClearButtonWatcher();
        oldPwdEdit.addTextChangedListener(textWatcher);
        newPwdEdit.addTextChangedListener(textWatcher);
        confirmPwdEdit.addTextChangedListener(textWatcher);
        oldPwdClearImg.setOnClickListener(this);
        newPwdClearImg.setOnClickListener(this);
        confirmPwdClearImg.setOnClickListener(this);
        // The toggles listen on the enclosing layouts, not on the icon views, so onClick matches
        // the layout ids.
        oldPwdPlaintextLayout.setOnClickListener(this);
        newPwdPlaintextLayout.setOnClickListener(this);
        confirmPwdPlaintextLayout.setOnClickListener(this);
    }

    // click methods
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                // The back icon closes the screen without sending anything.
                finish();
                break;
            case R.id.old_pwd_clear_img:
                // Clearing the text also fires ClearButtonWatcher, which then hides this clear
                // icon. Focus returns to the field for retyping.
                oldPwdEdit.getText().clear();
                oldPwdEdit.requestFocus();
                break;
            case R.id.old_pwd_plaintext_layout:
                // Flip first, then apply. For example, starting from false, the first tap sets
                // true, shows the characters through HideReturnsTransformationMethod and draws the
                // selected icon; a second tap restores masking.
                oldPwdVisible = !oldPwdVisible;
                if (oldPwdVisible) {
                    oldPwdPlaintextBtn.setImageResource(R.drawable.checkbox_selected_icon);
                    oldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // The cursor is placed back at the end of the current text after the
                    // transformation method is swapped.
                    oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                } else {
                    oldPwdPlaintextBtn.setImageResource(R.drawable.checkbox_normal_icon);
                    oldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                }
                break;
            case R.id.new_pwd_clear_img:
                newPwdEdit.getText().clear();
                newPwdEdit.requestFocus();
                break;
            case R.id.new_pwd_plaintext_layout:
                // Same toggle as the old-password case, driven by newPwdVisible.
                newPwdVisible = !newPwdVisible;
                if (newPwdVisible) {
                    newPwdPlaintextBtn.setImageResource(R.drawable.checkbox_selected_icon);
                    newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                } else {
                    newPwdPlaintextBtn.setImageResource(R.drawable.checkbox_normal_icon);
                    newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                }
                break;
            case R.id.confirm_pwd_clear_img:
                confirmPwdEdit.getText().clear();
                confirmPwdEdit.requestFocus();
                break;
            case R.id.confirm_pwd_plaintext_layout:
                // Same toggle again, driven by confirmPwdVisible.
                confirmPwdVisible = !confirmPwdVisible;
                if (confirmPwdVisible) {
                    confirmPwdPlaintextBtn.setImageResource(R.drawable.checkbox_selected_icon);
                    confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                } else {
                    confirmPwdPlaintextBtn.setImageResource(R.drawable.checkbox_normal_icon);
                    confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                }
                break;
            case R.id.ok_btn:
                // Nothing is sent unless every check passes. validateInput also fills the fields
                // that submitNewPassword reads.
                if (validateInput()) {
                    submitNewPassword();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证用户输入
     */
    private boolean validateInput() {
        // The texts are copied before any check, so the fields hold the latest input even when
        // validation fails part-way.
        oldPwd = oldPwdEdit.getText().toString();
        newPwd = newPwdEdit.getText().toString();
        confirmPwd = confirmPwdEdit.getText().toString();
        // 验证网络
        if (!NetworkUtils2.isNetworkConnected()) {
            AppContext.showTip(R.string.tip_no_internet);
            return false;
        }

        // 验证旧密码
        if (StringUtils2.isEmpty(oldPwd)) {
            AppContext.showToast(R.string.tip_please_input_pwd);
            oldPwdEdit.requestFocus();
            return false;

        }

        // 验证新密码
        if (StringUtils2.isEmpty(newPwd)) {
            AppContext.showToast(R.string.tip_please_input_newpwd);
            newPwdEdit.requestFocus();
            return false;

        }

        // 验证确认密码
        if (StringUtils2.isEmpty(confirmPwd)) {
            AppContext.showToast(R.string.tip_please_input_confirmpwd);
            confirmPwdEdit.requestFocus();
            return false;

        }

        // This is an exact string comparison. With new "abc1" and confirm "abc1 ", the trailing
        // space makes them differ and focus goes to the confirm field.
        if (!newPwd.equals(confirmPwd)) {
            AppContext.showToast(R.string.tip_pwd_confirmpwd_nosame);
            confirmPwdEdit.requestFocus();
            return false;

        }

        return true;
    }

    private void submitNewPassword() {
        _isVisible = true;
        // The wait dialog stays up until a callback hides it, and both onError and handleResponse
        // do so.
        showWaitDialog("修改密码中,请稍后...");
        ApiService.updatePassword(oldPwd, newPwd, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                // The response is cast to String before parsing, so the callback must deliver the
                // raw body text.
                handleResponse((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // Transport failures show the generic failure toast and log only the exception
                // message.
                AppContext.showToast(R.string.error_forger_pwd_fail);
                LogUtils.print("response1====", e.getMessage());
                ResetPassWordActivity.this.hideWaitDialog();

            }

            public void handleResponse(String response) {
                // the response carries the new access token, so it is not logged
                LogUtils.print("修改密码中", " ========== ");
                // The dialog is hidden before any branching, so every outcome below leaves it
                // closed.
                ResetPassWordActivity.this.hideWaitDialog();

                CodeMessageBean codeMessage = JsonUtils.parseCodeMessage(response);
                // Code 0 counts as success. Any other code, or a body that cannot be parsed, goes
                // to the error branches.
                if (null != codeMessage && 0 == codeMessage.getCode()) {
                    // 解析

                    String accessToken = "";
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optString gives an empty string when "data" is missing, and a parse
                        // failure keeps the empty default. In both cases the stored user is left
                        // unchanged.
                        accessToken = jsonObject.optString("data");
                    } catch (JSONException e) {
                        Log.e(TAG, "解析Result json失败", e);
                    }
                    if (!StringUtils2.isEmpty(accessToken)) {

                        // Only the access token is replaced. The rest of the saved user is kept
                        // and written back with persistUser.
                        User user = AppContext.getInstance().loadUser();
                        user.setAccesstoken(accessToken);

                        // 持久化用户信息
                        AppContext.getInstance().persistUser(user);
                    }
                    // Success is reported and the screen closed whether or not a token came back.
                    AppContext.showToast(R.string.sucess_reset_pwd);
                    ResetPassWordActivity.this.finish();
                } else if (codeMessage == null) {
                    AppContext.showToast(R.string.error_forger_pwd_fail);
                } else if (!ApiService.handleErrorCode(ResetPassWordActivity.instance, codeMessage.getCode(), codeMessage.getMessage(), response)) {
                    AppContext.showMessage(codeMessage.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the destroyed screen to the activity stack it was pushed onto in onCreate, then
        // clears the static handle.
        ActivityStack.getInstance().finishIfFinishing(this);
        instance = null;
    }

    /**
     * Keeps each clear icon shown only while its input has text.
     */
    class ClearButtonWatcher implements TextWatcher {
        /**
         * No work is needed before or after a change; onTextChanged does all of it.
         */
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            // All three lengths are read on every change, whichever input fired, so the one shared
            // watcher stays correct. For example, typing "a" into the new field shows
            // newPwdClearImg, while the other two icons follow their own contents.
            boolean hasOldPwd = (oldPwdEdit.getText().length() > 0);
            boolean hasNewPwd = (newPwdEdit.getText().length() > 0);
            boolean hasConfirmPwd = (confirmPwdEdit.getText().length() > 0);
            // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift as text
            // appears or disappears.
            oldPwdClearImg.setVisibility(hasOldPwd ? View.VISIBLE : View.INVISIBLE);
            newPwdClearImg.setVisibility(hasNewPwd ? View.VISIBLE : View.INVISIBLE);
            confirmPwdClearImg.setVisibility(hasConfirmPwd ? View.VISIBLE : View.INVISIBLE);

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
