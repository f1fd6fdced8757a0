/*
 * Shows one homework question as a single list item: the title, who published it and when, the
 * deadline, the text, a four-column grid of images and video thumbnails, and a list of audio
 * clips. onBindViewHolder builds fresh grid and audio adapters, fills the shared picVideoLists and
 * audioLists from the question content, and hands the lists to those adapters. Tapping the
 * expand/collapse row calls openCloseClick, which reads the current label to decide whether to
 * show or hide the text, media and spacer views, then swaps the label and rotates the arrow. Both
 * methods read the same two lists, so a click reflects whatever the latest bind filled in.
 */
package com.ixnolia.app.widget;

import com.ixnolia.app.api.RequestApi;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.BLAssignmentDetailsBean;
import com.ixnolia.app.bean.HomeWorkBitmapBean;
import com.ixnolia.app.bean.HomeWorkVoiceBean;
import com.ixnolia.app.util2.SecondCounter;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.AudioAdapter;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter;
import com.ixnolia.app.view.adapter.HomeWorkGridAdapter;
import com.ixnolia.app.view.activity.BLAssignmentDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目详情
 */

public class BLHomeworkQuestionView extends BaseRecyclerAdapter<BLAssignmentDetailsBean, BLHomeworkQuestionView.Item1VH> {

    private BLAssignmentDetailsBean mDataBean;
    protected HomeWorkGridAdapter mPicVideoAdapter;
    public AudioAdapter mAudioAdapter;
    /**
     * Rebuilt on every bind and read again by openCloseClick to decide visibility, so the two
     * methods share it.
     */
    public List<HomeWorkBitmapBean> picVideoLists = new ArrayList<>();
    /**
     * Shared the same way as picVideoLists: cleared and refilled on bind, and checked for
     * emptiness when the section is expanded.
     */
    public List<HomeWorkVoiceBean> audioLists = new ArrayList<>();
    private Context mCtx;

    public BLHomeworkQuestionView(Context ctx, BLAssignmentDetailsBean bean) {
        super(ctx, bean);
        mCtx = ctx;
        mDataBean = bean;
    }

    /**
     * Returns the adapter created by the latest bind; before any bind it is null.
     */
    public AudioAdapter getAudioAdapter() {
        return mAudioAdapter;
    }

    @Override
    public Item1VH onCreateViewHolder(Context context, ViewGroup parent) {
        // Passing false leaves attaching the view to RecyclerView; the holder constructor then
        // binds its fields.
        return new Item1VH(LayoutInflater.from(context).inflate(R.layout.bl_item_homework_question_view, parent, false));
    }

    /**
     * Recreates both adapters on every call, so data from a previous bind is replaced rather than
     * merged. Text and listeners are only set when the bean has data and a question; otherwise the
     * empty adapters are attached and the row gets no click listener. Any exception is printed and
     * the rest of the bind is skipped.
     */
    @Override
    public void onBindViewHolder(Context context, final Item1VH holder, BLAssignmentDetailsBean dataBean) {
        try {
            // The constructor's context must be a BLAssignmentDetailsActivity; any other context
            // fails this cast and the catch below ends the bind before anything is shown.
            mPicVideoAdapter = new HomeWorkGridAdapter((BLAssignmentDetailsActivity) mCtx);
            // Four columns with vertical scrolling turned off, so the grid does not scroll on its
            // own inside the item.
            GridLayoutManager manager = new GridLayoutManager(mCtx, 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.rcvPicVideo.setLayoutManager(manager);
            holder.rcvPicVideo.setAdapter(mPicVideoAdapter);

            // The delete icons show until the data is set further down. That only happens when
            // the question has content, and then they are hidden.
            mAudioAdapter = new AudioAdapter((Activity) mCtx, 0, true);
            mAudioAdapter.setDeleteVisible(true);
            LinearLayoutManager audioLayoutManager = new LinearLayoutManager(mCtx) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            audioLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.rcvAudio.setLayoutManager(audioLayoutManager);
            holder.rcvAudio.setAdapter(mAudioAdapter);

            if (dataBean != null && dataBean.getData() != null && dataBean.getData().getQuestion() != null) {
                BLAssignmentDetailsBean.DataBean.QuestionBean questionBean = dataBean.getData().getQuestion();
                holder.tvDetailsTitle.setText(questionBean.getTitle());
                holder.tvDetailsTitle.getPaint().setFakeBoldText(true);
                BLAssignmentDetailsBean.DataBean.QuestionBean.TeacherBean teacherBean = questionBean.getTeacher();
                // Without a teacher the line shows only the publish time; with one, the teacher's
                // user name comes first. Both format created_at with the same pattern.
                if (teacherBean == null) {
                    holder.tvDetailsPublishTime.setText("发布于" + SecondCounter.formatTimestamp(String.valueOf(questionBean.getCreated_at()), "yyyy年MM月dd日   HH:mm"));
                } else {
                    holder.tvDetailsPublishTime.setText(teacherBean.getUser_name() + " 发布于" + SecondCounter.formatTimestamp(String.valueOf(questionBean.getCreated_at()), "yyyy年MM月dd日   HH:mm"));
                }
                holder.tvDetailsEndTime.setText("截止时间: " + SecondCounter.formatTimestamp(String.valueOf(questionBean.getExpired_at()), "yyyy年MM月dd日   HH:mm"));
                final BLAssignmentDetailsBean.DataBean.QuestionBean.ContentBean contentBean = questionBean.getContent();
                // Cleared before the content check, so a question without content leaves both
                // lists empty and an expand then hides the media sections.
                picVideoLists.clear();
                audioLists.clear();
                if (contentBean != null) {
                    holder.tvDetailsContent.setText(contentBean.getText());

                    List<BLAssignmentDetailsBean.DataBean.QuestionBean.ContentBean.ImagesBean> thumbImages = contentBean.getImages();
                    if (thumbImages != null && thumbImages.size() > 0) {
                        for (BLAssignmentDetailsBean.DataBean.QuestionBean.ContentBean.ImagesBean imagesBean : thumbImages) {
                            if (imagesBean == null) {
                                continue;
                            }
                            // An empty URL becomes "", one starting with "http" is kept, and any
                            // other value is prefixed with RequestApi.resourceHost; for example
                            // "q/1.png" becomes that host followed by "q/1.png". Image entries
                            // pass this URL twice with 0 as first argument.
                            String imageUrl = StringUtils2.isEmpty(imagesBean.getUrl()) ? "" : imagesBean.getUrl().startsWith("http") ? imagesBean.getUrl() : RequestApi.resourceHost("https://resource.homework.example/") + imagesBean.getUrl();
                            picVideoLists.add(new HomeWorkBitmapBean(0, imageUrl, imageUrl, null, null, null));
                        }
                    }

                    List<BLAssignmentDetailsBean.DataBean.QuestionBean.ContentBean.VideoBean> videoBeans = contentBean.getVideo();
                    if (videoBeans != null && videoBeans.size() > 0) {
                        for (BLAssignmentDetailsBean.DataBean.QuestionBean.ContentBean.VideoBean videosBean : videoBeans) {
                            if (videosBean == null) {
                                continue;
                            }
                            String videoUrl = StringUtils2.isEmpty(videosBean.getUrl()) ? "" : videosBean.getUrl().startsWith("http") ? videosBean.getUrl() : RequestApi.resourceHost("https://resource.homework.example/") + videosBean.getUrl();
                            // first frame of the video as thumbnail
                            String videoSnapshot = videoUrl + "?vframe/png/offset/1";
                            // Video entries use 1 as first argument, the snapshot URL twice, and
                            // keep the playable URL and duration separately.
                            picVideoLists.add(new HomeWorkBitmapBean(1, videoSnapshot, videoSnapshot, null, videoUrl, videosBean.getTime()));
                        }
                    }

                    if (mPicVideoAdapter != null) {
                        mPicVideoAdapter.setData(picVideoLists);
                    }
                    // Visibility is only updated while the row shows the "收起" label; while
                    // collapsed the grid stays as it is until openCloseClick sets it on the next
                    // expand.
                    if (StringUtils2.isEqual(holder.tvDetailsClose.getText().toString(), "收起")) {
                        holder.rcvPicVideo.setVisibility(picVideoLists != null && picVideoLists.size() == 0 ? View.GONE : View.VISIBLE);
                    }

                    List<BLAssignmentDetailsBean.DataBean.QuestionBean.ContentBean.AudioBean> audioBeans = contentBean.getAudio();
                    if (audioBeans != null && audioBeans.size() > 0) {
                        for (BLAssignmentDetailsBean.DataBean.QuestionBean.ContentBean.AudioBean audiosBean : audioBeans) {
                            if (audiosBean == null) {
                                continue;
                            }
                            String voiceMsg = StringUtils2.isEmpty(audiosBean.getUrl()) ? "" : audiosBean.getUrl().startsWith("http") ? audiosBean.getUrl() : RequestApi.resourceHost("https://resource.homework.example/") + audiosBean.getUrl();
                            audioLists.add(new HomeWorkVoiceBean(voiceMsg, voiceMsg, audiosBean.getTime(), false));
                        }
                    }

                    if (mAudioAdapter != null) {
                        mAudioAdapter.setData(audioLists);
                        mAudioAdapter.setDeleteVisible(false);
                    }
                    if (StringUtils2.isEqual(holder.tvDetailsClose.getText().toString(), "收起")) {
                        holder.rcvAudio.setVisibility(audioLists != null && audioLists.size() == 0 ? View.GONE : View.VISIBLE);
                    }
                }

                // The listener captures this holder and content; a null contentBean is treated by
                // openCloseClick as having no text.
                holder.cltClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openCloseClick(holder, contentBean);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开关闭事件处理
     */
    private void openCloseClick(Item1VH holder, BLAssignmentDetailsBean.DataBean.QuestionBean.ContentBean contentBean) {
        // Chooses by the current label, trimmed: "展开" opens the section, and any other label,
        // including "收起", collapses it. Opening shows only parts that have content, while closing
        // hides all four views unconditionally. An exception is printed and leaves the views as
        // far as they got.
        try {
            if (holder.tvDetailsClose != null && StringUtils2.isEqual(holder.tvDetailsClose.getText().toString().trim(), "展开")) {
                holder.tvDetailsContent.setVisibility(contentBean == null || StringUtils2.isEmpty(contentBean.getText()) ? View.GONE : View.VISIBLE);
                holder.rcvPicVideo.setVisibility(picVideoLists != null && picVideoLists.size() > 0 ? View.VISIBLE : View.GONE);
                holder.rcvAudio.setVisibility(audioLists != null && audioLists.size() > 0 ? View.VISIBLE : View.GONE);

                // Full-width spacer placed below the end-time view, shown only when the text is
                // missing. The grid is checked first: empty text with two images and one clip
                // gives dp_5 height, empty text with only audio gives dp_10, and empty text with
                // no media hides it.
                ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                param.topToBottom = R.id.tv_assignment_details_end_time;
                if (contentBean == null || StringUtils2.isEmpty(contentBean.getText())) {
                    holder.viewTop.setVisibility(View.VISIBLE);
                    if (picVideoLists != null && picVideoLists.size() > 0) {
                        param.height = (int) mCtx.getResources().getDimension(R.dimen.dp_5);
                        holder.viewTop.setLayoutParams(param);
                    } else if (audioLists != null && audioLists.size() > 0) {
                        param.height = (int) mCtx.getResources().getDimension(R.dimen.dp_10);
                        holder.viewTop.setLayoutParams(param);
                    } else {
                        holder.viewTop.setVisibility(View.GONE);
                    }
                } else {
                    // With text present the spacer is hidden, whatever media exists.
                    holder.viewTop.setVisibility(View.GONE);
                }

                // The new label makes the next click take the other branch and lets later binds
                // update media visibility.
                holder.tvDetailsClose.setText("收起");
                // Rotates the arrow to -180 degrees over 250 ms; collapsing turns it back to 0.
                holder.ivDetails.animate().setDuration(250).rotation(-180f).start();
            } else {
                holder.tvDetailsContent.setVisibility(View.GONE);
                holder.rcvPicVideo.setVisibility(View.GONE);
                holder.rcvAudio.setVisibility(View.GONE);
                holder.viewTop.setVisibility(View.GONE);

                holder.tvDetailsClose.setText("展开");
                holder.ivDetails.animate().setDuration(250).rotation(0f).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the item's views. ButterKnife.bind in the constructor fills the annotated fields
     * through the generated ViewBinder, so the ids here must exist in the inflated layout.
     */
    class Item1VH extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_assignment_details_title)
        AppCompatTextView tvDetailsTitle;
        @Bind(R.id.tv_assignment_details_publish_time)
        AppCompatTextView tvDetailsPublishTime;
        @Bind(R.id.tv_assignment_details_end_time)
        AppCompatTextView tvDetailsEndTime;
        @Bind(R.id.et_assignment_details_content)
        AppCompatTextView tvDetailsContent;
        @Bind(R.id.rcv_pic_video)
        RecyclerView rcvPicVideo;
        @Bind(R.id.rcv_audio)
        RecyclerView rcvAudio;
        @Bind(R.id.clt_assignment_details_close)
        ConstraintLayout cltClose;
        @Bind(R.id.tv_assignment_details_close)
        AppCompatTextView tvDetailsClose;
        @Bind(R.id.iv_assignment_details)
        AppCompatImageView ivDetails;
        @Bind(R.id.view_top)
        View viewTop;

        public Item1VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
