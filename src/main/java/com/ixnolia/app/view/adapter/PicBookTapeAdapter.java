/*
 * Shows a student's picture-book recordings as cards with a title, date, cover and a one-to-three
 * star rating, and ties each card to a download of its picture-book package. convert checks
 * whether the package's file name already exists under AppContext.picBookDir; if it does, the
 * progress view is hidden, and if not, convert asks DownloadMultipleService about the task and may
 * start or reattach a download. Tapping a card either starts the download through
 * startDownloadTask or, once the file exists, reads its data.json and opens the dubbing details
 * screen. Completion reaches the UI through the callback from createDownloadCallback and through
 * onArgs, and both refresh the list via the static StudentPicBookTapeListActivity.instance.
 */
package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.DownloadBean;
import com.ixnolia.app.bean.StudentPicBookTapeListBean;
import com.ixnolia.app.callback.ArgsCallback;
import com.ixnolia.app.callback.ProgressCallback;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.download.DownloadMultipleService;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.PicBookDubbingDetailsActivity;
import com.ixnolia.app.view.activity.StudentPicBookTapeListActivity;
import com.ixnolia.app.widget.DownProgressView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 绘本录音
 */
public class PicBookTapeAdapter extends BaseRecyclerAdapter2<StudentPicBookTapeListBean.DataBean.ListBean> implements View.OnClickListener, ArgsCallback {

    private Context mContext;
    /**
     * Passed to every download call as its ArgsCallback; it is this adapter, whose onArgs
     * refreshes the list.
     */
    private ArgsCallback downloadListener;

    public PicBookTapeAdapter(Context mContext) {
        super(mContext, R.layout.student_picbook_swipe_layout);
        this.mContext = mContext;
        if (downloadListener == null)
            downloadListener = this;
    }

    @Override
    protected void convert(final ItemViewHolder holder, final int position, final StudentPicBookTapeListBean.DataBean.ListBean listBean) {
        RelativeLayout layoutView = (RelativeLayout) holder.findView(R.id.layout);
        // Fresh LayoutParams, copied from the current ones, are built on every bind, so margins
        // set for one position do not carry over when the holder is recycled to another.
        RelativeLayout.LayoutParams layouLp = new RelativeLayout.LayoutParams(layoutView.getLayoutParams());
        if (position == 0) { //如果是第一个
            // Only the first card gets a 54 px top margin; every card keeps 50 px at the sides and
            // a 35 px bottom gap.
            layouLp.setMargins(50, 54, 50, 35);
            layoutView.setLayoutParams(layouLp);
        } else {
            layouLp.setMargins(50, 0, 50, 35);
            layoutView.setLayoutParams(layouLp);
        }
        // add_time is multiplied by 1000 before being formatted as year-month-day.
        String time = StringUtils2.formatDate(listBean.getAdd_time() * 1000, "yyyy-MM-dd");
        holder.setText(R.id.picbook_title_tv, listBean.getMaterial_name()).setText(R.id.picbook_date_tv, time);

        TextView[] textViews = {(TextView) holder.findView(R.id.picbook_title_tv),
                (TextView) holder.findView(R.id.picbook_date_tv)};
        for (TextView textView : textViews) {
            FontHelper.getInstance(mContext).applyTypeface(textView);
        }
        holder.loadTransformedImage(R.id.imv_photo, listBean.getPicbook_image(), R.drawable.picbook_placeholder_icon,
                R.drawable.picbook_placeholder_icon, 8, R.color.white);
        // Scores below 41 light one star, scores from 41 up to but not including 71 light two, and
        // 71 and above light three. For example, 55 fails the first test, passes the second and
        // lights the first two stars.
        if (listBean.getAvg_score() < 41) {
            holder.setImageResource(R.id.star_imgone, R.drawable.picbook_list_star_shine)
                    .setImageResource(R.id.star_imgtwo, R.drawable.picbook_list_star_unshine)
                    .setImageResource(R.id.star_imgthree, R.drawable.picbook_list_star_unshine);
        } else if (listBean.getAvg_score() >= 41 && listBean.getAvg_score() < 71) {
            holder.setImageResource(R.id.star_imgone, R.drawable.picbook_list_star_shine)
                    .setImageResource(R.id.star_imgtwo, R.drawable.picbook_list_star_shine)
                    .setImageResource(R.id.star_imgthree, R.drawable.picbook_list_star_unshine);
        } else if (listBean.getAvg_score() >= 71) {
            holder.setImageResource(R.id.star_imgone, R.drawable.picbook_list_star_shine)
                    .setImageResource(R.id.star_imgtwo, R.drawable.picbook_list_star_shine)
                    .setImageResource(R.id.star_imgthree, R.drawable.picbook_list_star_shine);
        }

        // The progress view is recycled with the holder, so its icon is reset to off before this
        // item's download state is applied.
        final DownProgressView downloadView = (DownProgressView) holder.findView(R.id.down_loading_view);
        downloadView.setDownloadIcon(false);
        final String downloadUrl = listBean.getUrl();
        final int pid = listBean.getGroup_id();
        // The file name is everything after the last '/'. For example, a URL ending in
        // /books/abc.zip gives abc.zip, and a URL without any '/' gives the whole string. Whether
        // picBookDir plus that name exists decides if the package counts as downloaded.
        String savename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
        String picbook_dir = AppContext.picBookDir + savename;
        boolean result = FileUtils2.isFileExists(picbook_dir);
        if (result) {
            downloadView.setVisibility(View.GONE);
        } else {
            downloadView.setVisibility(View.VISIBLE);
            // Clears progress left over from a different item that this recycled view showed
            // before.
            if (downloadView.getmProgress() > 0) {
                downloadView.setDownmProgress(0);
                downloadView.setmProgress(0);
                downloadView.invalidate();
            }
            // A new callback is created on each bind; it only reaches the service when a download
            // is started here.
            final ProgressCallback downloadCallback = createDownloadCallback();
            if (DownloadMultipleService.instance != null) {
                // Status 0 or 3 makes the card start downloading automatically during bind, and
                // status 4 only reattaches the running task's progress to this view. Any other
                // status, or a missing service, leaves the icon off with nothing started.
                int tastStatus = DownloadMultipleService.instance.getDownloadStatus(downloadUrl, pid);
                if (tastStatus == 3 || tastStatus == 0) {
                    downloadView.setDownloadIcon(true);
                    downloadView.startDownload();
                    DownloadMultipleService.instance.setContext(context);
                    DownloadMultipleService.instance.download(downloadUrl, AppContext.getInstance().downloadSavePath, pid,
                            downloadView, downloadCallback, downloadListener, false);
                } else if (tastStatus == 4) {
                    DownloadMultipleService.instance.bindProgressView(pid, downloadView);
                    downloadView.setDownloadIcon(false);
                } else {
                    downloadView.setDownloadIcon(false);
                }
            } else {
                downloadView.setDownloadIcon(false);
            }
        }

        // The tag layout is [position, item, progress view]; onClick reads these back by index 0,
        // 1 and 2, so the order must stay in step.
        List<Object> picturebookData = new ArrayList<>();
        picturebookData.add(position);
        picturebookData.add(listBean);
        picturebookData.add(downloadView);
        holder.setListTagAndClickListener(R.id.swipe_content, picturebookData, this);
    }


    /**
     * Starts the package download for one card, returning at once when the service reports status
     * 0 for it. If the service instance does not exist yet, the service is started and the
     * download is retried 1500 ms later on a Handler tied to the calling thread's looper. If the
     * instance is still null at that point, nothing happens.
     */
    private void startDownloadTask(final String downloadUrl, final DownProgressView downloadView,
                                   final int pid, final ProgressCallback callback) {
        if (DownloadMultipleService.instance != null) {
            final int tastStatus = DownloadMultipleService.instance.getDownloadStatus(downloadUrl, pid);
            if (tastStatus == 0) return;
        }

        downloadView.setDownloadIcon(true);

        if (DownloadMultipleService.instance != null) {
            downloadView.setDownloadIcon(false);
            DownloadMultipleService.instance.setContext(context);
            DownloadMultipleService.instance.download(downloadUrl, AppContext.getInstance().downloadSavePath,
                    pid, downloadView, callback, downloadListener, false);
            downloadView.startDownload();
        } else {
            downloadView.setDownloadIcon(false);
            Intent downIntent = new Intent(context, DownloadMultipleService.class);
            context.startService(downIntent);
            //延迟执行1.5秒，保证服务有生成
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (DownloadMultipleService.instance == null) return;
                    DownloadMultipleService.instance.setContext(context);
                    DownloadMultipleService.instance.download(downloadUrl, AppContext.getInstance().downloadSavePath,
                            pid, downloadView, callback, downloadListener, false);
                    downloadView.startDownload();
                }
            }, 1500);
        }
    }


    /**
     * 创建下载回调
     */
    private ProgressCallback createDownloadCallback() {
        // onStatus and onProgressChanged are left empty; only onStatusWithData reacts, and on
        // success it works on the UI thread of the list activity's static instance.
        ProgressCallback downloadCallback = new ProgressCallback() {

            @Override
            public void onStatus(boolean success, final String url, final int totle, final int curr) {

            }

            @Override
            public void onStatusWithData(boolean success, final String url, final int totle, final int curr, final Object data) {
                LogUtils.debug("progress=====" + success + "total===" + totle + "count" + curr);
                // On success, data is cast to the DownProgressView the download was started with;
                // that view is completed, reset to zero and hidden.
                if (success) {
                    final StudentPicBookTapeListActivity listActivity = StudentPicBookTapeListActivity.instance;
                    // If the list screen no longer exists there is no UI to update, so the result
                    // is dropped.
                    if (listActivity == null) return;
                    listActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the Runnable because the activity can go away
                            // between posting and running.
                            if (StudentPicBookTapeListActivity.instance != null) {
                                if (data != null) {
                                    ((DownProgressView) data).completeDownload(); // 完成
                                    ((DownProgressView) data).setDownmProgress(0);
                                    ((DownProgressView) data).setmProgress(0);
                                    ((DownProgressView) data).setVisibility(View.GONE);
                                }
                                // Other pending downloads with the same file name, for example
                                // another card for the same package, get their progress views
                                // reset and hidden too, because the shared file now exists.
                                if (!StringUtils2.isEmpty(url)) {
                                    String currPic = url;
                                    String currSavename = currPic.substring(currPic.lastIndexOf("/") + 1, url.length());
                                    List<DownloadBean> downList = new ArrayList<>();
                                    if (DownloadMultipleService.instance != null) {
                                        downList = DownloadMultipleService.instance.pendingBeans;
                                        if (downList != null) {
                                            for (int i = 0; i < downList.size(); i++) {
                                                DownloadBean downloadBean = downList.get(i);
                                                if (downloadBean != null) {
                                                    String holdPic = downloadBean.getFileUrl();
                                                    // Matching uses only the part after the last '/', so
                                                    // two URLs ending in the same name count as the same
                                                    // package.
                                                    String holdSavename = holdPic.substring(holdPic.lastIndexOf("/") + 1, holdPic.length());
                                                    if (!StringUtils2.isEmpty(holdSavename)) {
                                                        if (holdSavename.equals(currSavename)) {
                                                            DownProgressView holdDownProgressView = downloadBean.getDownProgressView();
                                                            holdDownProgressView.setmProgress(0);
                                                            holdDownProgressView.setDownmProgress(0);
                                                            holdDownProgressView.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Refreshes through the activity's own adapter field rather than
                                // through this instance.
                                StudentPicBookTapeListActivity.instance.adapter.refreshData();
                            }
                        }
                    });
                } else {
                    LogUtils.error("下载失败");
                }
            }

            @Override
            public void onProgressChanged(int progress) {
            }
        };
        return downloadCallback;
    }


    /**
     * 列表点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.swipe_content:
                List<Object> picturebookData = (List<Object>) v.getTag();
                int position = (int) picturebookData.get(0);
                StudentPicBookTapeListBean.DataBean.ListBean listBean = (StudentPicBookTapeListBean.DataBean.ListBean) picturebookData.get(1);
                DownProgressView downProgressView = null;
                if (picturebookData != null) {
                    downProgressView = (DownProgressView) picturebookData.get(2);
                }
                final String downloadUrl = listBean.getUrl();
                String savename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
                String picbook_dir = AppContext.picBookDir + savename;
                boolean result = FileUtils2.isFileExists(picbook_dir);
                // This is the same existence check as in convert: a missing package starts a
                // download, and an existing one opens the details screen.
                if (!result) {
                    final ProgressCallback downloadCallback = createDownloadCallback();
                    startDownloadTask(downloadUrl, downProgressView, listBean.getGroup_id(), downloadCallback);
                } else {
                    Intent detailIntent = new Intent();
                    detailIntent.putExtra("pictureBookTitle", listBean.getMaterial_name());
                    // The dub list is cast to Serializable, so getDub_list must return a
                    // serializable list for putExtra to accept it.
                    detailIntent.putExtra("dubList", (Serializable) listBean.getDub_list());
                    //从本地读取绘本json文件
                    String jsonData = "data.json";
                    // The package path is treated as a directory holding data.json. Its text goes
                    // to the details screen as pictureBookJsonStr, together with the title and the
                    // dub list.
                    String picturePath = AppContext.picBookDir + savename;
                    String pictureBookJsonStr = FileUtils2.readFile(picturePath, jsonData);
                    LogUtils.debug("pictureBookJsonStr =====11" + pictureBookJsonStr);
                    detailIntent.putExtra("pictureBookJsonStr", pictureBookJsonStr);
                    detailIntent.setClass(context, PicBookDubbingDetailsActivity.class);
                    context.startActivity(detailIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onArgs(Object... objects) {
        // Only a first argument of 1 or 2 refreshes the list; that argument must be an Integer, or
        // the cast throws.
        if ((int) objects[0] == 2 || (int) objects[0] == 1) {
            LogUtils.log("objects[0]", " PPPPPPPPPPP " + (int) objects[0]);
            if (StudentPicBookTapeListActivity.instance != null) {
                // RecyclerView does not allow adapter notifications while it is computing layout.
                // So when it is both scrolling (state other than idle, 0) and computing, only the
                // refresh indicator is switched on; otherwise the adapter is refreshed directly.
                if (StudentPicBookTapeListActivity.instance.mRecyclerView.getScrollState() != 0 && StudentPicBookTapeListActivity.instance.mRecyclerView.isComputingLayout()) {
                    StudentPicBookTapeListActivity.instance.mRecyclerView.setRefreshing(true);
                } else {
                    if (StudentPicBookTapeListActivity.instance != null) {
                        StudentPicBookTapeListActivity.instance.adapter.refreshData();
                    }
                }
            }
        }
    }
}
