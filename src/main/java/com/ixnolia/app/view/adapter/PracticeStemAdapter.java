/*
 * Binds the pieces of a question stem into list rows, one piece per row. Each piece shows as text,
 * an image, an audio bar or a video preview according to its own type. Every bind first hides all
 * four layouts, then shows only the one for the item's type, and only when its content is not
 * empty. Image taps open a full-screen viewer, audio taps toggle playback through the singleton
 * AudioPlayer2, and video taps start VideoPlayerActivity after a network check. Each of these
 * paths stops AudioPlayer2 audio first.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvafen.basemoudle.utils.StringUtils2;
import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.PracticeAnalysisBean;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.view.base.BaseRecyclerAdapter;
import com.ixnolia.app.util2.NetworkUtils2;
import com.hyphenate.easeui.ui.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import net.moyokoo.diooto.Diooto;
import net.moyokoo.diooto.config.DiootoConfig;
import net.moyokoo.diooto.config.ImageMessageModel;

public class PracticeStemAdapter extends BaseRecyclerAdapter<PracticeAnalysisBean.DataBean.QuestionListBean.QuestionStemBean> {

    /**
     * Kept as an Activity to start the image viewer and the video activity and to read the display
     * metrics.
     */
    private Activity activity;
    public PracticeStemAdapter(Activity mContext) {
        super(mContext, R.layout.question_stem_item);
        this.activity = mContext;
    }

    @Override
    protected void bindItemView(final ItemViewHolder holder, final int position, final PracticeAnalysisBean.DataBean.QuestionListBean.QuestionStemBean item) {
        RelativeLayout.LayoutParams scoreLp;
        // All four layouts are hidden up front because rows are recycled. A type other than the
        // four cases leaves the row empty.
        holder.setVisible(R.id.text_layout, false).setVisible(R.id.img_layout, false).setVisible(R.id.audio_layout, false).setVisible(R.id.video_layout, false);
        switch (item.getType()) {//类型:text文字,img图片
            case "text":
                if (!StringUtils2.isEmpty(item.getContent().trim()) && StringUtils2.isEmpty(item.getContent().replaceAll("\u00A0", "").replaceAll(" ",""))) {
                    item.setContent("");
                }
                if (StringUtils2.isEmpty(item.getContent())) {
                    holder.setVisible(R.id.text_layout, false);
                } else {
                    scoreLp = (RelativeLayout.LayoutParams) ((RelativeLayout) holder.findView(R.id.text_layout)).getLayoutParams();
                    // The first row gets 20 dp above it and later rows get 17.5 dp. The same rule
                    // repeats in every branch.
                    if(position==0){
                        scoreLp.topMargin= StringUtils2.dp2px(AppContext.appContext, 20f);//设置上外边距
                    }else{
                        scoreLp.topMargin= StringUtils2.dp2px(AppContext.appContext, 17.5f);//设置上外边距
                    }

                    holder.setVisible(R.id.text_layout, true);
                    String text=item.getContent();
                    // Line feeds are stripped so the stem shows as one run.
                    if(text.contains("\n")) text=text.replaceAll("\n","");
                    holder.setText(R.id.content_tv, text);
                }
                break;
            case "img"://图片
                if (StringUtils2.isEmpty(item.getContent())) {
                    holder.setVisible(R.id.img_layout, false);
                } else {
                    scoreLp = (RelativeLayout.LayoutParams) ((RelativeLayout) holder.findView(R.id.img_layout)).getLayoutParams();
                    if(position==0){
                        scoreLp.topMargin= StringUtils2.dp2px(AppContext.appContext, 20f);//设置上外边距
                    }else{
                        scoreLp.topMargin= StringUtils2.dp2px(AppContext.appContext, 17.5f);//设置上外边距
                    }
                    holder.setVisible(R.id.img_layout, true).setImageUrl(R.id.img_imv, item.getContent(), 0, 0).setOnClickListener(R.id.img_imv, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Audio is stopped so it does not continue behind the full-screen
                            // viewer.
                            if (AudioPlayer2.getInstance().playing) {//暂停播放音频
                                AudioPlayer2.getInstance().reset();
                            }

                            // The viewer receives one URL at index 0, which matches position(0,0),
                            // with the tapped thumbnail as its only view. If that view is missing,
                            // viewList stays null.
                            List<String> urlList = new ArrayList<>();
                            urlList.add(item.getContent());
                            List<ImageMessageModel> virtualData = new ArrayList<>();
                            for(int i=0;i<urlList.size();i++){
                                ImageMessageModel imageMessageModel = new ImageMessageModel();
                                imageMessageModel.setUrl(urlList.get(i));
                                imageMessageModel.setIndex(i);//此处请保证序号是递增的
                                virtualData.add(imageMessageModel);
                            }

                            ImageView imv = ((ImageView) holder.findView(R.id.img_imv));
                            View[] viewList = null;
                            if (imv != null) {
                                int toIndex = 1;
                                viewList = new View[toIndex];
                                for (int i = 0; i < toIndex; i++) {
                                    viewList[i] = imv;
                                }
                            }

                            System.out.println("position ------------------- " +position);
                            new Diooto(activity)
                                    .indicatorVisibility(0)
                                    .urls(virtualData)
                                    .type(DiootoConfig.PHOTO)
                                    .immersive(true)
                                    .position(0,0)
                                    .views(viewList)
                                    .loadPhotoBeforeShowBigImage((iv, imageIndex, url) -> {
                                        System.out.println("loadView position 00 ------------------- " +imageIndex);
                                        iv.displayImage(url);
                                        // The handler returns false, so long presses on the large
                                        // image are not consumed.
                                        iv.setOnLongClickListener(view -> consumeLongClick(view));
                                    }).start();
                        }

                        private boolean consumeLongClick(View v) {
                            return false;
                        }
                    });
                }

                break;
            case "audio"://音频
                if (StringUtils2.isEmpty(item.getContent())) {
                    holder.setVisible(R.id.audio_layout, false);
                } else {
                    scoreLp = (RelativeLayout.LayoutParams) ((RelativeLayout) holder.findView(R.id.audio_layout)).getLayoutParams();
                    if(position==0){
                        scoreLp.topMargin= StringUtils2.dp2px(AppContext.appContext, 20f);//设置上外边距
                    }else{
                        scoreLp.topMargin= StringUtils2.dp2px(AppContext.appContext, 17.5f);//设置上外边距
                    }

                    holder.setVisible(R.id.audio_layout, true);
                    holder.setText(R.id.audio_duration_tv, item.getExtra().getTime()+"\"");

                    // The bar is 70 dp plus 1 dp for every 3 of the time value, using integer
                    // division. "30" adds 10 to give 80 dp, and "2" adds 0. A non-numeric time
                    // makes parseInt throw NumberFormatException.
                    int playTimeWidth=100*Integer.parseInt(item.getExtra().getTime())/300;
                    int totaldip=70+playTimeWidth;
                    int audioW = StringUtils2.dp2px(context, totaldip);
                    int audioH = StringUtils2.dp2px(context, 38f);
                    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                    int maxAudioW=dm.widthPixels;//屏幕宽度

                    ImageView imageView=(ImageView) holder.findView(R.id.audio_imv);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.height=audioH;
                    // Widths up to the screen width minus 40 dp are kept, and wider ones are
                    // clamped to the screen width minus 50 dp.
                    if(audioW<=(maxAudioW-StringUtils2.dp2px(context, 40f))) {//小于最大宽度
                        layoutParams.width=audioW;
                    } else {
                        layoutParams.width=maxAudioW-StringUtils2.dp2px(context, 50f);
                    }
                    imageView.setLayoutParams(layoutParams);
                    // The item, position and holder are captured so the tap toggles the clip for
                    // this row.
                    holder.setOnClickListener(R.id.audio_imv, v -> playVoice(item,position,holder, v));
                }
                break;
            case "video":
                if (StringUtils2.isEmpty(item.getContent())) {
                    holder.setVisible(R.id.video_layout, false);
                } else {
                    scoreLp = (RelativeLayout.LayoutParams) ((RelativeLayout) holder.findView(R.id.video_layout)).getLayoutParams();
                    if(position==0){
                        scoreLp.topMargin= StringUtils2.dp2px(AppContext.appContext, 20f);//设置上外边距
                    }else{
                        scoreLp.topMargin= StringUtils2.dp2px(AppContext.appContext, 17.5f);//设置上外边距
                    }
                    // The preview loads the video URL with a fixed query suffix appended, and the
                    // tap hands the plain URL to playVideo.
                    holder.setVisible(R.id.video_layout, true).setImageUrl(R.id.video_imv, item.getContent() + "?vframe/jpg/offset/0/w/480/h/480", 0, 0).setOnClickListener(R.id.video_imv, v -> playVideo(item, v));
                }
                break;
        }
    }

    /**
     * Reads the player's playing flag and imageResId before reset so the check reflects the state
     * at the tap. If the player was playing and imageResId equals this position, the tap only
     * stops playback. Otherwise, for non-empty content, the clip starts with the row's animation
     * view. Empty content leaves audio stopped.
     */
    private static void playVoice(PracticeAnalysisBean.DataBean.QuestionListBean.QuestionStemBean item,int position, ItemViewHolder holder, View v) {
        if (item!=null){
            boolean pausing=AudioPlayer2.getInstance().playing;
            int pausePosition= AudioPlayer2.getInstance().imageResId;
            AudioPlayer2.getInstance().reset();//先暂停播放音频
            MediaUtils.release();//先暂停播放音频

            if (StringUtils2.isEmpty(item.getContent())) {
                return;
            }
            if (!pausing||pausePosition!=position) {
                String voicePath = item.getContent();
                AudioPlayer2.getInstance().playWithImageRes(voicePath, (ImageView) holder.findView(R.id.audio_anim_imv), R.drawable.practice_voice_anim_icon,position);
            }
        }
    }

    /**
     * Without a network it only shows a toast and returns, leaving audio untouched. Otherwise it
     * stops AudioPlayer2 and MediaUtils playback and starts VideoPlayerActivity with the content
     * URL under localpath plus fixed options.
     */
    private void playVideo(PracticeAnalysisBean.DataBean.QuestionListBean.QuestionStemBean item, View view) {
        if (!NetworkUtils2.isNetworkConnected()) {
            AppContext.showToast(context.getResources().getString(R.string.network_exception_retry_again));
            return;
        }

        if (AudioPlayer2.getInstance().playing) {//暂停播放音频
            AudioPlayer2.getInstance().reset();
        }
        MediaUtils.release();

        String path = item.getContent();
        Intent intent = new Intent();
        intent.setClass(activity, VideoPlayerActivity.class);
        intent.putExtra("localpath", path);
        intent.putExtra("playMode", 3);
        intent.putExtra("title", "视频");
        intent.putExtra("iswebclass", false);
        intent.putExtra("issave", true);
        activity.startActivity(intent);
    }



}
