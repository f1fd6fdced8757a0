/*
 * Shows the settings screen and acts on its rows. It binds the layout's views, labels the build
 * with a prefix chosen from the API base address, and shows the summed size of the app's storage
 * directories. Taps go to password reset, the version history page, the privacy page, a
 * clear-cache dialog or a logout dialog. onCreate sets the activity self reference before
 * setupViews, because the size calculation reads it, and onDestroy clears it. Both dialogs clear
 * files and then delete two Realm tables through the shared realm field, which stays open until
 * the next clear or onDestroy.
 */
package com.ixnolia.app.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.api.RequestApi;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.MessageChatListBean;
import com.ixnolia.app.bean.RealmBean;
import com.ixnolia.app.bean.RecallFailRealmBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.common.RealmHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.util2.CacheHelper;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设置
 */
public class SettingActivity extends BaseAppCompatActivity implements View.OnClickListener {
    @Bind(R.id.version_record_rlayout)
    RelativeLayout versionRecordLayout;
    @Bind(R.id.my_teacher_rlayout)
    RelativeLayout myTeacherRlayout;

    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;

    @Bind(R.id.my_teacher_tv)
    TextView myTeacherTv;
    @Bind(R.id.phone_tv)
    TextView phoneTv;
    @Bind(R.id.class_update_tv)
    TextView classUpdateTv;
    @Bind(R.id.clear_cache_relayout)
    RelativeLayout clearCacheRelayout;
    @Bind(R.id.clear_cache_tv)
    TextView clearCacheTv;
    @Bind(R.id.cache_size_tv)
    TextView cacheSizeTv;
    @Bind(R.id.phone_number_tv)
    TextView phoneNumberTv;
    @Bind(R.id.phone_number_rlayout)
    RelativeLayout phoneNumberRlayout;
    @Bind(R.id.quit_rl)
    RelativeLayout quitRLayout;
    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.quit_tv)
    TextView quitTv;
    /**
     * Self reference used as the context for Intents and storage directories. It is valid only
     * between onCreate and onDestroy.
     */
    private SettingActivity activity;
    private MessageChatListBean messageChatListBean;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_refresh_img)
    ImageView toolbarRefreshImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    @Bind(R.id.privite_protocol_rlayout)
    RelativeLayout piviteLayout;
    @Bind(R.id.privite_protocol_tv)
    TextView priviteTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarUtil.with(this).setColor(getResources().getColor(R.color.white)).init();
        // Must follow setContentView, since binding finds the views in the inflated layout and a
        // missing view aborts here.
        ButterKnife.bind(this);
        // Set before setupViews, because its call to refreshCacheSize reads activity to find the
        // storage directories.
        activity = this;
        setupViews();
        applyFonts();
        StatusBarUtil.setStatusBar(this, true, 0xFFcccccc, true);
        ActivityStack.getInstance().push(this);
    }
    private  void setupViews() {
        toolbarTitleTv.setText("设置");
        toolbarRightImg.setVisibility(View.GONE);
        // The first matching address prefix picks the label. With the test address and version
        // name 2.1.0 the text is UAT2.1.0. An address matching none of the three prefixes gets D,
        // as in D2.1.0.
        if (RequestApi.apiUrl.startsWith("https://app.vendor.example")) {
            phoneNumberTv.setText("V" + NetworkUtils2.getVersionName());
        } else if (RequestApi.apiUrl.startsWith("https://apptest.vendor.example")) {
            phoneNumberTv.setText("UAT" + NetworkUtils2.getVersionName());
        } else if (RequestApi.apiUrl.startsWith("http://203.0.113.10:8079")) {
            phoneNumberTv.setText("LT" + NetworkUtils2.getVersionName());
        } else {
            phoneNumberTv.setText("D" + NetworkUtils2.getVersionName());
        }
        myTeacherRlayout.setOnClickListener(this);
        clearCacheRelayout.setOnClickListener(this);
        versionRecordLayout.setOnClickListener(this);
        // The logout listener is attached to quitTv, not quitRLayout, so onClick handles quit_tv
        // and a tap elsewhere on that row does nothing.
        quitTv.setOnClickListener(this);
        toolbarLeftImg.setOnClickListener(this);
        piviteLayout.setOnClickListener(this);
        // The size is computed once here; onResume does not recompute it.
        refreshCacheSize();
    }
    /**
     * 设置字体
     */
    private void applyFonts() {
        // Only these text views get the custom typeface. A new text view must be added to this
        // array to use it.
        TextView[] textViews = new TextView[]{priviteTv,phoneNumberTv, quitTv, myTeacherTv,
                phoneTv, classUpdateTv, toolbarTitleTv,clearCacheTv,cacheSizeTv};
        for (int i = 0; i < textViews.length; i++) {
            FontHelper.getInstance(this).applyTypeface(textViews[i]);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case; only the navigation cases set its target class and extras.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.my_teacher_rlayout:
                intent.setClass(activity, ResetPassWordActivity.class);
                startActivity(intent);
                break;
            case R.id.version_record_rlayout:
                // 版本信息未加载时先尝试读取，失败则提示并重新请求
                if (AppContext.getInstance().versionInfo == null) {
                    AppContext.getInstance().versionInfo = AppContext.getInstance().loadVersionInfo();
                    if (AppContext.getInstance().versionInfo == null) {
                        AppContext.showToast("请求失败，请重试");
                        ApiService.loadH5Config(this);
                        return;
                    }
                }
                // Also covers a loaded record whose version log address is empty: it shows the
                // same toast and reload, and no page opens.
                if (StringUtils2.isEmpty(AppContext.getInstance().versionInfo.getVersion_logs())) {
                    AppContext.showToast("请求失败，请重试");
                    ApiService.loadH5Config(this);
                    return;
                }
                // The query is appended as plain text, so a log address X opens as X?os_type=2.
                String versionUrl = AppContext.getInstance().versionInfo.getVersion_logs() + "?os_type=2";
                intent.putExtra("url", versionUrl);
                LogUtils.d("weburl", versionUrl);
                intent.setClass(activity, WebViewActivity.class);
                intent.putExtra("title", activity.getResources().getString(R.string.version_history_record));
                startActivity(intent);
                break;
            case R.id.clear_cache_relayout:
                showClearCacheDialog();
                break;
            case R.id.toolbar_left_img:
                finish();
                break;
            case R.id.quit_tv:
                showLogoutDialog();
                break;
            case R.id.privite_protocol_rlayout:
                // Unlike the version page, this case sets no title extra.
                String privacyUrl=RequestApi.getProtocolUrl();
                intent.setClass(activity, WebViewActivity.class);
                intent.putExtra("url", privacyUrl);
                startActivity(intent);
                break;
                default:
                    break;
        }
    }

    /**
     * 提示是否清空缓存
     */
    private void showClearCacheDialog() {
        // widthMode is a static field on CommonDialog, assigned before the factory builds this
        // dialog. showLogoutDialog sets the same value.
        CommonDialog.widthMode = 0;
        CommonDialog commonDialog = DialogFactory
                .createOutsideLockedDialog(this);
        // Turns on cancel-by-outside-touch for this dialog after the factory has created it.
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.setMessageResource(R.string.clean_cache_mes);
        commonDialog.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {


            // Clears files first, then the Realm tables, then dismisses the dialog. The cancel
            // button has no listener of its own.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //清除缓存
                FileUtils2.clearCache(SettingActivity.this, cacheSizeTv);
                //清除数据库数据
                clearRealmData();
                dialog.dismiss();
            }
        });
        commonDialog.setNegativeButton(R.string.cancel_text, null);
        commonDialog.show();
    }

    /**
     * Shared by both dialog paths. Each clearRealmData call replaces it, and onDestroy closes the
     * last one.
     */
    private Realm realm;

    /**
     * 清除数据库信息
     */
    private void clearRealmData() {
        // Closes the instance from an earlier clear, so that each getDefaultInstance is matched by
        // a close as Realm requires.
        if (realm != null) {
            realm.close();
        }
        realm = Realm.getDefaultInstance();
        // Only the RealmBean and RecallFailRealmBean tables are emptied; other classes in the
        // default Realm keep their rows.
        RealmHelper.with(realm).deleteAll(RealmBean.class);
        RealmHelper.with(realm).deleteAll(RecallFailRealmBean.class);
    }

    /**
     * 退出登录
     */
    private void showLogoutDialog() {
        CommonDialog.widthMode = 0;
        CommonDialog commonDialog = DialogFactory
                .createOutsideLockedDialog(this);
        commonDialog.setMessageResource(R.string.switch_account_text);
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {


            // Order matters here. Local files and Realm tables are cleared before
            // logoutAndRedirect runs, and the screen finishes after that call returns.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FileUtils2.clearCache(activity, cacheSizeTv);
                //清除数据库数据
                clearRealmData();
                ApiService.logoutAndRedirect(SettingActivity.this);
                finish();
                dialog.dismiss();
            }
        });
        commonDialog.setNegativeButton(R.string.cancel_text, null);
        commonDialog.show();

    }

    /**
     * 获取所有最近会话
     */
    private List<EMConversation> getRecentConversations() {
        // Keeps only conversations that hold at least one message and returns them in the map's
        // iteration order. The last-message time stored in each pair is not used to sort the list.
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        // 过滤掉messages size为0的conversation
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Iterates while holding the map's own lock, so other code that changes the map under that
        // lock has to wait.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Skipping empty conversations means getLastMessage is read only where a message
                // exists.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage()
                            .getMsgTime(), conversation));
                }
            }
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpManager.getInstanceWithHeaders().cancel(this);
        // Closes the instance left open by the last clearRealmData call.
        if (realm != null) {
            realm.close();
        }
        activity = null;
        ActivityStack.getInstance().finishIfFinishing(this);
    }

    /**
     * 刷新缓存大小
     */
    private void refreshCacheSize() {
        //文件 和缓存目录
        File filesDir = activity.getFilesDir();
        // Sums the files and cache directories, plus the image cache directory when
        // isSdkAtLeast(FROYO) holds. For example, 1,000,000 and 500,000 bytes with an empty image
        // cache give 1,500,000, which formatSize turns into display text.
        File cacheDir = activity.getCacheDir();
        // 缓存大小
        long cacheSize = 0;
        cacheSize += FileUtils2.getDirSize(filesDir);
        cacheSize += FileUtils2.getDirSize(cacheDir);
        if (AppContext.isSdkAtLeast(Build.VERSION_CODES.FROYO)) {
            long imageCacheSize = FileUtils2.getDirSize(CacheHelper.getImageCacheDir(activity));
            cacheSize += imageCacheSize;
        }


        String cacheSizeString;
        // A total of zero or less skips formatSize and shows 0KB.
        if (cacheSize > 0) {
            cacheSizeString = FileUtils2.formatSize(cacheSize);
        } else {
            cacheSizeString = "0KB";
        }
        cacheSizeTv.setText(cacheSizeString);
    }

}
