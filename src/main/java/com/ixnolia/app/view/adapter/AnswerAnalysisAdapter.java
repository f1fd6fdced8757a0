/*
 * Binds answer-analysis entries to rows of question_ana_list_item, and each entry's type string
 * ("video", "img" or "text") decides which of the text, image and video views are shown. The
 * answer label given to the constructor appears, after "答案：", only on the row at position 0.
 * Tapping a video thumbnail goes through playVideo, which needs a network connection and opens
 * VideoPlayerActivity. Tapping an image opens a one-image Diooto viewer that starts from the
 * tapped view. A type matching none of the three cases changes nothing, so the row keeps whatever
 * a previous bind left in it.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.PracticeAnalysisBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.hyphenate.easeui.ui.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.SketchImageView;

import net.moyokoo.diooto.Diooto;
import net.moyokoo.diooto.config.DiootoConfig;
import net.moyokoo.diooto.config.ImageMessageModel;

/**
 * @description 功能描述  答案解析适配器
 */

public class AnswerAnalysisAdapter extends BaseRecyclerAdapter2<PracticeAnalysisBean.DataBean.QuestionListBean.AnswerAnalysisBean> {

    /**
     * Used for the typeface, for image loading, as the host of the Diooto viewer and to start the
     * video player.
     */
    private Activity activity;
    /**
     * Text shown after "答案：" on the first row; it is the same for every entry in this adapter.
     */
    private String answerLabel;

    public AnswerAnalysisAdapter(Activity activity,String answerLabel) {
        super(activity, R.layout.question_ana_list_item);
        this.activity=activity;
        this.answerLabel=answerLabel;
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, PracticeAnalysisBean.DataBean.QuestionListBean.AnswerAnalysisBean bean) {
        // All four views are looked up on every bind, and each case sets the visibility of each of
        // them, so a recycled row never keeps views from an earlier type.
        TextView andwer_content_tv=(TextView) holder.findView(R.id.andwer_content_tv);
        ImageView analysis_img_imv=(ImageView) holder.findView(R.id.analysis_img_imv);
        ImageView analysis_video_imv=(ImageView) holder.findView(R.id.analysis_video_imv);
        ImageView video_action_imv=(ImageView) holder.findView(R.id.video_action_imv);

        FontHelper.getInstance(activity).applyTypeface(andwer_content_tv);

        String type=bean.getType();
        // The match is exact and case-sensitive, and there is no default branch.
        switch (type){
            case "video":
                // Only the first row names the answer, so a multi-part explanation shows the label
                // once.
                if (position==0){
                    andwer_content_tv.setVisibility(View.VISIBLE);
                    andwer_content_tv.setText("答案："+ answerLabel);
                }else {
                    andwer_content_tv.setVisibility(View.GONE);
                }
                analysis_video_imv.setVisibility(View.VISIBLE);
                video_action_imv.setVisibility(View.VISIBLE);
                analysis_img_imv.setVisibility(View.GONE);
                // The content string serves twice: here it is loaded as the thumbnail, and
                // playVideo passes it as the video URL.
                ImageLoader.loadImage(activity,bean.getContent(),0,0,analysis_video_imv);
                // The lambda captures this row's bean, so a recycled row gets a fresh listener on
                // each bind.
                analysis_video_imv.setOnClickListener(v -> playVideo(bean, v));
                break;
            case "img":
                if (position==0){
                    andwer_content_tv.setVisibility(View.VISIBLE);
                    andwer_content_tv.setText("答案："+ answerLabel);
                }else {
                    andwer_content_tv.setVisibility(View.GONE);
                }
                analysis_img_imv.setVisibility(View.VISIBLE);
                analysis_video_imv.setVisibility(View.GONE);
                video_action_imv.setVisibility(View.GONE);
                ImageLoader.loadImage(activity,bean.getContent(),0,0,analysis_img_imv);
                analysis_img_imv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer always gets exactly one URL, so there is no paging between
                        // the images of different rows.
                        List<String> photoUrls=new ArrayList<>();
                        photoUrls.add(bean.getContent());

                        List<ImageMessageModel> imageMessageModels = new ArrayList<>();
                        for (int i = 0; i < photoUrls.size(); i++){
                            ImageMessageModel imageMessageModel = new ImageMessageModel();
                            imageMessageModel.setUrl(photoUrls.get(i));
                            imageMessageModel.setIndex(i);
                            imageMessageModels.add(imageMessageModel);
                        }

                        // The tapped view is handed to Diooto, which starts from it; if the view
                        // were null the viewer would get no views.
                        View[] views=null;
                        if (analysis_img_imv!=null){
                            views=new View[1];
                            for (int j = 0; j <1; j++) {
                                views[j]=analysis_img_imv;
                            }
                        }

                        System.out.println("position ------------------- " + position);
                        // position(0,0) opens the first and only image.
                        new Diooto(activity)
                                .indicatorVisibility(0)
                                .urls(imageMessageModels)
                                .type(DiootoConfig.PHOTO)
                                .immersive(true)
                                .position(0,0)
                                .views(views)
                                .loadPhotoBeforeShowBigImage(new Diooto.OnLoadPhotoBeforeShowBigImageListener() {
                                    @Override
                                    public void loadView(SketchImageView imageView, int position, String url) {
                                        System.out.println("loadView position 00 ------------------- " + position);
                                        // The viewer loads the URL itself into its
                                        // SketchImageView.
                                        imageView.displayImage(url);
                                        imageView.setOnLongClickListener(new View.OnLongClickListener() {
                                            @Override
                                            public boolean onLongClick(View v) {
                                                // Returning false leaves the long press unconsumed,
                                                // and nothing else is done with it.
                                                return false;
                                            }
                                        });
                                    }
                                })
                                .start();
                    }
                });
                break;
            case "text":
                andwer_content_tv.setVisibility(View.VISIBLE);
                analysis_img_imv.setVisibility(View.GONE);
                analysis_video_imv.setVisibility(View.GONE);
                video_action_imv.setVisibility(View.GONE);
                String content =bean.getContent();
                // Line breaks and "&nbsp;" entities are stripped before display. replaceAll takes
                // a regex, but neither pattern has special characters.
                if (content.contains("\n")){
                    content=content.replaceAll("\n","");
                }
                if (content.contains("&nbsp;")){
                    content=content.replaceAll("&nbsp;","");
                }
                // Row 0 puts the label, five spaces and the content on one line; every other row
                // is indented by a fixed run of spaces instead.
                if (position==0) {
                    andwer_content_tv.setText("答案：" + answerLabel + "     " + content);
                }else {
                    andwer_content_tv.setText( "                     " + content);
                }
                break;
        }


    }

    /**
     * When there is no network it shows a toast and returns before any playback is stopped or any
     * activity is started.
     */
    private void playVideo(PracticeAnalysisBean.DataBean.QuestionListBean.AnswerAnalysisBean bean, View v) {
        //判断是否有网络
        boolean isAvailable= NetworkUtils2.isNetworkAvailable();
        if (!isAvailable){
            AppContext.showToast(context.getResources().getString(R.string.network_exception_retry_again));
            return;
        }

        // Stops the current media playback so it doesn't keep running behind the video player.
        MediaUtils.stopPlayback();
        String videoUrl = bean.getContent();
        Intent intent=new Intent();
        intent.setClass(activity, VideoPlayerActivity.class);
        // The video player reads the URL from the "localpath" extra, and the other extras set its
        // title and flags.
        intent.putExtra("localpath",videoUrl);
        intent.putExtra("title","视频");
        intent.putExtra("iswebclass",false);
        intent.putExtra("issave", true);
        activity.startActivity(intent);
    }
}
