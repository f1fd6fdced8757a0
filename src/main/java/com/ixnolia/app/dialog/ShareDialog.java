/*
 * Shows a full-window share dialog that sends a BLShareContentBean to the WEIXIN or WEIXIN_CIRCLE
 * platform through Umeng's ShareAction. The constructor inflates a landscape or portrait layout.
 * updateShareContent has to run before a platform is tapped, because the share methods read the
 * bean, thumbnail and URL it stores. A platform tap shows a wait dialog, then a ThreadPool task
 * posts a message to messageHandler, which calls shareToWeixin or shareToCircle; these build
 * image, video, audio or web media by share type and pass shareListener, which hides the loading,
 * toasts and reports 0, 1 or 2 to the ResultCallback. The remaining methods time the enter and
 * exit animations with Handler delays, size the window and style the status-bar area, using
 * reflection on some ROMs.
 */
package com.ixnolia.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLShareContentBean;
import com.ixnolia.app.callback.ResultCallback;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.storage.ThreadPool;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.RomUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.widget.IClickedListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as the click listener for every tappable view in both layouts, so onClick dispatches
 * on view id.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    /**
     * Stays null until updateShareContent is called; onClick then refuses to share and shows a
     * toast, and the share methods dereference it without checks.
     */
    private BLShareContentBean shareContent;
    private View clickedView;

    //判断是否是横屏
    private boolean horizontalScreen = false;
    /**
     * Thumbnail source for the video and audio shares, where shareThumb is not used as the media
     * thumb.
     */
    private String logoUrl = "https://resource.sample.example/logo.png";
    /**
     * These two are used as Message.what values and as switch case labels in messageHandler;
     * because they are final with constant initializers they count as compile-time constants,
     * which case labels require.
     */
    private final int wxPlatformType = 1;
    private final int circlePlatformType = 2;
    private final String defaultShareText = "示例课堂——对话世界 乐享未来";
    private String shareUrl = "http://www.sample.example/";
    /**
     * Base page that video and audio links are wrapped in, as chatShareUrl?type=1&url=... for
     * video or type=2 for audio; refreshed from AppContext on every updateShareContent call.
     */
    private String chatShareUrl;
    /**
     * Thumbnail built in updateShareContent: the app logo mipmap when the bean has no icon URL,
     * otherwise the remote icon.
     */
    private UMImage shareThumb = null;

    private RelativeLayout bgLayout;
    private LinearLayout contentLayout;

    /**
     * Placeholder view for the status-bar strip; the window draws under the status bar
     * (FLAG_TRANSLUCENT_STATUS), so this view's color and visibility decide what shows there.
     */
    private View statusBarPlace;

    private RelativeLayout wxLayout;
    private RelativeLayout circleLayout;

    private TextView cancelText;

    private ImageView closeButtonImage;
    private IClickedListener clickedListener;
    /**
     * Created in initViews on the constructing thread and used only for the timed steps of the
     * enter and exit animations.
     */
    private Handler animationHandler;
    /**
     * Created lazily by showLoading and set back to null by hideLoading, so each new loading phase
     * gets a fresh dialog.
     */
    private WaitDialog loadingDialog;
    private Bitmap shareBitmap;
    public static final int CODE_DEFAULT = 11;
    public static final int CODE_WEIXIN = 112;
    /**
     * Compared, together with CODE_TYPE_6, against getShareTargetType in onResult to pick the
     * success path that calls back without a toast.
     */
    public static final int CODE_WEIXIN_FAVORITE = 104;
    public static final int CODE_TYPE_103 = 103;
    public static final int CODE_TYPE_102 = 102;
    public static final int CODE_TYPE_101 = 101;
    public static final int CODE_TYPE_111 = 111;
    public static final int CODE_CIRCLE = 112;
    public static final int CODE_TIMEOUT = 1000;
    public static final int CODE_TYPE_6 = 6;
    private UMImage shareImage;
    /**
     * Receives onPair(code, platform), where code is 0 for success, 1 for error and 2 for cancel.
     */
    private ResultCallback shareCallback;

    private ShareDialog(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
    }

    /**
     * Builds the whole view tree immediately through initViews, so the layout choice fixed by
     * isHorizontalScreen cannot change later. Landscape has a close button and no cancel text;
     * portrait has the reverse.
     */
    public ShareDialog(Activity context, boolean isHorizontalScreen) {
        this(context, R.style.publishdialog_style);
        this.activity = context;
        this.horizontalScreen = isHorizontalScreen;
        LogUtils.log("isHorizontalScreen 00000 ", " ==================== " + isHorizontalScreen);
        initViews();
    }

    /**
     * Stores the bean and derives the values the share methods read. chatShareUrl is read before
     * the null check, so it is refreshed even when the bean is null.
     */
    public void updateShareContent(BLShareContentBean model) {

        this.shareContent = model;
        chatShareUrl = AppContext.getInstance().webUrlBean.getChat_share();
        if (activity == null || shareContent == null) {
            return;
        }

        // An empty or missing icon URL falls back to the bundled logo, so shareThumb is never null
        // once a bean has been set.
        if (shareContent == null || StringUtils2.isEmpty(shareContent.getShareIconUrl())) {
            shareThumb = new UMImage(activity, R.mipmap.logo_share);
        } else {
            shareThumb = new UMImage(activity, shareContent.getShareIconUrl());
        }
        // shareUrl is replaced only by a non-empty content URL; otherwise it keeps its earlier
        // value, which starts as the default site URL.
        if (!StringUtils2.isEmpty(shareContent.getShareContentUrl())) {
            shareUrl = shareContent.getShareContentUrl();
        }

    }

    /**
     * Creates the wait dialog on first use and only shows it when it is not already showing, so
     * repeated calls do not stack dialogs; the message is reapplied on each show.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createWaitDialog((Context) activity, msg);
        }

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setMessage(msg);
            loadingDialog.show();
        }
    }

    /**
     * Dismisses the wait dialog and drops it. Any dismiss exception is printed and swallowed, and
     * in that case the reference is kept.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setClickedListener(IClickedListener listener) {
        clickedListener = listener;
    }

    /**
     * Only has an effect in the portrait layout; in landscape cancelText is never assigned and the
     * call does nothing.
     */
    public void setCancelTextColor(int color) {
        if (cancelText != null) {
            cancelText.setTextColor(color);
        }
    }

    /**
     * Runs from the constructor, before onCreate and show. Each branch wires only the views its
     * layout has, so closeButtonImage is set only in landscape and cancelText only in portrait.
     */
    private void initViews() {

        animationHandler = new Handler();

        // Lets the dialog content extend under the status bar; statusBarPlace then fills that
        // strip.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (horizontalScreen) {
            setContentView(R.layout.bl_share_horizontal_pop_dialog);
            TextView shareTitleText = (TextView) findViewById(R.id.share_title);
            FontHelper.getInstance(activity).applyTypeface(shareTitleText);

            closeButtonImage = (ImageView) findViewById(R.id.close_btn_img);
            closeButtonImage.setOnClickListener(this);
        } else {
            setContentView(R.layout.bl_share_vertical_pop_dialog);
            cancelText = (TextView) findViewById(R.id.cancel_tv);
            cancelText.setOnClickListener(this);
            FontHelper.getInstance(activity).applyTypeface(cancelText);

        }

        // The views looked up from here on are used in both branches, so both layouts must define
        // these ids.
        statusBarPlace = (View) findViewById(R.id.view_status_bar_place);

        bgLayout = (RelativeLayout) findViewById(R.id.bg_layout);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        wxLayout = (RelativeLayout) findViewById(R.id.wx_layout);
        circleLayout = (RelativeLayout) findViewById(R.id.circle_layout);

        TextView sendWeixinText = (TextView) findViewById(R.id.wx_tv);
        TextView weixiText = (TextView) findViewById(R.id.circle_tv);

        wxLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        bgLayout.setOnClickListener(this);

        FontHelper.getInstance(activity).applyTypeface(sendWeixinText);
        FontHelper.getInstance(activity).applyTypeface(weixiText);
    }

    /**
     * Fades in the background and status strip at once, then reveals the content 100 ms later with
     * a push-in: from the middle in landscape, where the close button also appears, or from the
     * bottom in portrait.
     */
    private void playEnterAnimation() {

        bgLayout.startAnimation(
                AnimationUtils.loadAnimation(activity, R.anim.publish_fade_in)
        );

        statusBarPlace.startAnimation(
                AnimationUtils.loadAnimation(activity, R.anim.publish_fade_in)
        );

        // The content stays hidden until this runnable runs, so for the first 100 ms only the
        // fading background is visible.
        animationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentLayout.setVisibility(View.VISIBLE);
                if (horizontalScreen) {
                    // 横屏追加关闭按钮

                    closeButtonImage.setVisibility(View.VISIBLE);
                    contentLayout.startAnimation(
                            AnimationUtils.loadAnimation(activity, R.anim.publish_push_middle_in)
                    );
                } else {
                    contentLayout.startAnimation(
                            AnimationUtils.loadAnimation(activity, R.anim.publish_push_bottom_in)
                    );
                }
            }
        }, 100);

    }

    /**
     * Intercepts Back while the dialog is showing and returns true, so the dialog closes through
     * the exit animation instead of being dismissed immediately.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            playExitAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Schedules three steps. At 0 ms the content slides out; at 200 ms the background and status
     * strip fade out and the content is hidden; the dialog is dismissed at 500 ms in landscape or
     * 400 ms in portrait. For example, in portrait the fade-out runs from 200 ms until the dismiss
     * at 400 ms.
     */
    private void playExitAnimation() {
        int delayMillis;
        if (horizontalScreen) {
            delayMillis = 500;

            closeButtonImage.setVisibility(View.GONE);
            contentLayout.startAnimation(
                    AnimationUtils.loadAnimation(activity, R.anim.publish_push_middle_out)
            );
        } else {
            delayMillis = 400;
            contentLayout.startAnimation(
                    AnimationUtils.loadAnimation(activity, R.anim.publish_push_bottom_out)
            );
        }

        // Fires after the content slide-out has started, so the background stays visible behind
        // the sliding content for 200 ms.
        animationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                statusBarPlace.startAnimation(
                        AnimationUtils.loadAnimation(activity, R.anim.publish_fade_out)
                );

                bgLayout.startAnimation(
                        AnimationUtils.loadAnimation(activity, R.anim.publish_fade_out)
                );

                contentLayout.setVisibility(View.GONE);

            }
        }, 200);

        // Dismisses the dialog only after the delay, so the animations are not cut off by the
        // window being removed.
        animationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareDialog.this.dismiss();
            }
            //总动画时间
        }, delayMillis);
    }

    /**
     * The first super.show() triggers onCreate, which sets the window height; this then widens the
     * window attributes to MATCH_PARENT both ways before the enter animation starts.
     */
    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);

        playEnterAnimation();
    }

    /**
     * DoubleClickGuard is keyed by view id, so a quick second tap on the same view is ignored
     * while taps on different views still go through.
     */
    @Override
    public void onClick(View v) {
        if (DoubleClickGuard.isFastDoubleClick(v.getId())) {
            return;
        }

        int id = v.getId();
        clickedView = v;
        if (id == R.id.wx_layout) {
            if (shareContent == null) {
                Toast.makeText(activity, "分享的内容不能为空", Toast.LENGTH_LONG).show();
                return;
            }
            startShare(wxPlatformType);
            playExitAnimation();
        } else if (id == R.id.circle_layout) {
            if (shareContent == null) {
                Toast.makeText(activity, "分享的内容不能为空", Toast.LENGTH_LONG).show();
                return;
            }
            startShare(circlePlatformType);
            playExitAnimation();
    }else if(id ==R.id.cancel_tv||id ==R.id.bg_layout||id== R.id.close_btn_img){
        // 对横屏模式下背景点击不关闭作处理
        if (horizontalScreen && id == R.id.bg_layout) {
            // In landscape a background tap is ignored, so that layout can only be closed with the
            // close button or Back; in portrait a background tap closes it like Cancel.
            return;
        }
        // Sharing starts before the exit animation. The share itself runs later from
        // messageHandler, so the dialog may be dismissed while the platform call is still pending.
        playExitAnimation();

    }
}

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the dialog. Share messages posted from the pool thread run on that thread.
     */
    private final  Handler messageHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A what value other than 1 or 2 is ignored, and no share starts.
        switch (msg.what){
            case wxPlatformType:
                shareToWeixin();
                break;
            case circlePlatformType:
                shareToCircle();
                break;
        }
    }
};

    /**
     * Shows the wait dialog first, then hands platformType through the pool to messageHandler. The
     * wait dialog is hidden by shareListener.onStart or by the empty-image-URL return.
     */
    private void startShare(final int platformType) {
        showLoading("请稍后...");
        //通过线程池投递消息，由Handler在主线程执行分享
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = messageHandler.obtainMessage();
                msg.what = platformType;
                messageHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Reports the analytics event, then branches on getShareType. Type 2 is an image, 3 a video, 4
     * audio and 1 a web page. Any other value shares nothing.
     */
    private void shareToWeixin() {

        reportShareEvent("WeiXin", shareContent.getShareTitle(), shareContent.getShareContent());
        // An image share needs a content URL. Without one, the loading is hidden and nothing is
        // sent.
        if (shareContent.getShareType() == 2) {
            if (StringUtils2.isEmpty(shareContent.getShareContentUrl())) {
                hideLoading();
                return;
            }

            String imagePath = shareContent.getShareContentUrl();
            imagePath = appendAppShareKey(imagePath);
            // First tries BitmapUtil with the keyed URL. Only when it returns null does Glide
            // fetch the bitmap asynchronously, and then the share fires from the Glide callback
            // instead of this call.
            this.shareBitmap = BitmapUtil.loadBitmap(imagePath, null);
            if (shareBitmap == null) {
                // Both branches build the same media: a bitmap image using the same bitmap as its
                // thumb, PNG format and SCALE compression, shared with the fixed text "分享图片".
                Glide.with(activity).load(imagePath).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        onBitmapLoaded(resource, glideAnimation);
                    }

                    public void onBitmapLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        shareBitmap = bitmap;
                        shareImage = new UMImage(activity, shareBitmap);
                        UMImage thumb = new UMImage(activity, bitmap);
                        thumb.compressFormat = Bitmap.CompressFormat.PNG;
                        shareImage.setThumb(thumb);
                        shareImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
                        shareImage.compressFormat = Bitmap.CompressFormat.PNG;

                        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText("分享图片")
                                .withMedia(shareImage).setCallback(shareListener).share();
                    }
                });

            } else {
                shareImage = new UMImage(activity, shareBitmap);
                UMImage thumb = new UMImage(activity, shareBitmap);
                thumb.compressFormat = Bitmap.CompressFormat.PNG;
                shareImage.setThumb(thumb);
                shareImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
                shareImage.compressFormat = Bitmap.CompressFormat.PNG;
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText("分享图片")
                        .withMedia(shareImage).setCallback(shareListener).share();
            }
            return;
        }

        String defalutShareContentDesc = "示例课堂——对话世界 乐享未来";
        if (shareContent.getShareType() == 3) { //分享视频
            UMImage image = new UMImage(activity, logoUrl);
            // The key is appended after the url parameter, so it lands on chatShareUrl's query and
            // not inside the encoded media URL.
            String videoUrl = appendAppShareKey(chatShareUrl + "?type=1&url=" + Uri.encode(shareContent.getShareContentUrl(), ":/"));
            LogUtils.log("videoUrl", " ====== " + videoUrl);
            UMVideo video = new UMVideo(videoUrl);
            video.setTitle(StringUtils2.isEmpty(shareContent.getShareTitle()) ? "分享视频" : shareContent.getShareTitle());//视频的标题
            //视频的缩略图
            video.setThumb(image);
            video.setDescription(StringUtils2.isEmpty(shareContent.getShareContent()) ? defalutShareContentDesc : shareContent.getShareContent());//视频的描述
            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(shareThumb)
                    .withText(StringUtils2.isEmpty(shareContent.getShareTitle()) ? "分享视频" : shareContent.getShareTitle())
                    .withMedia(video).setCallback(shareListener).share();
        } else if (shareContent.getShareType() == 4) {//分享音频
            UMImage image = new UMImage(activity, logoUrl);
            // replace changes every "https" in the URL to "http", not just the scheme, before
            // encoding. Audio to WEIXIN is sent as a UMWeb link, while shareToCircle sends it as a
            // UMusic.
            String url = appendAppShareKey(chatShareUrl + "?type=2&url=" + Uri.encode(shareContent.getShareContentUrl().replace("https", "http"), ":/"));
            LogUtils.log("musicUrl", " ===1212=== " + url);

            UMWeb web = new UMWeb(url);
            web.setTitle(StringUtils2.isEmpty(shareContent.getShareTitle()) ? "分享音频" : shareContent.getShareTitle());//音乐名称
            web.setThumb(image);  //音乐缩略图
            web.setDescription(StringUtils2.isEmpty(shareContent.getShareContent()) ? defalutShareContentDesc : shareContent.getShareContent());//音乐描述

            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                    .withMedia(shareThumb)
                    .withMedia(web)
                    .share();
        } else if (shareContent.getShareType() == 1) { //分享网页
            // The keyed URL is written back into the shareUrl field. A repeated share does not add
            // a second key, because appendAppShareKey skips URLs already containing
            // app_share_key=.
            shareUrl = appendAppShareKey(shareUrl);
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(StringUtils2.isEmpty(shareContent.getShareTitle()) ? activity.getResources().getString(R.string.share_title) : shareContent.getShareTitle());//标题
            web.setDescription(StringUtils2.isEmpty(shareContent.getShareContent()) ? defalutShareContentDesc : shareContent.getShareContent());//描述
            web.setThumb(shareThumb);  //缩略图

            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                    .withMedia(shareThumb)
                    .withMedia(web)
                    .share();
        }

    }
    /**
     * Mirrors shareToWeixin with WEIXIN_CIRCLE as the target. The only difference is that audio is
     * sent as UMusic with the same wrapped URL as both music and H5 URL.
     */
    private void shareToCircle() {

        reportShareEvent("Circle", shareContent.getShareTitle(), shareContent.getShareContent());
        if (shareContent.getShareType() == 2) {
            if (StringUtils2.isEmpty(shareContent.getShareContentUrl())) {
                hideLoading();
                return;
            }
            String imagePath = shareContent.getShareContentUrl();
            imagePath = appendAppShareKey(imagePath);
            this.shareBitmap = BitmapUtil.loadBitmap(imagePath, null);
            if (shareBitmap == null) {
                Glide.with(activity).load(imagePath).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        onBitmapLoaded(resource, glideAnimation);
                    }

                    public void onBitmapLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        shareBitmap = bitmap;
                        shareImage = new UMImage(activity, shareBitmap);
                        UMImage thumb = new UMImage(activity, bitmap);
                        thumb.compressFormat = Bitmap.CompressFormat.PNG;
                        shareImage.setThumb(thumb);
                        shareImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
                        shareImage.compressFormat = Bitmap.CompressFormat.PNG;
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("分享图片")
                                .withMedia(shareImage).setCallback(shareListener).share();
                    }
                });

            } else {
                shareImage = new UMImage(activity, shareBitmap);
                UMImage thumb = new UMImage(activity, shareBitmap);
                thumb.compressFormat = Bitmap.CompressFormat.PNG;
                shareImage.setThumb(thumb);
                shareImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
                shareImage.compressFormat = Bitmap.CompressFormat.PNG;
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("分享图片")
                        .withMedia(shareImage).setCallback(shareListener).share();

            }

            return;
        }

        String defalutShareContentDesc = "示例课堂——对话世界 乐享未来";
        if (shareContent.getShareType() == 3) { //分享视频
            UMImage image = new UMImage(activity, logoUrl);
            String videoUrl = appendAppShareKey(chatShareUrl + "?type=1&url=" + Uri.encode(shareContent.getShareContentUrl(), ":/"));
            LogUtils.log("videoUrl", " ====== " + videoUrl);
            UMVideo video = new UMVideo(videoUrl);
            video.setTitle(StringUtils2.isEmpty(shareContent.getShareTitle()) ? "分享视频" : shareContent.getShareTitle());//标题
            video.setThumb(image); //缩略图
            video.setDescription(StringUtils2.isEmpty(shareContent.getShareContent()) ? defalutShareContentDesc : shareContent.getShareContent());//描述

            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(shareThumb)
                    .withText(StringUtils2.isEmpty(shareContent.getShareTitle()) ? "分享视频" : shareContent.getShareTitle())
                    .withMedia(video).setCallback(shareListener).share();
        } else if (shareContent.getShareType() == 4) {//分享音频
            UMImage image = new UMImage(activity, logoUrl);
            // Same wrapping as the video case, but with type=2 and the https-to-http replacement
            // applied to the media URL.
            String url = appendAppShareKey(chatShareUrl + "?type=2&url=" + Uri.encode(shareContent.getShareContentUrl().replace("https", "http"), ":/"));
            LogUtils.log("musicUrl", " ====== " + url);
            UMusic music = new UMusic(url);
            //设置音乐标题
            music.setTitle(StringUtils2.isEmpty(shareContent.getShareTitle()) ? "分享音频" : shareContent.getShareTitle());//音乐名称
            music.setH5Url(url);  //音乐的播放链接

            music.setThumb(image);//音乐缩略图
            music.setDescription(StringUtils2.isEmpty(shareContent.getShareContent()) ? defalutShareContentDesc : shareContent.getShareContent());//音乐描述

            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText((StringUtils2.isEmpty(shareContent.getShareTitle()) ? "分享音频" : shareContent.getShareTitle())).withMedia(shareThumb).withMedia(music).setCallback(shareListener)
                    .share();
        } else if (shareContent.getShareType() == 1) { //分享网页
            shareUrl = appendAppShareKey(shareUrl);
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(StringUtils2.isEmpty(shareContent.getShareTitle()) ? activity.getResources().getString(R.string.share_title) : shareContent.getShareTitle());//标题
            web.setThumb(shareThumb);  //缩略图
            web.setDescription(StringUtils2.isEmpty(shareContent.getShareContent()) ? defalutShareContentDesc : shareContent.getShareContent());//描述

            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                    .withMedia(shareThumb)
                    .withMedia(web)
                    .share();
        }

    }

    /**
     * Appends the logged-in user's ERP secret key as app_share_key. Null, empty or non-http URLs,
     * such as local paths, are returned unchanged, and a URL that already carries the parameter is
     * left as is.
     */
    private String appendAppShareKey(String url) {
        if (!StringUtils2.isEmpty(url) && url.startsWith("http")) {
            if (!url.contains("app_share_key=")) {

                String app_share_key = "";
                // When no user is logged in, the parameter is still appended, with an empty value.
                if (AppContext.getInstance().isLoggedIn()) {
                    app_share_key = AppContext.getInstance().loadUser().getErpSecretKey();
                }

                if (!url.contains("?")) {
                    url += ("?app_share_key=" + app_share_key);
                } else if (url.endsWith("?")) {//如果最后一个字母为？则直接拼key
                    url += ("app_share_key=" + app_share_key);
                } else {
                    url += ("&app_share_key=" + app_share_key);
                }
            }
        }

        return url;
    }

    /**
     * Sends an Umeng "bl_share" event with the platform, title and content. A null title or
     * content goes into the map as a null value.
     */
    private void reportShareEvent(String platform, String title, String content) {
        Map<String, String> map = new HashMap<>();
        map.put("platform", platform);
        map.put("title", title);
        map.put("content", content);
        MobclickAgent.onEvent(activity, "bl_share", map);
    }

    /**
     * Callbacks for every ShareAction in this dialog. Each result path ends the loading phase or
     * reports to shareCallback with code 0, 1 or 2.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

            // Posts to the main looper, so the wait dialog is dismissed on the UI thread 1.5 s
            // after the platform starts, whichever thread delivers onStart.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, 1500);
        }

        /**
         * @param platform 平台类型
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.log("plat", "platform：" + platform);
            if (platform != SHARE_MEDIA.WEIXIN) {
                SHARE_MEDIA thirdShareType = SHARE_MEDIA.WEIXIN_CIRCLE;
            }
            // When no user is logged in, success produces no toast and no callback.
            if (!AppContext.getInstance().isLoggedIn()) {
                return;
            }

            // A WEIXIN_FAVORITE result only shows the saved toast and never calls shareCallback.
            boolean isFavorite = platform.name().equals("WEIXIN_FAVORITE");
            if (isFavorite) {
                AppContext.showToast("收藏成功");
            } else {
                if (shareCallback != null) {
                    // Target types 104 and 6 get the callback without a toast. All other successes
                    // show "分享成功", then call back when a callback is set.
                    if (shareContent.getShareTargetType() == CODE_WEIXIN_FAVORITE || shareContent.getShareTargetType() == CODE_TYPE_6) {
                        shareCallback.onPair(0, platform);
                    } else {
                        AppContext.showToast("分享成功");
                        if (shareCallback != null) {
                            shareCallback.onPair(0, platform);
                        }
                    }
                } else {
                    AppContext.showToast("分享成功");
                    if (shareCallback != null) {
                        shareCallback.onPair(0, platform);
                    }
                }
            }
        }

        /**
         * @param platform 平台类型
         * @param t        错误原因
         * @descrption 分享失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Error and cancel always toast and report codes 1 and 2, with no login check.
            AppContext.showToast("分享失败");
            if (platform != SHARE_MEDIA.WEIXIN) {
                SHARE_MEDIA thirdShareType = SHARE_MEDIA.WEIXIN_CIRCLE;
            }

            if (shareCallback != null) {
                shareCallback.onPair(1, platform);
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            AppContext.showToast("分享取消了");

            if (platform != SHARE_MEDIA.WEIXIN) {
                SHARE_MEDIA thirdShareType = SHARE_MEDIA.WEIXIN_CIRCLE;
            }

            if (shareCallback != null) {
                shareCallback.onPair(2, platform);
            }
        }
    };

    /**
     * 设置分享回调
     * @param callback 回调接口
     */
    public void setShareCallback(ResultCallback callback) {
        shareCallback = callback;
    }

    /**
     * Runs during the first show. The window height is taken from the default display; a reported
     * height of 0 falls back to MATCH_PARENT. The status strip is then shown with a transparent
     * color.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int height = getScreenHeight(getContext());
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height == 0 ?
                WindowManager.LayoutParams.MATCH_PARENT : height);
        setStatusBarPlaceVisible(true);
        // getColor returns a resolved color int, and setStatusBarBackground uses the value
        // directly as a color, despite the parameter name.
        setStatusBarBackground(true, activity.getResources().getColor(R.color.transparent));
    }

    /**
     * Uses Display.getHeight, the display height in pixels.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }


    /**
     * 设置状态栏
     *
     * @param darkMode  true代表深色，false代表浅色
     * @param colorResId 状态栏的背景色
     */
    protected void setStatusBarColor(boolean darkMode, int colorResId) {
        // On MIUI, Meizu or API 23+, only the icon dark mode is changed. Otherwise, from API 21,
        // the translucent flag is replaced by a layout-fullscreen window that draws its own bar
        // background in the given color int.
        if (RomUtils.isMiui() || RomUtils.isMeizu() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarDarkMode(darkMode);

        } else {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(colorResId);

            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * 设置状态栏字体颜色为深色
     */
    protected void setStatusBarDarkMode(boolean darkMode) {
        // Each branch changes how the status-bar icons are tinted. The two ROM branches use
        // reflection, and any reflection failure is printed and leaves the window unchanged.
        if (RomUtils.isMiui()) {
            try {
                Window window = getWindow();
                Class clazz = getWindow().getClass();
                // Reads the static dark-mode flag value and calls setExtraFlags(value, mask).
                // Passing the flag as both value and mask sets it, while passing 0 with the flag
                // as mask clears only that bit.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkMode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (RomUtils.isMeizu()) {
            try {
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Reads the private flag constant and the window's flags field. The field is then
                // changed with OR to set the flag or with AND NOT to clear it, and setAttributes
                // applies the change.
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlagsOld = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                meizuFlags.setAccessible(true);
                meizuFlagsOld.setAccessible(true);
                int value = meizuFlags.getInt(null);
                int oldValue = meizuFlagsOld.getInt(lp);
                if (darkMode) {
                    meizuFlagsOld.setInt(lp, oldValue | value);
                } else {
                    meizuFlagsOld.setInt(lp, oldValue & (~value));
                }
                window.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // From API 23, dark mode sets LIGHT_STATUS_BAR, which gives dark icons, together with
            // LAYOUT_FULLSCREEN. Light mode resets all system UI visibility flags to
            // SYSTEM_UI_FLAG_VISIBLE. Below API 23 this branch does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (darkMode) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        }
    }

    /**
     * 设置状态栏背景
     */
    protected void setStatusBarBackground(boolean darkMode, int drawableId) {

        // Below API 23, on ROMs other than MIUI and Meizu, the icons cannot be darkened, so a
        // white strip is drawn light gray instead. Below KitKat the placeholder is hidden
        // entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (!(RomUtils.isMiui() || RomUtils.isMeizu()))) {
            if (drawableId == Color.WHITE) {
                drawableId = Color.LTGRAY;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (statusBarPlace != null) {
                    statusBarPlace.setBackgroundColor(drawableId);
                }
            } else {
                setStatusBarPlaceVisible(false);
            }
        } else {
            // Where icon tinting is available, the icon mode is set and the placeholder gets the
            // given color unchanged.
            setStatusBarDarkMode(darkMode);
            if (statusBarPlace != null) {
                statusBarPlace.setBackgroundColor(drawableId);
            }
        }
    }

    /**
     * 是否显示状态栏占位
     */
    protected void setStatusBarPlaceVisible(boolean visibility) {
        // statusBarPlace must already be assigned by initViews, so this is only valid after
        // construction.
        if (visibility) {
            statusBarPlace.setVisibility(View.VISIBLE);
        } else {
            statusBarPlace.setVisibility(View.GONE);
        }
    }
}
