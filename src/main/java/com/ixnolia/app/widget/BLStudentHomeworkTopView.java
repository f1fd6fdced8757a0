/*
 * Adapter that shows the header of one student's homework answer: name, avatar, answer time, text,
 * a grid of images and videos, and a list of audio clips. onCreateViewHolder inflates the layout,
 * and Item1VH fills its view fields through ButterKnife. onBindViewHolder builds new picture/video
 * and audio adapters on every bind, registers the audio adapter with an open
 * BLStudentHomeworkCorrectActivity, then refills the shared picVideoLists and audioLists fields
 * from the answer content and hands them to those adapters. Any exception during binding is
 * printed and binding stops at that step.
 */
package com.ixnolia.app.widget;

import com.ixnolia.app.api.RequestApi;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.BLStudentHomeworkAnswerInfoBean;
import com.ixnolia.app.bean.HomeWorkBitmapBean;
import com.ixnolia.app.bean.HomeWorkVoiceBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.util2.SecondCounter;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.BLStudentHomeworkCorrectActivity;
import com.ixnolia.app.view.adapter.AudioAdapter;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter;
import com.ixnolia.app.view.adapter.HomeWorkGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class BLStudentHomeworkTopView extends BaseRecyclerAdapter<BLStudentHomeworkAnswerInfoBean, BLStudentHomeworkTopView.Item1VH> {
    private BLStudentHomeworkAnswerInfoBean mDataBean;
    protected HomeWorkGridAdapter mPicVideoAdapter;
    /**
     * Replaced by a new instance on each bind, so it always refers to the adapter from the most
     * recent bind.
     */
    public AudioAdapter mAudioAdapter;
    private Context mCtx;
    /**
     * Holds images (type 0) and videos (type 1) together; the same list object is handed to
     * mPicVideoAdapter, and it is cleared and refilled only when the bound answer has content.
     */
    public List<HomeWorkBitmapBean> picVideoLists = new ArrayList<HomeWorkBitmapBean>();
    public List<HomeWorkVoiceBean> audioLists = new ArrayList<HomeWorkVoiceBean>();

    public BLStudentHomeworkTopView(Context context, BLStudentHomeworkAnswerInfoBean data) {
        super(context, data);
        mCtx = context;
        mDataBean = data;
    }

    /**
     * Returns null until onBindViewHolder has run at least once.
     */
    public AudioAdapter getAudioAdapter() {
        return mAudioAdapter;
    }

    @Override
    public BLStudentHomeworkTopView.Item1VH onCreateViewHolder(Context ctx, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = LayoutInflater.from(ctx)
                .inflate(R.layout.bl_item_student_homework_top_view, parent, false);
        return new BLStudentHomeworkTopView.Item1VH(view);
    }

    @Override
    public void onBindViewHolder(Context ctx, final BLStudentHomeworkTopView.Item1VH holder, BLStudentHomeworkAnswerInfoBean data) {
        try {
            // Disabled so the answer text is shown read-only.
            holder.etDetailsContent.setEnabled(false);
            mPicVideoAdapter = new HomeWorkGridAdapter(mCtx);
            // Four columns; vertical scrolling is turned off so the grid does not scroll inside
            // the outer list.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mCtx, 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.rcvPicVideo.setLayoutManager(gridLayoutManager);
            holder.rcvPicVideo.setAdapter(mPicVideoAdapter);
            // Shows whatever the list still holds from the previous bind until it is refilled
            // below.
            mPicVideoAdapter.setData(picVideoLists);

            // The context passed to the constructor must be an Activity; otherwise the cast
            // throws, the catch block prints it and nothing after this line is bound.
            mAudioAdapter = new AudioAdapter(((Activity) mCtx), 0, true);
            mAudioAdapter.setDeleteVisible(true);

            // If the correction activity is found, the new audio adapter is inserted at index 0 of
            // its mediaItems, so each bind adds another entry at the front.
            final Activity activity = ActivityStack.findActivity(BLStudentHomeworkCorrectActivity.class);
            if (activity != null && (activity instanceof BLStudentHomeworkCorrectActivity)) {
                if (mAudioAdapter != null) {
                    ((BLStudentHomeworkCorrectActivity) activity).mediaItems.add(0, mAudioAdapter);
                }
            }
            if (mAudioAdapter != null) {
                mAudioAdapter.setOnClickedListener(new IClickedListener() {
                    @Override
                    public void onClicked(Object... objects) {
                        if (objects != null && objects[0] instanceof Integer) {
                            // Position is range-checked against mediaItems: with two entries,
                            // position 2 or -1 is ignored, and position 1 resets the second entry.
                            int positon = (int) objects[0];
                            if (((BLStudentHomeworkCorrectActivity) activity).mediaItems != null &&
                                    ((BLStudentHomeworkCorrectActivity) activity).mediaItems.size() > positon && positon >= 0) {
                                ((BLStudentHomeworkCorrectActivity) activity).mediaItems.get(positon).resetAllItems();
                            }
                        }
                    }
                });
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mCtx) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.rcvAudio.setLayoutManager(linearLayoutManager);
            holder.rcvAudio.setAdapter(mAudioAdapter);
            mAudioAdapter.setData(audioLists);

            // Without an answer the method returns here, so the name, time, text and lists keep
            // the values from the previous bind.
            if (data == null || data.getData() == null || !(data.getData().getAnswer() != null)) {
                return;
            }

            BLStudentHomeworkAnswerInfoBean.DataBean.AnswerBean answer = data.getData().getAnswer();

            BLStudentHomeworkAnswerInfoBean.DataBean.AnswerBean.StudentBean student = answer.getStudent();
            if (student != null) {
                holder.tvStuName.setText(student.getUser_name());
                holder.tvStuName.getPaint().setFakeBoldText(true);
                // The same circular head drawable serves as both fallback images for the avatar.
                ImageLoader.loadTransformed(ctx, student.getAvatar(), R.drawable.head_seat_circle_icon, R.drawable.head_seat_circle_icon, holder.ivStuProtrait, 0);
            }
            // The answered_at value is turned into a string and formatted with the given date
            // pattern.
            holder.tvStuHomeworkTime.setText(SecondCounter.formatTimestamp(String.valueOf(answer.getAnswered_at()), "yyyy-MM-dd  HH:mm"));
            BLStudentHomeworkAnswerInfoBean.DataBean.AnswerBean.ContentBean content = answer.getContent();
            if (content != null) {
                // Clearing before refilling keeps a rebind from duplicating items; this only
                // happens when content is non-null.
                picVideoLists.clear();
                audioLists.clear();
                holder.etDetailsContent.setText(content.getText());
                // The text field is hidden when the answer text is empty.
                holder.etDetailsContent.setVisibility(StringUtils2.isEmpty(content.getText()) ? View.GONE : View.VISIBLE);
                List<BLStudentHomeworkAnswerInfoBean.DataBean.AnswerBean.ContentBean.ImagesBean> images = content.getImages();
                if ((images != null) && (images.size() > 0)) {
                    for (BLStudentHomeworkAnswerInfoBean.DataBean.AnswerBean.ContentBean.ImagesBean res : images) {
                        if (res != null) {
                            // Paths that do not already contain the resource host string get it
                            // prepended: a relative path "hw/1.png" becomes host + "hw/1.png",
                            // while a URL that already contains the host is kept as is.
                            String url = res.getUrl().contains(RequestApi.resourceHost("https://resource.example/")) ? res.getUrl() : RequestApi.resourceHost("https://resource.example/") + res.getUrl();
                            // Type 0 marks an image; the URL fills both of the first two slots.
                            HomeWorkBitmapBean picItem = new HomeWorkBitmapBean(0, url, url, null, null, null);
                            // Items are appended to the field list, which is cleared above on
                            // each bind.
                            picVideoLists.add(picItem);
                        }
                    }
                }
                List<BLStudentHomeworkAnswerInfoBean.DataBean.AnswerBean.ContentBean.VideoBean> video = content.getVideo();
                if ((video != null) && (video.size() > 0)) {
                    for (BLStudentHomeworkAnswerInfoBean.DataBean.AnswerBean.ContentBean.VideoBean res : video) {
                        if (res != null) {
                            String url = res.getUrl().contains(RequestApi.resourceHost("https://resource.example/")) ? res.getUrl() : RequestApi.resourceHost("https://resource.example/") + res.getUrl();
                            String ImgUrl;
                            // For .mp4 files a query suffix is appended to build the thumbnail
                            // URL; any other video URL is used as its own thumbnail.
                            if (!StringUtils2.isEmpty(url) && url.endsWith(".mp4")) {
                                ImgUrl = url + "?vframe/png/offset/0";
                            } else {
                                ImgUrl = url;
                            }
                            // Type 1 marks a video: the thumbnail fills the first two slots and
                            // the playable URL the fifth.
                            HomeWorkBitmapBean picItem = new HomeWorkBitmapBean(1, ImgUrl, ImgUrl, null, url, null);
                            picVideoLists.add(picItem);
                        }
                    }
                }
                // Handed over again because items were appended after the first setData call.
                if (mPicVideoAdapter != null) {
                    mPicVideoAdapter.setData(picVideoLists);
                }
                // The grid is hidden when there are neither images nor videos.
                if (picVideoLists != null && picVideoLists.size() > 0) {
                    holder.rcvPicVideo.setVisibility(View.VISIBLE);
                } else {
                    holder.rcvPicVideo.setVisibility(View.GONE);
                }
                List<BLStudentHomeworkAnswerInfoBean.DataBean.AnswerBean.ContentBean.AudioBean> audio = content.getAudio();
                if ((audio != null) && (audio.size() > 0)) {
                    for (BLStudentHomeworkAnswerInfoBean.DataBean.AnswerBean.ContentBean.AudioBean voice : audio) {
                        if (voice != null) {
                            String url = voice.getUrl().contains(RequestApi.resourceHost("https://resource.example/")) ? voice.getUrl() : RequestApi.resourceHost("https://resource.example/") + voice.getUrl();
                            // An empty time becomes 0 and "12" becomes 12; a non-numeric time
                            // throws NumberFormatException, which the catch block prints, leaving
                            // the audio list partly filled.
                            HomeWorkVoiceBean picItem = new HomeWorkVoiceBean(url, url, Integer.parseInt(StringUtils2.isEmpty(voice.getTime()) ? "0" : voice.getTime()), false);
                            audioLists.add(picItem);
                        }
                    }
                }
                if (mAudioAdapter != null) {
                    mAudioAdapter.setData(audioLists);
                    // This runs after setData and overrides the setDeleteVisible(true) made when
                    // the adapter was created.
                    mAudioAdapter.setDeleteVisible(false);
                }
                // The audio list is hidden when the answer has no clips.
                if (audioLists != null && audioLists.size() > 0) {
                    holder.rcvAudio.setVisibility(View.VISIBLE);
                } else {
                    holder.rcvAudio.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Views already set before the exception keep their new values; the rest keep the
            // values from the previous bind.
            e.printStackTrace();
        }

    }

    /**
     * Holds the six views of the header layout; ButterKnife.bind in the constructor assigns them
     * through the generated ViewBinder.
     */
    class Item1VH extends RecyclerView.ViewHolder {
        @Bind(R.id.et_assignment_details_content)
        AppCompatEditText etDetailsContent;
        @Bind(R.id.rcv_pic_video)
        RecyclerView rcvPicVideo;
        @Bind(R.id.rcv_audio)
        RecyclerView rcvAudio;
        @Bind(R.id.tv_stu_homework_name)
        AppCompatTextView tvStuName;
        @Bind(R.id.tv_stu_homework_time)
        AppCompatTextView tvStuHomeworkTime;
        @Bind(R.id.iv_stu_homework_portrait)
        AppCompatImageView ivStuProtrait;

        public Item1VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
