/*
 * Shows one picture book's cover and title, plus either a play button or a download button, chosen
 * by whether an unpacked copy already sits under the external cache's pic_book folder. Tapping
 * download starts a FileDownloader that calls back into this activity's onProgressChanged and
 * onStatus, while a Handler loop animates the button. When the download finishes, the archive is
 * unzipped into the cache and the play button replaces the download button; play opens
 * BookPreview1Activity with that folder and the book list. Connectivity broadcasts and the
 * continue/retry dialog share the flags isDownloading, isDownloadStopped and isDownloaded with the
 * callbacks and the animation loop.
 */
package com.ixnolia.app.picturebook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.PicBookMateralListBean;
import com.ixnolia.app.broadcastReceiver.NetBroadcastReceiver;
import com.ixnolia.app.callback.ProgressCallback;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.download.FileDownloader;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.BitmapRecycler;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.Logger;
import com.ixnolia.app.util2.PackageUtil;
import com.ixnolia.app.util2.ZipUtil;
import com.ixnolia.app.view.base.BaseActivity;
import com.ixnolia.app.widget.DownProgressView;
import com.ixnolia.app.widget.OvalImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookStartActivity extends BaseActivity implements View.OnClickListener, ProgressCallback {
    private boolean isFromCollectionPage = false;//是否从收藏界面跳转
    @Bind(R.id.picture_book_bg)
    ImageView pictureBookBg;//绘本背景
    @Bind(R.id.picture_book_icon)
    OvalImageView pictureBookIcon;//绘本封面图
    @Bind(R.id.picture_book_play_icon)
    ImageView pictureBookPlayIcon;//播放按钮
    @Bind(R.id.down_loading_view)
    DownProgressView downLoadingView;//下载按钮

    @Bind(R.id.back_btn)
    ImageView backBtn;//返回按钮
    @Bind(R.id.picture_book_collect_btn)
    ImageView pictureBookCollectBtn;//收藏按钮
    @Bind(R.id.picture_book_share_btn)
    ImageView pictureBookShareBtn;//分享按钮
    @Bind(R.id.picture_book_name_tv)
    TextView pictureBookNameTv;//绘本名称
    private NetBroadcastReceiver netReceiver;//网络连接广播

    private String pictureBookTitle;//绘本名称
    private String downloadUrl;//下载地址
    private int materialId;//绘本id
    private int materialType;//绘本类型
    private int collectionState;//绘本收藏状态
    private String fileName;//文件名
    private boolean isCollected;//是否是收藏

    private FileDownloader downloader;//下载器
    private final String appId = AppContext.getInstance().appId;
    /**
     * When true, the animation loop in getTitleName stops reposting itself; it is set by the
     * dialog, by a failure, by completion and by onDestroy.
     */
    private boolean isDownloadStopped;//下载动画是否停止
    /**
     * Guards against starting a second download on a repeated tap; cleared by a connectivity
     * broadcast, by the dialog's cancel button and at the end of onStatus.
     */
    private boolean isDownloading;
    private boolean isCancelled = false;
    /**
     * Starts from whether the cached path exists and turns true after a successful unzip; it also
     * ends the animation loop.
     */
    private boolean isDownloaded = false;//是否下载完成
    private boolean isReady = false;
    private final int stateIdle = 0;
    private final int stateActive = 1;

    /**
     * Static handle to the most recently created screen, set in onCreate and reset to null in
     * onDestroy.
     */
    public static BookStartActivity instance;
    private List<PicBookMateralListBean.DataBean.ListBean> materialList;//绘本数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_start_layout);
        //导航栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        PackageUtil.setupWindow(this);//定义显示区域
        // Binding fills the @Bind fields, so it has to come before any of them is used below,
        // starting with the font call.
        ButterKnife.bind(this);
        instance = this;
        //注册网络广播
        if (netReceiver == null) {
            netReceiver = new NetBroadcastReceiver();
        }
        //创建IntentFilter对象
        IntentFilter filter = new IntentFilter();
        //这里只在过滤器中添加这个String类型的action
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册广播，发送方需持有该权限
        registerReceiver(netReceiver, filter, "com.ixnolia.receiver.receivebroadcast",null);
        FontHelper.getInstance(this).applyTypeface(pictureBookNameTv);
        // Missing int extras read as 0, and a missing collection-page flag reads as false.
        pictureBookTitle = getIntent().getStringExtra("pictureBookTitle");
        downloadUrl = getIntent().getStringExtra("downloadUrl");
        materialId = getIntent().getIntExtra("materialId", 0);
        materialType = getIntent().getIntExtra("materialType", 0);
        collectionState = getIntent().getIntExtra("collectionState", 0);
        isFromCollectionPage = getIntent().getBooleanExtra("iscollectionpageto", false);
        //传递过来的素材集合
        materialList = getIntent().getParcelableArrayListExtra("pictureBookList");
        Logger.log("picturebook___", materialList.get(0).getMaterial_name());
        String pictureBookCover = getIntent().getStringExtra("pictureBookCover");
        BitmapUtil.loadImage(this, pictureBookBg, R.drawable.picture_book_bg);
        // Glide fetches the cover URL as a Bitmap and shows the placeholder both while loading and
        // on error; onResourceReady hands the decoded bitmap to the oval icon view.
        Glide.with(this).load(pictureBookCover).asBitmap().placeholder(R.drawable.homework_seat_icon).error(R.drawable.homework_seat_icon).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                showBitmap(resource, glideAnimation);
            }

            public void showBitmap(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                pictureBookIcon.setImageBitmap(resource);
            }
        });
        // Any positive collectionState counts as collected; 0 (the default) or a negative value
        // does not.
        if (collectionState > 0) {
            isCollected = true;
        } else {
            isCollected = false;
        }
        pictureBookNameTv.setText(pictureBookTitle);
        // Takes the text after the last slash, e.g. a URL ending in /books/abc.zip gives abc.zip;
        // with no slash, lastIndexOf returns -1 and the whole string is kept.
        fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
        // Only matters during a download. A lost connection clears isDownloading and shows the
        // no-network dialog (state 1); a restored one clears it and shows the continue dialog
        // (state 0). Both dialogs set isDownloadStopped, which halts the animation loop.
        netReceiver.setListener(new NetBroadcastReceiver.NetworkListener() {

            @Override
            public void onNetworkChanged() {
            }

            @Override
            public void onNetworkUnavailable() {
                //无网络
                if (isDownloading) {
                    isDownloading = false;
                    showDownloadDialog(1);
                }
            }

            @Override
            public void onNetworkAvailable() {
                //有网络
                if (isDownloading) {
                    isDownloading = false;
                    showDownloadDialog(0);
                }
            }
        });
        backBtn.setOnClickListener(this);
        pictureBookCollectBtn.setOnClickListener(this);
        pictureBookShareBtn.setOnClickListener(this);
        pictureBookPlayIcon.setOnClickListener(this);
        downLoadingView.setOnClickListener(this);
        // The downloader reports progress and completion back through this activity's
        // ProgressCallback methods.
        downloader = new FileDownloader();
        downloader.setListener(this);
        // The same cache path is the unzip target in onStatus and the path handed to the preview
        // screen, so its existence means the book was already unpacked.
        if (FileUtils2.fileExists(getApplicationContext().getExternalCacheDir() + "/pic_book/" + fileName)) {
            isDownloaded = true;
        } else {
            isDownloaded = false;
        }



        if (isDownloaded) {
            pictureBookPlayIcon.setVisibility(View.VISIBLE);
            downLoadingView.setVisibility(View.GONE);
        } else {
            pictureBookPlayIcon.setVisibility(View.GONE);
            downLoadingView.setVisibility(View.VISIBLE);
            downLoadingView.setDownloadIcon(false);
            downLoadingView.postInvalidate();
        }
        // The collect button stays hidden whatever isCollected holds.
        pictureBookCollectBtn.setVisibility(View.GONE);
        // Registered with ActivityStack here and handed back to it in onDestroy through
        // finishIfFinishing.
        ActivityStack.getInstance().push(this);
        MediaUtils.init();
        // The background view is the one entry put into viewStates; onDestroy passes the map to
        // BitmapRecycler.recycleViews.
        viewStates.put(pictureBookBg, null);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //屏幕旋转
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)//横向
        {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)//竖向
        {
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes, play opens the preview, and the download button either starts a download
        // or asks first; any other id is ignored.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.picture_book_play_icon:
                //播放
                Intent intents = new Intent();
                intents.putExtra("pictureBookTitle", pictureBookTitle);
                intents.putExtra("pictureBookPath", getApplicationContext().getExternalCacheDir() + "/pic_book/" + fileName);
                intents.putParcelableArrayListExtra("pictureBookList", (ArrayList<? extends Parcelable>) materialList);
                intents.setClass(BookStartActivity.this, BookPreview1Activity.class);
                startActivity(intents);
                break;
            case R.id.down_loading_view:

                // Checks run in order: no connection shows a toast, and an active download makes
                // the tap do nothing. Network type 0x01 starts at once; any other type opens the
                // continue dialog (state 0) before anything starts.
                if (!PackageUtil.isNetworkConnected()) {
                    AppContext.showToast("当前网络没连接，请检查！");
                    return;
                }
                if (isDownloading) {
                    return;
                }
                int netState = PackageUtil.getNetworkType();
                if (netState == 0x01) {
                    // Start sequence, repeated in the dialog's positive button: mark downloading,
                    // switch the button icon, start the downloader with the URL and app id, start
                    // the button's progress drawing, then launch the animation loop.
                    isDownloading = true;
                    downLoadingView.setDownloadIcon(true);
                    downloader.setPaused(true);
                    downloader.download(downloadUrl, appId);
                    downLoadingView.startDownload();
                    getTitleName();
                } else {
                    isDownloading = false;
                    showDownloadDialog(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Views whose bitmaps onDestroy hands to BitmapRecycler.recycleViews; onCreate stores its one
     * entry with a null value.
     */
    private Map<View, int[]> viewStates = new HashMap<View, int[]>();//view状态
    /**
     * Animation frame counter; it starts at 1 and grows by 2 per frame, so its value modulo 19
     * walks through all 19 residues before repeating.
     */
    private int animationTick = 1;

    /**
     * 启动下载按钮的循环动画
     */
    private void getTitleName() {
        // Runs the first frame after 100 ms and each later one 150 ms after the previous. Each
        // frame sets a progress offset on the button and redraws it.
        isDownloadStopped = false;
        final Handler handler = new Handler();//动画handler
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once isDownloading is false, the frame resets the offset to 0 and removes
                // pending callbacks of this runnable.
                if (!isDownloading) {
                    handler.removeCallbacks(this);
                    downLoadingView.setDownmProgress(0);
                    downLoadingView.postInvalidate();
                }
                // Worked sequence: ticks 1, 3 and 5 give residues 1, 3 and 5 and offsets -154,
                // -124 and -104. Tick 17 gives 6, tick 19 wraps to residue 0 and -164, and tick 21
                // gives residue 2 and -144.
                if (animationTick % 19 == 0) {
                    downLoadingView.setDownmProgress(-164);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 1) {
                    downLoadingView.setDownmProgress(-154);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 2) {
                    downLoadingView.setDownmProgress(-144);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 3) {
                    downLoadingView.setDownmProgress(-124);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 4) {
                    downLoadingView.setDownmProgress(-114);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 5) {
                    downLoadingView.setDownmProgress(-104);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 6) {
                    downLoadingView.setDownmProgress(-94);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 7) {
                    downLoadingView.setDownmProgress(-84);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 8) {
                    downLoadingView.setDownmProgress(-74);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 9) {
                    downLoadingView.setDownmProgress(-64);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 10) {
                    downLoadingView.setDownmProgress(-54);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 11) {
                    downLoadingView.setDownmProgress(-44);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 12) {
                    downLoadingView.setDownmProgress(-34);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 13) {
                    downLoadingView.setDownmProgress(-24);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 14) {
                    downLoadingView.setDownmProgress(-14);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 15) {
                    downLoadingView.setDownmProgress(-4);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 16) {
                    downLoadingView.setDownmProgress(0);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 17) {
                    downLoadingView.setDownmProgress(6);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 18) {
                    downLoadingView.setDownmProgress(12);
                    downLoadingView.postInvalidate();
                } else if (animationTick % 19 == 19) {
                    downLoadingView.setDownmProgress(18);
                    downLoadingView.postInvalidate();
                }
                // The loop continues only while nothing has stopped it, the book is not yet
                // downloaded and the button is visible; a change in any of these ends it at the
                // next frame.
                if (!isDownloadStopped && !isDownloaded && downLoadingView.getVisibility() == View.VISIBLE) {
                    Logger.debug("count===" + animationTick);
                    handler.postDelayed(this, 150);
                    animationTick += 2;
                }
            }
        }, 100L);
    }

    /**
     * 显示下载提示框
     *
     * @param state 0：继续下载提示，1：无网络提示
     */
    private void showDownloadDialog(int state) {
        // Setting isDownloadStopped first stops an animation loop that is already running at its
        // next frame.
        isDownloadStopped = true;
        CommonDialog.widthMode = 0;
        CommonDialog dialog = DialogFactory.createOutsideLockedDialog(this);
        // State 0 pairs the stop-download message with a continue button; any other state pairs
        // the no-internet message with retry.
        dialog.setMessageResource(state == 0 ? R.string.stop_down_text : R.string.tip_no_internet);
        dialog.setTitle(null);
        dialog.setIconVisibility(View.GONE);
        dialog.setButtonTextColors(getResources().getColorStateList(R.color.work_dialog_btn_txtcolor),
                getResources()
                        .getColorStateList(R.color.work_dialog_btn_txtcolor));
        // Neither back nor a touch outside closes the dialog (setBackKeyBlocked(false) consumes back).
        dialog.setBackKeyBlocked(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton(state == 0 ? R.string.go_on_text : R.string.retry_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Without a connection the click only shows a toast and returns before dismiss, so
                // the dialog stays open for another try.
                if (!PackageUtil.isNetworkConnected()) {
                    AppContext.showToast("当前网络没连接，请检查！");
                    return;
                }
                // Restarts only if nothing is downloading, using the same sequence as the tap
                // handler, then dismisses the dialog.
                if (!isDownloading) {
                    isDownloading = true;
                    downLoadingView.setDownloadIcon(true);
                    downloader.setPaused(true);
                    downloader.download(downloadUrl, appId);
                    downLoadingView.startDownload();
                    getTitleName();
                }
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only resets this screen's flags and sets the button's offset to 0; the
                // downloader itself gets no call here.
                isDownloading = false;
                downLoadingView.setDownmProgress(0);
                downLoadingView.postInvalidate();
                isDownloadStopped = true;

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop the animation loop, drop the downloader, recycle bitmaps before
        // clearing the view map, detach the cover bitmap, then leave ActivityStack and unregister
        // the receiver registered in onCreate.
        super.onDestroy();
        instance = null;
        isDownloadStopped = true;
        downloader = null;
        BitmapRecycler.recycleViews(viewStates);
        viewStates.clear();
        viewStates = null;
        if (pictureBookIcon != null) {
            pictureBookIcon.setImageBitmap(null);
            pictureBookIcon = null;
        }
        ActivityStack.getInstance().finishIfFinishing(this);
        unregisterReceiver(netReceiver);
    }

    @Override
    public void onProgressChanged(int progress) {
        // Each progress report from the downloader is forwarded to the button's progress value and
        // triggers a redraw.
        Logger.debug("progress=====" + progress);
        downLoadingView.setmProgress(progress);
        downLoadingView.postInvalidate();
    }

    @Override
    public void onStatus(boolean finished, String path, int total, int count) {
        Logger.debug("progress=====" + finished + "total===" + total + "count" + count);
        if (finished) {
            try {
                // A failed unzip deletes the archive and the partly unpacked folder and leaves the
                // book not downloaded, so it can be downloaded again.
                ZipUtil.unzip(path, getApplicationContext().getExternalCacheDir() + "/pic_book/" + fileName);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("解压缩抛出异常" + e.toString());
                FileUtils2.deleteFile(path);
                FileUtils2.deleteFile(getApplicationContext().getExternalCacheDir() + "/pic_book/" + fileName);
                showDownloadAgain();
                isDownloading = false;
                return;
            }
            FileUtils2.deleteFile(path);
            downLoadingView.completeDownload();
            downLoadingView.setmProgress(0);
            downLoadingView.setDownmProgress(0);
            downLoadingView.setVisibility(View.GONE);
            pictureBookPlayIcon.setVisibility(View.VISIBLE);
            // With isDownloaded and isDownloadStopped both true, the animation loop ends at its
            // next frame.
            isDownloaded = true;
            isDownloadStopped = true;
        } else {
            Logger.error("下载失败");
            showDownloadAgain();
        }
        // Reached on success and on a plain failure; the unzip-exception path clears the flag
        // itself before returning.
        isDownloading = false;

    }

    /** Puts the download button back at 0 after a failed download or unzip, so a tap starts anew. */
    private void showDownloadAgain() {
        isDownloadStopped = true;
        downLoadingView.setmProgress(0);
        downLoadingView.setDownmProgress(0);
        downLoadingView.postInvalidate();
    }

    @Override
    public void onStatusWithData(boolean finished, String path, int total, int count, Object extra) {

    }

}
