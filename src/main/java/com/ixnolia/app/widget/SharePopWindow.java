/*
 * Shows one piece of content either as a share panel or as a send-to-chat dialog, then turns taps
 * on that window into Umeng share requests, a clipboard copy, or a jump to ShareToActivity or
 * ECChatActivity. showPopwindow stores every argument in instance fields, inflates one of two
 * layouts and registers this object as the click listener for its controls. onClick later reads
 * only those fields, picks a case by the tapped view id and then a branch by shareMyType. A single
 * shared instance holds the state of the latest call, so showPopwindow must run before any click,
 * and each window shown here runs releaseViews when it is dismissed. Share results come back
 * through umShareListener as toasts.
 */
package com.ixnolia.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.ScreenUtils;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.ECChatActivity;
import com.ixnolia.app.view.activity.ShareToActivity;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for every control in both inflated layouts, so one onClick switch
 * serves the share panel and the send dialog alike.
 */
public class SharePopWindow implements View.OnClickListener{

    /**
     * Shared object returned by getPopInstance; because there is only one, every showPopwindow
     * call overwrites the fields below, including those of a window still open.
     */
    private static   SharePopWindow instance ;
    /**
     * Set only in the portrait share-panel branch, where it is shown as a full-width sheet at the
     * bottom; releaseViews sets it back to null on dismiss.
     */
    private PopupWindow popupWindow ;
    /**
     * Holds the right-hand share panel in landscape or the centered send dialog; like popupWindow
     * it is nulled by releaseViews when it closes.
     */
    private SupportPopupWindow window ;
    /**
     * Set only in the send-dialog branch; share_send_bt reads its text as the extra message, so
     * that case depends on the dialog layout having been inflated.
     */
    private EditText talkMore;
    /**
     * Link or media address to share; for type 2 it is loaded as a bitmap, and the in-app share
     * case may overwrite it with a chat_share link.
     */
    private String myShareUrl;
    /**
     * Cover image address; when empty the in-app share item is hidden and shares fall back to a
     * bundled drawable or a fixed logo address.
     */
    private String shareImgUrl;
    private Boolean isPop;
    private String contentMsg;
    /**
     * Host activity used for resources, intents and share actions; releaseViews clears it, so
     * every use in onClick must come before a window is dismissed.
     */
    private Activity myThis;
    private String shareTitle;
    /**
     * Chooses the branch inside each platform case in onClick; it stays 1 until the first
     * showPopwindow call.
     */
    private int shareMyType = 1;
    //  1:分享h5，2:分享图片，3:分享视频，4:分享音频
    private Map<String, String> msgMap;

    /**
     * Lazy creation with double-checked locking: the outer test skips the lock once the object
     * exists, and the inner test, under the class lock, makes two threads racing on the first call
     * build only one instance.
     */
    public static  SharePopWindow getPopInstance() {
        if (instance == null) {
            synchronized (SharePopWindow.class) {
                if (instance == null) {
                    instance = new SharePopWindow();
                }
            }
        }
        return instance;
    }

    //关闭popwindow
    public void closePopWindow() {
        // Each window is dismissed only if it exists and is showing; dismissing it fires the
        // listener set in showPopwindow, which runs releaseViews and nulls both window fields.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }

        if ( popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    /***
     *
     * @param title
     * @param content
     * @param shareUrl
     * @param thisAct
     * @param item
     * @param imgUrl  图片地址
     * @param sendToText
     * @param isPopShow  是否是popwindow展示
     * @param infoMap  聊天信息数据
     * @param shareMyType  1:分享h5，2:分享图片，3:分享视频，4:分享音频
     */

    public void showPopwindow(String title, String content, String shareUrl, Activity thisAct, View item, String imgUrl, String sendToText, Boolean isPopShow, Map<String, String> infoMap, int shareMyType) {
        // Every argument is copied into a field first because onClick runs later and reads these
        // fields rather than the parameters.
        shareTitle = title;
        myThis = thisAct;
        contentMsg = content;
        myShareUrl = shareUrl;
        shareImgUrl = imgUrl;
        isPop = isPopShow;
        msgMap = infoMap;
        this.shareMyType = shareMyType;
        LogUtils.logDebug("myShareUrl", " =============== " + myShareUrl);

        // The inflater comes from the host activity, so the layouts pick up that activity's theme
        // and resources.
        LayoutInflater mLayoutInflater = (LayoutInflater) myThis.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // True builds the share panel with one item per target; false builds the send dialog with
        // a preview and an extra-message field.
        if (isPopShow) {

            View v = mLayoutInflater.inflate(R.layout.share_popwindow_layout, null);
            TextView cancelTv = (TextView) v.findViewById(R.id.cancel_tv);
            View dividerLine = v.findViewById(R.id.divider_line);

            RelativeLayout space_layout = (RelativeLayout) v.findViewById(R.id.space_layout);
            RelativeLayout link_layout = (RelativeLayout) v.findViewById(R.id.link_layout);
            RelativeLayout wx_layout = (RelativeLayout) v.findViewById(R.id.wx_layout);
            RelativeLayout circle_layout = (RelativeLayout) v.findViewById(R.id.circle_layout);
            RelativeLayout sina_layout = (RelativeLayout) v.findViewById(R.id.sina_layout);
            RelativeLayout qq_layout = (RelativeLayout) v.findViewById(R.id.qq_layout);
            RelativeLayout beileshare_layout = (RelativeLayout) v.findViewById(R.id.beileshare_layout);
            RelativeLayout share_layout = (RelativeLayout) v.findViewById(R.id.share_layout);
            View cancel_share_view = v.findViewById(R.id.cancel_share_view);

            TextView space_tv = (TextView) v.findViewById(R.id.space_tv);
            TextView link_tv = (TextView) v.findViewById(R.id.link_tv);
            ImageView link_img = (ImageView) v.findViewById(R.id.link_img);
            TextView wx_tv = (TextView) v.findViewById(R.id.wx_tv);
            TextView circle_tv = (TextView) v.findViewById(R.id.circle_tv);

            TextView sina_tv = (TextView) v.findViewById(R.id.sina_tv);
            TextView qq_tv = (TextView) v.findViewById(R.id.qq_tv);
            TextView beileshare_tv = (TextView) v.findViewById(R.id.beileshare_tv);
            TextView share_title = (TextView) v.findViewById(R.id.share_title);
            //占位布局
            RelativeLayout null_three_seat_layout = (RelativeLayout) v.findViewById(R.id.null_three_seat_layout);


            // With no image the in-app share item is removed and a placeholder view is shown in
            // its place, so the remaining items keep their grid positions.
            if (StringUtils2.isEmpty(shareImgUrl)) {
                //无图片时隐藏站内分享
                beileshare_layout.setVisibility(View.GONE);
                null_three_seat_layout.setVisibility(View.VISIBLE);
            } else {
                beileshare_layout.setVisibility(View.VISIBLE);
                null_three_seat_layout.setVisibility(View.GONE);
            }
            // Image shares (type 2) hide the copy-link label and icon; every other type shows
            // them.
            if (shareMyType == 2) {
                link_tv.setVisibility(View.GONE);
                link_img.setVisibility(View.GONE);
            } else {
                link_tv.setVisibility(View.VISIBLE);
                link_img.setVisibility(View.VISIBLE);
            }


            // The text views are gathered into one array so the app typeface from FontHelper is
            // applied in a single loop.
            TextView[] allTv = new TextView[]{cancelTv, space_tv, link_tv, wx_tv, circle_tv, sina_tv, qq_tv, beileshare_tv, share_title};
            //设置样式
            for (int i = 0; i < allTv.length; i++) {
                FontHelper.getInstance(myThis).applyTypeface(allTv[i]);
            }


            // Every item routes to onClick, which tells them apart only by view id, so the ids
            // here must match the case labels there.
            space_layout.setOnClickListener(this);
            link_layout.setOnClickListener(this);
            wx_layout.setOnClickListener(this);
            circle_layout.setOnClickListener(this);
            sina_layout.setOnClickListener(this);
            qq_layout.setOnClickListener(this);
            cancelTv.setOnClickListener(this);
            cancel_share_view.setOnClickListener(this);

            beileshare_layout.setOnClickListener(this);

            //从底部弹出，否则从右侧弹出
            if (NetworkUtils2.isPortrait(myThis)) {
                // The sheet height adds the status bar, the bottom bar and AppContext.baseHeight;
                // for example 72 px plus 144 px plus a baseHeight of 600 px gives 816 px.
                int bottomHeight = ScreenUtils.getStatusBarHeight(thisAct) + ScreenUtils.getBottomBarHeight(thisAct);
                int popupHeight = bottomHeight + AppContext.baseHeight;

                popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
                StatusBarUtil.fitPopupWindowOverStatusBar(popupWindow, true);
                // setFocusable(true) lets the sheet take key input, so the back key reaches it and
                // closes it.
                popupWindow.setFocusable(true);
                // Turning clipping off lets the window be placed past the screen edges, so its
                // added height can reach over the system bars.
                popupWindow.setClippingEnabled(false);
                popupWindow.showAtLocation(item, Gravity.BOTTOM, 0, 0);

                // Portrait styling: white background, the cancel text and divider shown, the panel
                // title hidden, and all item labels in the main black color.
                share_layout.setBackgroundColor(myThis.getResources().getColor(R.color.white));

                cancelTv.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                share_title.setVisibility(View.GONE);

                space_tv.setTextColor(myThis.getResources().getColor(R.color.main_black));
                link_tv.setTextColor(myThis.getResources().getColor(R.color.main_black));
                wx_tv.setTextColor(myThis.getResources().getColor(R.color.main_black));
                circle_tv.setTextColor(myThis.getResources().getColor(R.color.main_black));
                sina_tv.setTextColor(myThis.getResources().getColor(R.color.main_black));
                qq_tv.setTextColor(myThis.getResources().getColor(R.color.main_black));
                beileshare_tv.setTextColor(myThis.getResources().getColor(R.color.main_black));

            } else {

                //构建右侧显示的popWindow
                window = new SupportPopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, thisAct);
                window.setFocusable(true);
                ColorDrawable cd = new ColorDrawable(Color.parseColor("#b0000000"));
                window.setBackgroundDrawable(cd); //设置背景颜色
                window.showAtLocation(item, Gravity.RIGHT, 0, 0);

                share_layout.setBackgroundColor(myThis.getResources().getColor(R.color.grid_state_focused));

                cancelTv.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                share_title.setVisibility(View.VISIBLE);

                space_tv.setTextColor(myThis.getResources().getColor(R.color.white));
                link_tv.setTextColor(myThis.getResources().getColor(R.color.white));
                wx_tv.setTextColor(myThis.getResources().getColor(R.color.white));
                circle_tv.setTextColor(myThis.getResources().getColor(R.color.white));
                sina_tv.setTextColor(myThis.getResources().getColor(R.color.white));
                qq_tv.setTextColor(myThis.getResources().getColor(R.color.white));
                beileshare_tv.setTextColor(myThis.getResources().getColor(R.color.white));
            }
            // Only one of the two windows is created in this branch, so each listener is set after
            // a null check; the listener makes a later dismissal drop the held references.
            if (window != null) {
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        releaseViews();
                    }
                });
            }

            if (popupWindow != null) {
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        releaseViews();
                    }
                });
            }

        } else {  //展示发送对话框
            // Send dialog: shows the image through Glide, the content text and the recipient
            // label, and holds talkMore, whose text share_send_bt sends as an extra message.
            View v = mLayoutInflater.inflate(R.layout.share_dialog_layout, null);
            Button share_negative_bt = (Button) v.findViewById(R.id.share_negative_bt);
            Button share_send_bt = (Button) v.findViewById(R.id.share_send_bt);
            TextView sendto_tv = (TextView) v.findViewById(R.id.sendto_tv);
            TextView share_dialog_content = (TextView) v.findViewById(R.id.share_dialog_content);
            talkMore = (EditText) v.findViewById(R.id.share_dialog_talktmore);
            ImageView share_dialog_img = (ImageView) v.findViewById(R.id.share_dialog_img);

            share_negative_bt.setOnClickListener(this);
            share_send_bt.setOnClickListener(this);

            Glide.with(myThis).load(shareImgUrl).into(share_dialog_img);
            share_dialog_content.setText(contentMsg);
            sendto_tv.setText(sendToText);

            //构建popWindow
            window = new SupportPopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, thisAct);
            window.setFocusable(true);

            ColorDrawable cd = new ColorDrawable(0xb0000000);
            window.setBackgroundDrawable(cd); //设置背景颜色
            window.showAtLocation(item, Gravity.CENTER, 0, 0);
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    releaseViews();
                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        // The cancel controls (关闭分享窗口, 取消发送) only close the windows, without needing the H5
        // config.
        int clickedId = view.getId();
        if (clickedId == R.id.cancel_tv || clickedId == R.id.cancel_share_view || clickedId == R.id.share_negative_bt) {
            closePopWindow();
            return;
        }
        // Every other click passes this check first. If the H5 config cannot be loaded, the
        // click only shows a toast and requests the config again, and the window stays open.
        if (AppContext.getInstance().webUrlBean == null) {
            AppContext.getInstance().webUrlBean = AppContext.getInstance().getH5Url();
            if (AppContext.getInstance().webUrlBean == null) {
                AppContext.showToast("请求失败，请重试");
                ApiService.loadH5Config(myThis);
                return;
            }
        }
        // A loaded config without a chat_share address is handled like a missing config, because
        // the video and audio links below are built on that address.
        if (StringUtils2.isEmpty(AppContext.getInstance().webUrlBean.getChat_share())) {
            AppContext.showToast("请求失败，请重试");
            ApiService.loadH5Config(myThis);
            return;
        }
        String chatShareUrl = AppContext.getInstance().webUrlBean.getChat_share();
        // Cover address for the video and audio thumbnails: the given image address, or a fixed
        // logo address when none was passed.
        String yes_url_path = "";
        if (!StringUtils2.isEmpty(shareImgUrl)) {
            yes_url_path = shareImgUrl;
        } else {
            yes_url_path = "https://static.example/logo.png";
        }
        // image is the thumbnail added to most shares, from the bundled drawable when no image
        // address was given; defaultUrl is myShareUrl when set, otherwise a fixed portal address,
        // and it feeds the copy-link case and the web-page shares.
        UMImage image = null;
        String ShareTitle;
        String defaultUrl = "http://www.edu-portal.example/";
        String contentText;
        // If myThis is null here, image stays null and defaultUrl keeps the fixed address.
        if (myThis != null) {
            if (StringUtils2.isEmpty(shareImgUrl)) {
                image = new UMImage(myThis, R.drawable.share_beileshare_icon);
            } else {
                image = new UMImage(myThis, shareImgUrl);
            }
            if (!StringUtils2.isEmpty(myShareUrl)) {
                defaultUrl = myShareUrl;
            }
        }
        
        // Each share case logs an analytics event, builds the request for its platform according
        // to shareMyType, and then dismisses whichever window is open.
        switch (view.getId()) {
            //点击站内分享
            case R.id.beileshare_layout:
                if (!StringUtils2.isEmpty(myShareUrl)) {
                    if (shareMyType == 3) {
                        myShareUrl = chatShareUrl + "?type=1&url=" + myShareUrl;
                    } else if (shareMyType == 4) {
                        myShareUrl = chatShareUrl + "?type=2&url=" + myShareUrl;
                    } else if (shareMyType == 2) {
                        myShareUrl = myShareUrl;
                    }
                }
                // ShareToActivity receives the content, the possibly rewritten link, the image
                // address and the type as extras, with isShare set to true.
                Intent beileintent = new Intent(myThis, ShareToActivity.class);
                beileintent.putExtra("title", "分享给");
                beileintent.putExtra("isShare", true);
                beileintent.putExtra("content", contentMsg);
                beileintent.putExtra("shareurl", myShareUrl);
                beileintent.putExtra("shareImg", shareImgUrl);
                beileintent.putExtra("shareMyType", shareMyType);
                myThis.startActivity(beileintent);
                // Dismissing runs releaseViews, which clears myThis, so startActivity has to come
                // first; the same order holds in every case below.
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            //点击分享链接
            case R.id.link_layout:
                // Copies defaultUrl rather than myShareUrl, so with no link passed the fixed
                // portal address is what lands on the clipboard.
                ClipboardManager clip = (ClipboardManager) myThis.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(defaultUrl);
                AppContext.showToast("已复制到粘贴板上");
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            //点击微信好友
            case R.id.wx_layout:
                // The analytics event is sent before any check, so it is recorded even when the
                // image branch returns early.
                agentShare("WeiXin",contentMsg,"");
                // For type 2 the link itself is the image: an empty link or a bitmap that fails to
                // load returns at once, skipping the dismissal, so the panel stays open.
                if (shareMyType == 2) {
                    if (StringUtils2.isEmpty(myShareUrl)) {
                        return;
                    }
                    Bitmap mBitmap = BitmapUtil.loadBitmap(myShareUrl, null);
                    if (mBitmap == null) {
                        return;
                    }
                    // The loaded bitmap serves both as the shared image and as its PNG thumbnail,
                    // with scale compression on the main image.
                    UMImage shareImg = new UMImage(myThis, mBitmap);
                    //压缩图片
                    UMImage thumbImage = new UMImage(myThis, mBitmap);//缩略图
                    thumbImage.compressFormat = Bitmap.CompressFormat.PNG;
                    shareImg.setThumb(thumbImage);
                    shareImg.compressStyle = UMImage.CompressStyle.SCALE;
                    shareImg.compressFormat = Bitmap.CompressFormat.PNG;

                    ShareAction shareAction = new ShareAction(myThis);
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN).withText("分享图片").
                            withMedia(shareImg)
                            .setCallback(umShareListener)
                            .share();
                } else if (shareMyType == 3) {


                    UMImage videoImage = new UMImage(myThis, yes_url_path);//封面
                    // Type 1 in the query marks video, and type 2 marks audio. The myShareUrl
                    // is percent-encoded before it is appended.
                    String videoUrl = chatShareUrl + "?type=1&url=" + encodeQueryValue(myShareUrl);
                    LogUtils.logDebug("videoUrl", " ====== " + videoUrl);
                    UMVideo video = new UMVideo(videoUrl);
                    // Title falls back to a fixed label when no title was given, and the
                    // description falls back to the app name when there is no content.
                    String title;
                    if (StringUtils2.isEmpty(shareTitle)) {
                        title = "分享视频";
                    } else {
                        title = shareTitle;
                    }
                    video.setTitle(title);
                    String videoText ;
                    if (StringUtils2.isEmpty(contentMsg)) {
                        videoText = "星橙教师端";
                    } else {
                        videoText = contentMsg;
                    }
                    video.setDescription(videoText);
                    video.setThumb(videoImage);

                    ShareAction share = new ShareAction(myThis);
                    // The request carries the thumbnail image, the text (content or the app name)
                    // and the video card built above.
                    share.setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image)
                            .withText(StringUtils2.isEmpty(contentMsg) ? "星橙教师端" : contentMsg)
                            .withMedia(video)
                            .setCallback(umShareListener).
                            share();

                } else if (shareMyType == 4) {
                    //Music
                    new UMImage(myThis, yes_url_path);
                    String musicUrl = chatShareUrl + "?type=2&url=" + (myShareUrl == null ? "" : myShareUrl.replace("https", "http"));
                    LogUtils.logDebug("musicUrl", " ====== " + musicUrl);
                    UMWeb web = new UMWeb(defaultUrl);
                    web.setTitle("分享音频");//标题
                    ShareAction shareAction = new ShareAction(myThis);
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                            .withText(StringUtils2.isEmpty(contentMsg) ? "星橙教师端" : contentMsg)
                            .withMedia(image).withMedia(web)
                            .share();

                } else if (shareMyType == 1) {
                    // Web-page shares use the share_title string resource as the title when no
                    // title was passed.
                    ShareTitle = myThis.getResources().getString(R.string.share_title);

                    UMWeb web = new UMWeb(defaultUrl);
                    web.setTitle(StringUtils2.isEmpty(shareTitle) ? ShareTitle : shareTitle);//标题
                    web.setDescription(contentMsg);
                    ShareAction shareAction = new ShareAction(myThis);

                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withMedia(image)
                            .withMedia(web)
                            .share();
                }
                // Both windows are checked because this object may have shown either one; the
                // order after the share call keeps myThis valid until the request is built.
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                break;
            //点击朋友圈
            case R.id.circle_layout:
                agentShare("Circle",contentMsg,"");
                // Declared in this case but also assigned in the sina case, because a switch body
                // is one scope; any case that reads it must assign it first.
                String yunAddText = "";
                if (shareMyType == 2) {
                    if (StringUtils2.isEmpty(myShareUrl)) {
                        return;
                    }
                    Bitmap mBitmap = BitmapUtil.loadBitmap(myShareUrl, null);
                    if (mBitmap == null) {
                        return;
                    }
                    UMImage shareImg = new UMImage(myThis, mBitmap);
                    //压缩图片
                    UMImage thumbImage = new UMImage(myThis, mBitmap);//缩略图
                    thumbImage.compressFormat = Bitmap.CompressFormat.PNG;
                    shareImg.setThumb(thumbImage);
                    shareImg.compressStyle = UMImage.CompressStyle.SCALE;
                    shareImg.compressFormat = Bitmap.CompressFormat.PNG;

                    ShareAction shareAction = new ShareAction(myThis);
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("分享图片").
                            withMedia(shareImg)
                            .setCallback(umShareListener)
                            .share();
                } else if (shareMyType == 3) {

                    UMImage videoImage = new UMImage(myThis, yes_url_path);//封面
                    // Same encoded type=1 video link as the WEIXIN case, here sent to
                    // WEIXIN_CIRCLE with the same title and description fallbacks.
                    String videoUrl = chatShareUrl + "?type=1&url=" + encodeQueryValue(myShareUrl);
                    LogUtils.logDebug("videoUrl", " ====== " + videoUrl);
                    UMVideo video = new UMVideo(videoUrl);
                    String title;
                    title = StringUtils2.isEmpty(shareTitle) ? "分享视频" : shareTitle;
                    video.setTitle(title);
                    yunAddText = StringUtils2.isEmpty(contentMsg) ? "星橙教师端" : contentMsg;
                    video.setDescription(yunAddText);
                    video.setThumb(videoImage);

                    ShareAction share = new ShareAction(myThis);
                    share.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).withMedia(video)
                            .withText(StringUtils2.isEmpty(contentMsg) ? "星橙教师端" : contentMsg)
                            .setCallback(umShareListener)
                            .share();


                } else if (shareMyType == 4) {

                    //Music

                    UMImage yinImage = new UMImage(myThis, yes_url_path);// 封面

                    // For WEIXIN_CIRCLE the audio is sent as a music card whose play link and H5
                    // link are both musicUrl, with the cover as thumbnail and the title text
                    // falling back to the app name.
                    String musicUrl = chatShareUrl + "?type=2&url=" + (myShareUrl == null ? "" : myShareUrl.replace("https", "http"));
                    LogUtils.logDebug("musicUrl", " ====== " + musicUrl);
                    UMusic music = new UMusic(musicUrl);
                    music.setTitle(StringUtils2.isEmpty(shareTitle) ? "分享音频" : shareTitle);
                    music.setDescription(StringUtils2.isEmpty(shareTitle) ? "星橙教师端" : shareTitle);//描述
                    music.setH5Url(musicUrl);//点击了分享给好友可以直接打开并播放的链接
                    music.setThumb(yinImage);//缩略图
                    music.setDescription("星橙教师端");
                    ShareAction shareAction = new ShareAction(myThis);
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(StringUtils2.isEmpty(shareTitle) ? "星橙教师端" : shareTitle)
                            .withMedia(image)
                            .withMedia(music)
                            .setCallback(umShareListener)
                            .share();

                } else if (shareMyType == 1) {
                    // Moments web share sets only the title on the web card, with no description.
                    ShareTitle = myThis.getResources().getString(R.string.share_title);
                    UMWeb web = new UMWeb(defaultUrl);
                    web.setTitle(StringUtils2.isEmpty(shareTitle) ? ShareTitle : shareTitle);//标题

                    ShareAction shareAction = new ShareAction(myThis);
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withMedia(image)
                            .withMedia(web).share();
                }

                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                break;

            //点击新浪微博
            case R.id.sina_layout:
                agentShare("SinaWeibo",contentMsg,"");
                if (shareMyType == 2) {
                    if (StringUtils2.isEmpty(myShareUrl)) {
                        return;
                    }
                    Bitmap mBitmap = BitmapUtil.loadBitmap(myShareUrl, null);
                    if (mBitmap == null) {
                        return;
                    }
                    UMImage shareImg = new UMImage(myThis, mBitmap);
                    //压缩图片
                    UMImage thumbImage = new UMImage(myThis, mBitmap);//缩略图
                    thumbImage.compressFormat = Bitmap.CompressFormat.PNG;
                    shareImg.setThumb(thumbImage);
                    shareImg.compressStyle = UMImage.CompressStyle.SCALE;
                    shareImg.compressFormat = Bitmap.CompressFormat.PNG;

                    ShareAction shareAction = new ShareAction(myThis);
                    shareAction.setPlatform(SHARE_MEDIA.SINA).withText("分享图片").
                            withMedia(shareImg)
                            .setCallback(umShareListener)
                            .share();
                } else if (shareMyType == 3) {
                    UMImage videoImage = new UMImage(myThis, yes_url_path);//封面
                    // The encoding example holds here too: a link a b&c is appended as a+b%26c,
                    // since URLEncoder turns spaces into plus signs.
                    String videoUrl = chatShareUrl + "?type=1&url=" + encodeQueryValue(myShareUrl);
                    LogUtils.logDebug("videoUrl", " ====== " + videoUrl);
                    UMVideo video = new UMVideo(videoUrl);
                    String title;
                    title = StringUtils2.isEmpty(shareTitle) ? "分享视频" : shareTitle;

                    video.setTitle(title);
                    yunAddText = StringUtils2.isEmpty(contentMsg) ? "星橙教师端" : contentMsg;
                    video.setDescription(yunAddText);
                    video.setThumb(videoImage);

                    // For SINA the video is sent as a web-page card pointing at videoUrl, with the
                    // cover as its thumbnail and the content or the app name as its description.
                    UMWeb web = new UMWeb(videoUrl);
                    web.setTitle(StringUtils2.isEmpty(shareTitle) ? "分享视频" : shareTitle);//标题
                    web.setThumb(videoImage);  //缩略图
                    String addContent = StringUtils2.isEmpty(contentMsg) ? "星橙教师端" : contentMsg;
                    web.setDescription(addContent);
                    ShareAction share = new ShareAction(myThis);
                    share.setPlatform(SHARE_MEDIA.SINA).withMedia(image).withMedia(web).setCallback(umShareListener).
                            share();

                } else if (shareMyType == 4) {
                    //Music

                    UMImage yinImage = new UMImage(myThis, yes_url_path);// 封面

                    String musicUrl = chatShareUrl + "?type=2&url=" + (myShareUrl == null ? "" : myShareUrl.replace("https", "http"));
                    LogUtils.logDebug("musicUrl", " ====== " + musicUrl);
                    UMusic music = new UMusic(musicUrl);
                    music.setTitle(StringUtils2.isEmpty(shareTitle) ? "分享音频" : shareTitle);
                    music.setDescription(StringUtils2.isEmpty(contentMsg) ? "星橙教师端" : contentMsg);//描述
                    music.setH5Url(musicUrl);//点击了分享给好友可以直接打开并播放的链接
                    music.setThumb(yinImage);//缩略图
                    music.setDescription("星橙教师端");
                    // For SINA the audio is sent as a web-page card pointing at musicUrl, with the
                    // thumbnail image, and contentText goes in as the post text.
                    UMWeb web = new UMWeb(musicUrl);
                    web.setTitle(StringUtils2.isEmpty(shareTitle) ? "分享音频" : shareTitle);//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription("星橙课堂");
                    ShareAction shareAction = new ShareAction(myThis);
                    contentText = StringUtils2.isEmpty(contentMsg) ? "星橙教师端" : contentMsg;

                    shareAction.setPlatform(SHARE_MEDIA.SINA).withMedia(image).withMedia(web).withText(contentText)
                            .setCallback(umShareListener)
                            .share();

                } else if (shareMyType == 1) {
                    // SINA web share puts the thumbnail on the web card and adds only that card to
                    // the request.
                    UMWeb web = new UMWeb(defaultUrl);
                    ShareTitle = myThis.getResources().getString(R.string.share_title);

                    web.setTitle(StringUtils2.isEmpty(shareTitle) ? ShareTitle : shareTitle);//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription(contentMsg);
                    ShareAction shareAction = new ShareAction(myThis);
                    shareAction.setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).withMedia(web)
                            .share();
                }


                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;

            //点击QQ空间
            case R.id.space_layout:
                // QZONE mirrors the other targets: image by bitmap, video card, music card, or web
                // card by type.
                agentShare("QQZone",contentMsg,"");
                if (shareMyType == 2) {
                    if (StringUtils2.isEmpty(myShareUrl)) {
                        return;
                    }
                    Bitmap mBitmap = BitmapUtil.loadBitmap(myShareUrl, null);
                    if (mBitmap == null) {
                        return;
                    }
                    UMImage shareImg = new UMImage(myThis, mBitmap);
                    //压缩图片
                    UMImage thumbImage = new UMImage(myThis, mBitmap);//缩略图
                    thumbImage.compressFormat = Bitmap.CompressFormat.PNG;
                    shareImg.setThumb(thumbImage);
                    shareImg.compressStyle = UMImage.CompressStyle.SCALE;
                    shareImg.compressFormat = Bitmap.CompressFormat.PNG;

                    ShareAction shareAction = new ShareAction(myThis);
                    shareAction.setPlatform(SHARE_MEDIA.QZONE).withText("分享图片").
                            withMedia(shareImg)
                            .setCallback(umShareListener)
                            .share();
                } else if (shareMyType == 3) {

                    UMImage videoImage = new UMImage(myThis, yes_url_path);//封面
                    String videoUrl = chatShareUrl + "?type=1&url=" + encodeQueryValue(myShareUrl);
                    LogUtils.logDebug("videoUrl", " ====== " + videoUrl);
                    UMVideo video = new UMVideo(videoUrl);
                    String titleContent;
                    titleContent = StringUtils2.isEmpty(shareTitle) ? "分享视频" : shareTitle;
                    String videoContent;
                    videoContent = StringUtils2.isEmpty(contentMsg) ? "星橙教师端" : contentMsg;
                    video.setTitle(titleContent);
                    video.setDescription(videoContent);
                    video.setThumb(videoImage);

                    ShareAction share = new ShareAction(myThis);
                    // The text falls back to the app name when there is no content, matching the
                    // video description above.
                    share.setPlatform(SHARE_MEDIA.QZONE).withMedia(image).withText(StringUtils2.isEmpty(contentMsg) ? "星橙教师端" : contentMsg).withMedia(video).setCallback(umShareListener).
                            share();


                } else if (shareMyType == 4) {
                    //Music
                    UMImage yinImage = new UMImage(myThis, yes_url_path);// 封面

                    String musicUrl = chatShareUrl + "?type=2&url=" + (myShareUrl == null ? "" : myShareUrl.replace("https", "http"));
                    LogUtils.logDebug("musicUrl", " ====== " + musicUrl);
                    UMusic music = new UMusic(musicUrl);
                    music.setTitle(StringUtils2.isEmpty(shareTitle) ? "分享音频" : shareTitle);
                    music.setDescription(StringUtils2.isEmpty(contentMsg) ? "星橙教师端" : contentMsg);//描述
                    music.setH5Url(musicUrl);//点击了分享给好友可以直接打开并播放的链接
                    music.setThumb(yinImage);//缩略图
                    music.setDescription("星橙教师端");
                    contentText = StringUtils2.isEmpty(contentMsg) ? "星橙教师端" : contentMsg;
                    ShareAction shareAction = new ShareAction(myThis);
                    // Audio for QZONE goes as a music card with contentText as the text and the
                    // image thumbnail added before it.
                    shareAction.setPlatform(SHARE_MEDIA.QZONE)
                            .withText(contentText)
                            .withMedia(image).withMedia(music)
                            .setCallback(umShareListener)
                            .share();
                } else if (shareMyType == 1) {
                    ShareTitle = myThis.getResources().getString(R.string.share_title);
                    UMWeb web = new UMWeb(defaultUrl);
                    web.setTitle(StringUtils2.isEmpty(shareTitle) ? ShareTitle : shareTitle);//标题
                    ShareAction shareAction = new ShareAction(myThis);
                    // For QZONE the raw content is sent as text alongside the thumbnail and the
                    // web card, without the app-name fallback.
                    shareAction.setPlatform(SHARE_MEDIA.QZONE).withText(contentMsg)
                            .withMedia(image).withMedia(web).setCallback(umShareListener)
                            .share();
                }

                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.qq_layout:
                // QQ follows the same branch layout as the other platforms, each ending with the
                // shared dismissal.
                agentShare("QQ",contentMsg,"");
                if (shareMyType == 2) {
                    if (StringUtils2.isEmpty(myShareUrl)) {
                        return;
                    }
                    Bitmap mBitmap = BitmapUtil.loadBitmap(myShareUrl, null);
                    if (mBitmap == null) {
                        return;
                    }
                    UMImage shareImg = new UMImage(myThis, mBitmap);
                    //压缩图片
                    UMImage thumbImage = new UMImage(myThis, mBitmap);//缩略图
                    thumbImage.compressFormat = Bitmap.CompressFormat.PNG;
                    shareImg.setThumb(thumbImage);
                    shareImg.compressStyle = UMImage.CompressStyle.SCALE;
                    shareImg.compressFormat = Bitmap.CompressFormat.PNG;

                    ShareAction shareAction = new ShareAction(myThis);
                    shareAction.setPlatform(SHARE_MEDIA.QQ).withText("分享图片").
                            withMedia(shareImg)
                            .setCallback(umShareListener)
                            .share();
                } else if (shareMyType == 3) {

                    UMImage videoImage = new UMImage(myThis, yes_url_path);//封面
                    String videoUrl = chatShareUrl + "?type=1&url=" + encodeQueryValue(myShareUrl);
                    LogUtils.logDebug("videoUrl", " ====== " + videoUrl + contentMsg);
                    UMVideo video = new UMVideo(videoUrl);
                    String videoTitle;
                    videoTitle = StringUtils2.isEmpty(shareTitle) ? "分享视频" : shareTitle;
                    video.setTitle(videoTitle);
                    String videoContent;
                    videoContent = StringUtils2.isEmpty(contentMsg) ? "星橙教师端" : contentMsg;
                    video.setDescription(videoContent);
                    video.setThumb(videoImage);


                    ShareAction share = new ShareAction(myThis);
                    // For QQ the video request uses a fixed text instead of the content.
                    share.setPlatform(SHARE_MEDIA.QQ).withMedia(image).withText("分享视频").
                            withMedia(video)
                            .setCallback(umShareListener)
                            .share();


                } else if (shareMyType == 4) {
                    //Music

                    UMImage yinImage = new UMImage(myThis, yes_url_path);// 封面

                    String musicUrl = chatShareUrl + "?type=2&url=" + (myShareUrl == null ? "" : myShareUrl.replace("https", "http"));
                    LogUtils.logDebug("musicUrl", " ======1 " + musicUrl);
                    UMusic music = new UMusic(musicUrl);
                    music.setTitle(StringUtils2.isEmpty(shareTitle) ? "分享音频" : shareTitle);
                    music.setH5Url(musicUrl);//点击了分享给好友可以直接打开并播放的链接
                    music.setThumb(yinImage);//缩略图
                    music.setDescription(StringUtils2.isEmpty(contentMsg) ? "星橙教师端" : contentMsg);

                    // QQ audio is sent as a web-page card pointing at musicUrl, its description
                    // falling back to the app name.
                    UMWeb web = new UMWeb(musicUrl);
                    web.setTitle(StringUtils2.isEmpty(shareTitle) ? "分享音频" : shareTitle);//标题
                    String musicContent;
                    musicContent = StringUtils2.isEmpty(contentMsg) ? "星橙教师端" : contentMsg;
                    web.setDescription(musicContent);

                    ShareAction shareAction = new ShareAction(myThis);
                    shareAction.setPlatform(SHARE_MEDIA.QQ).withMedia(image).withMedia(web).setCallback(umShareListener)
                            .share();

                } else if (shareMyType == 1) {
                    // Logs defaultUrl and content before building the QQ web card from them.
                    LogUtils.logDebug("touristopen", defaultUrl + ".." + contentMsg);
                    UMWeb web = new UMWeb(defaultUrl);
                    ShareTitle = myThis.getResources().getString(R.string.share_title);
                    web.setTitle(StringUtils2.isEmpty(shareTitle) ? ShareTitle : shareTitle);//标题
                    web.setDescription(contentMsg);
                    ShareAction shareAction = new ShareAction(myThis);
                    shareAction.setPlatform(SHARE_MEDIA.QQ).withMedia(image).withMedia(web).setCallback(umShareListener)
                            .share();
                }
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // Send button: packs title, content, link, image address and type as strings into a
            // map passed as a Serializable extra, along with the typed extra message and the two
            // share flags.
            case R.id.share_send_bt:
                Intent intent = new Intent(myThis, ECChatActivity.class);
                Map map = new HashMap();
                map.put("title", "星橙课堂");
                map.put("content", contentMsg);
                map.put("url", myShareUrl);
                map.put("imageUrl", shareImgUrl);
                map.put("shareMyType", shareMyType+"");

                intent.putExtra("share", (Serializable) map);
                intent.putExtra("shareExt", talkMore.getText().toString());
                intent.putExtra("isShare", true);
                intent.putExtra("isChooseShare", true);
                // An empty fid means no chat target, so only a toast is shown; a type of "1" opens
                // a class chat (type extra 2 with classId), any other value a personal chat (type
                // extra 1 with gender and avatar).
                if (StringUtils2.isEmpty(msgMap.get("fid"))) {
                    AppContext.showToast("抱歉，连接不到聊天服务器！");
                } else {
                    if (msgMap.get("type").equals("1")) {//班级
                        intent.putExtra("type", 2);
                        intent.putExtra("classId", msgMap.get("classId"));
                    } else {    //个人
                        intent.putExtra("type", 1);
                        intent.putExtra("toGender", msgMap.get("toGender"));
                        intent.putExtra("toAvatar", msgMap.get("toAvatar"));
                    }
                    intent.putExtra("fid", msgMap.get("fid"));
                    intent.putExtra("toUserName", msgMap.get("toUserName"));
                    myThis.startActivity(intent);
                }
                // The host activity finishes whether or not the chat opened, and this comes before
                // the dismissal that clears myThis.
                myThis.finish();

                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
        }
    }


    /**
     * Shared callback for every share request; the WEIXIN_FAVORITE platform gets a saved toast
     * instead of the shared one, and onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if(platform.name().equals("WEIXIN_FAVORITE")){
                AppContext.showToast("收藏成功");
            }else{
                AppContext.showToast("分享成功");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            AppContext.showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            AppContext.showToast("分享取消了");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };



    /**
     * Runs on every dismissal: dropping the window, the input field and the activity lets them be
     * garbage collected while the singleton lives on; the string fields and msgMap stay until the
     * next showPopwindow call.
     */
    private void releaseViews() {
        window = null;
        popupWindow = null;
        talkMore = null;
        myThis = null;
    }

    /**
     * Percent-encodes one query value as UTF-8; null passes through unchanged, so string
     * concatenation appends the text null, and since UTF-8 is always supported the catch branch
     * only returns the raw value.
     */
    private String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Sends the bl_share analytics event; the title key holds the content argument and the content
     * key holds the third argument, which every caller here passes as an empty string.
     */
    private void agentShare(String type,String content,String myUserId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("platform",type);
        map.put("title",content);
        map.put("content",myUserId);
        MobclickAgent.onEvent(myThis,"bl_share",map);
    }
}
