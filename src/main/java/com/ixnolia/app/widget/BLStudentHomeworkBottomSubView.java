/*
 * Shows one correction discussion entry, chosen by index from a shared list, as a single-item
 * recycler adapter. onBindViewHolder styles the card by the entry's position in that list and
 * fills in the teacher name, score, time and text. It turns the entry's image, video and audio
 * URLs into lists for a four-column grid adapter and an audio adapter. The audio adapter is also
 * inserted into the correct activity's mediaItems, so a click in one audio list can reset the
 * adapter at a given index. An edit icon, shown only to the teacher who wrote the entry, leads
 * either to the correction screen for a result or to a confirmed delete through the API that then
 * notifies the listener given to setEditDeleteListener.
 */
package com.ixnolia.app.widget;

import com.ixnolia.app.api.RequestApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiCallback;
import com.ixnolia.app.api.WorkApi;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLStudentHomeworkAnswerInfoBean;
import com.ixnolia.app.bean.HomeWorkBitmapBean;
import com.ixnolia.app.bean.HomeWorkVoiceBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.dialog.PhotoSelectDialog;
import com.ixnolia.app.util2.SecondCounter;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.adapter.AudioAdapter;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter;
import com.ixnolia.app.view.adapter.HomeWorkGridAdapter;
import com.ixnolia.app.view.activity.BLCorrectHomeWorkActivity;
import com.ixnolia.app.view.activity.BLStudentHomeworkCorrectActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BLStudentHomeworkBottomSubView extends BaseRecyclerAdapter<BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean,
        BLStudentHomeworkBottomSubView.Item1VH> {

  protected HomeWorkGridAdapter mPicVideoAdapter; // 图片/视频使用的适配器
  public AudioAdapter mAudioAdapter; // 音频使用的适配器
  /**
   * Rebuilt on every bind that has content, images first and then videos, and handed to
   * mPicVideoAdapter.
   */
  public List<HomeWorkBitmapBean> picVideoLists = new ArrayList<>();
  /**
   * Rebuilt on every bind that has content, from the entry's audio, and handed to mAudioAdapter.
   */
  public List<HomeWorkVoiceBean> audioLists = new ArrayList<>();
  private Context mCtx;
  /**
   * Called with two nulls after a successful delete; while it is null, nothing is notified.
   */
  private IClickedListener mClickListener;
  /**
   * Pixel sizes read once in the constructor; getDimension returns a float, which is truncated
   * here.
   */
  private int dp14;
  private int dp22;
  /**
   * Position of this entry in mDataBeanList; it decides the card's shape and margins, and the slot
   * in the activity's mediaItems (mIndex + 1).
   */
  private int mIndex;
  private List<BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean> mDataBeanList;

  public BLStudentHomeworkBottomSubView(final Context ctx, int index,
      List<BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean> dataBeanList) {
    // The adapter's single data item is the entry at index, so index must lie inside dataBeanList
    // or get throws before any field is set.
    super(ctx, dataBeanList.get(index));
    mCtx = ctx;
    dp14 = (int) mCtx.getResources().getDimension(R.dimen.dp_14);
    dp22 = (int) mCtx.getResources().getDimension(R.dimen.dp_22);
    mIndex = index;
    mDataBeanList = dataBeanList;
  }

  /**
   * Returns null until the first bind, because the audio adapter is created in onBindViewHolder
   * and replaced on each later bind.
   */
  public AudioAdapter getAudioAdapter() {
    return mAudioAdapter;
  }

  @Override public Item1VH onCreateViewHolder(Context ctx, ViewGroup viewGroup) {
    return new Item1VH(
        LayoutInflater.from(ctx).inflate(R.layout.bl_item_student_homework_bottom_sub_view, viewGroup,
            false));
  }

  /**
   * The whole bind runs inside one try block, so any exception stops the remaining steps and is
   * only printed.
   */
  @Override public void onBindViewHolder(Context ctx, Item1VH holder, final BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean bean) {
    try {
      if (bean != null && mCtx != null) {
        // The card layout below is applied only while mIndex points inside the list; otherwise the
        // card keeps its previous params and background.
        if (mDataBeanList != null && mDataBeanList.size() > mIndex) {
          if (holder.cltBottomLayout != null && holder.viewBottom != null) {
            RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = dp14;
            lp.rightMargin = dp14;
            // With a single entry the card is fully rounded, has a top margin and hides its bottom
            // view. With several entries they stack as one card: the first is top-rounded with a
            // top margin, the last is bottom-rounded with a dp22 bottom margin and a hidden bottom
            // view. Any other entry gets a plain white background. For example, with three
            // entries, index 1 is white and keeps its bottom view visible.
            if (mDataBeanList.size() == 1) { // 单条对话
              lp.topMargin = dp14;
              holder.cltBottomLayout.setBackground(mCtx.getResources().getDrawable(R.drawable.bl_shape_radius10));
              holder.viewBottom.setVisibility(View.INVISIBLE);
            } else { // 多条对话的view
              holder.viewBottom.setVisibility(View.VISIBLE);

              if (mIndex == 0) {
                lp.topMargin = dp14;
                holder.cltBottomLayout.setBackground(
                    mCtx.getResources().getDrawable(R.drawable.bl_shape_corners_radiu10_top));
              } else if (mIndex == mDataBeanList.size() - 1) {
                lp.bottomMargin = dp22;
                holder.cltBottomLayout.setBackground(
                    mCtx.getResources().getDrawable(R.drawable.bl_shape_corners_radiu10_bottom));
                holder.viewBottom.setVisibility(View.INVISIBLE);
              } else {
                holder.cltBottomLayout.setBackgroundColor(mCtx.getResources().getColor(R.color.white));
              }
            }
            // Fresh params replace whatever margins the card had, so only the margins set above
            // apply.
            holder.cltBottomLayout.setLayoutParams(lp);
          }
        }
        // Disabled so the entry text is shown read-only.
        holder.etDetailsContent.setEnabled(false);
        // The cast requires mCtx to be the correct activity; with any other context it throws and
        // the catch skips the rest of the bind.
        mPicVideoAdapter = new HomeWorkGridAdapter((BLStudentHomeworkCorrectActivity) mCtx);
        // Four columns; vertical scrolling is switched off for this grid inside the item.
        GridLayoutManager picVideoLayoutManager = new GridLayoutManager(mCtx, 4) {
          @Override public boolean canScrollVertically() { return false; }
        };
        holder.rcvPicVideo.setLayoutManager(picVideoLayoutManager);
        holder.rcvPicVideo.setAdapter(mPicVideoAdapter);

        // The slot is mIndex + 1, so entry 0 is inserted at position 1 of mediaItems;
        // List.add(index, item) shifts any later adapters up by one.
        mAudioAdapter = new AudioAdapter((BLStudentHomeworkCorrectActivity) mCtx, mIndex + 1, true);
        // The activity is found on the activity stack rather than taken from mCtx; the click
        // listener below relies on it.
        final Activity activity =
            ActivityStack.findActivity(BLStudentHomeworkCorrectActivity.class);
        if (activity != null && activity instanceof BLStudentHomeworkCorrectActivity && mAudioAdapter != null
            && ((BLStudentHomeworkCorrectActivity) activity).mediaItems != null) {
          ((BLStudentHomeworkCorrectActivity) activity).mediaItems.add(mIndex + 1, mAudioAdapter);
        }
        mAudioAdapter.setOnClickedListener(new IClickedListener() {
          @Override
          public void onClicked(Object... objects) {
            // The first argument is read as an index into mediaItems. A value that is not an
            // Integer, or is out of range, is ignored; a valid index makes that adapter reset all
            // its items.
            if (objects != null && objects[0] instanceof Integer) {
              int index = ((Integer) objects[0]);
              if (((BLStudentHomeworkCorrectActivity) activity).mediaItems != null
                  && ((BLStudentHomeworkCorrectActivity) activity).mediaItems.size() > index && index >= 0) {
                ((BLStudentHomeworkCorrectActivity) activity).mediaItems.get(index).resetAllItems();
              }
            }
          }
        });
        // The delete icons show until the audio list is handed over below.
        mAudioAdapter.setDeleteVisible(true);
        LinearLayoutManager audioLayoutManager = new LinearLayoutManager(mCtx) {
          @Override public boolean canScrollVertically() { return false; }
        };
        audioLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.rcvAudio.setLayoutManager(audioLayoutManager);
        holder.rcvAudio.setAdapter(mAudioAdapter);

        if (bean != null) {
          // A missing teacher shows an empty name.
          holder.tvTeacherName.setText(
              bean.getTeacher() == null ? "" : bean.getTeacher().getUser_name());
          holder.tvStuHomeworkScore.setText(bean.getScore());
          // The score view is hidden when the score is empty.
          holder.tvStuHomeworkScore.setVisibility(
              StringUtils2.isEmpty(bean.getScore()) ? View.GONE : View.VISIBLE);
          // created_at is turned into a string and formatted with the pattern shown, after a fixed
          // prefix.
          holder.tvHomeworkTime.setText("批改于" + SecondCounter.formatTimestamp(
              String.valueOf(bean.getCreated_at()), "yyyy年MM月dd日   HH:mm"));
          final BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean.ContentBean contentBean = bean.getContent();
          // Without content, the text and media views keep whatever this holder showed before.
          if (contentBean != null) {
            // A rebind of the same entry starts the media lists afresh.
            picVideoLists.clear();
            audioLists.clear();
            holder.etDetailsContent.setText(contentBean.getText());
            holder.etDetailsContent.setVisibility(
                StringUtils2.isEmpty(contentBean.getText()) ? View.GONE : View.VISIBLE);
            List<BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean.ContentBean.ImagesBean> imagesBeans =
                contentBean.getImages();
            if (imagesBeans != null && imagesBeans.size() > 0) {
              for (BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean.ContentBean.ImagesBean imagesBean : imagesBeans) {
                if (imagesBean != null) {
                  // Images with a null or empty URL are skipped. A URL not starting with "http" is
                  // treated as a path and appended to the resource host, so "a/b.jpg" becomes the
                  // host followed by "a/b.jpg". Images are added as type 0, with the same URL in
                  // both image fields.
                  if (!StringUtils2.isEmpty(imagesBean.getUrl())) {
                    String imgUrl =
                        imagesBean.getUrl().startsWith("http") ? imagesBean.getUrl() : RequestApi.resourceHost("https://resource.example/") + imagesBean.getUrl();
                    picVideoLists.add(
                        new HomeWorkBitmapBean(0, imgUrl, imgUrl, null, null,
                            null));
                  }
                }
              }
            }
            List<BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean.ContentBean.VideoBean> videoBeans =
                contentBean.getVideo();
            if (videoBeans != null && videoBeans.size() > 0) {
              for (BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean.ContentBean.VideoBean videoBean : videoBeans) {
                if (videoBean != null) {
                  if (!StringUtils2.isEmpty(videoBean.getUrl())) {
                    String videoUrl =
                        videoBean.getUrl().startsWith("http") ? videoBean.getUrl() : RequestApi.resourceHost("https://resource.example/") + videoBean.getUrl();
                    // The grid shows a video through an image URL, made by appending a fixed query
                    // to the video URL. The entry is added as type 1 and carries the video URL
                    // itself as a separate argument.
                    String imgUrl = videoUrl + "?vframe/png/offset/1";
                    picVideoLists.add(new HomeWorkBitmapBean(1, imgUrl, imgUrl,
                        null, videoUrl, null));
                  }
                }
              }
            }
            // The grid is hidden when no image or video URL survived the filtering.
            if (picVideoLists != null && picVideoLists.size() > 0) {
              holder.rcvPicVideo.setVisibility(View.VISIBLE);
            } else {
              holder.rcvPicVideo.setVisibility(View.GONE);
            }
            if (mPicVideoAdapter != null) mPicVideoAdapter.setData(picVideoLists);

            List<BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean.ContentBean.AudioBean> audios =
                contentBean.getAudio();
            if (audios != null && audios.size() > 0) {
              for (BLStudentHomeworkAnswerInfoBean.DataBean.DiscussBean.ContentBean.AudioBean audioBean : audios) {
                if (audioBean != null) {
                  if (!StringUtils2.isEmpty(audioBean.getUrl())) {
                    String voideUrl =
                        audioBean.getUrl().startsWith("http") ? audioBean.getUrl() : RequestApi.resourceHost("https://resource.example/") + audioBean.getUrl();
                    // The duration is parsed from the time string, or 0 when that string is empty;
                    // a non-numeric time throws, and the catch abandons the rest of the bind.
                    audioLists.add(new HomeWorkVoiceBean(voideUrl, voideUrl,
                        StringUtils2.isEmpty(audioBean.getTime()) ? 0 : Integer.parseInt(audioBean.getTime()),
                        false));
                  }
                }
              }
            }
            if (audioLists != null && audioLists.size() > 0) {
              holder.rcvAudio.setVisibility(View.VISIBLE);
            } else {
              holder.rcvAudio.setVisibility(View.GONE);
            }
            if (mAudioAdapter != null) {
              mAudioAdapter.setData(audioLists);
              mAudioAdapter.setDeleteVisible(false);
            }
          }
          // The edit icon is shown only when both ids are non-empty and the logged-in user's
          // teacher id equals the entry teacher's user id. With no logged-in user the id stays
          // empty, so the icon is hidden. When the entry has no teacher, the icon's visibility is
          // left as it was.
          if (bean.getTeacher() != null) {
            String loginTeacherId = "";
            if (AppContext.getInstance().loadUser() != null) {
              loginTeacherId = AppContext.getInstance().loadUser().getTeacherId();
            }
            String bubbleUserId = String.valueOf(bean.getTeacher().getUser_id());
            holder.ivStuHomeworkEdit.setVisibility(StringUtils2.isEmpty(bubbleUserId) || StringUtils2.isEmpty(
                loginTeacherId) || !StringUtils2.isEqual(bubbleUserId, loginTeacherId)
                ? View.GONE : View.VISIBLE);
          }
          // The listener captures bean, so a delete uses this entry's discuss id.
          holder.ivStuHomeworkEdit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
              // The dialog's album callback starts the delete and its camera callback starts the
              // edit.
              final PhotoSelectDialog dialog = new PhotoSelectDialog(mCtx);
              dialog.setButtonTexts("重新编辑", "删除");
              dialog.show();
              dialog.setOnPhotoSelectListener(new PhotoSelectDialog.OnPhotoSelectListener() {
                @Override public void onAlbumClick() {
                  deleteCorrectedHomework(String.valueOf(bean.getDiscuss_id()));
                }

                @Override public void onCameraClick() {
                  editCorrectedHomework();
                }
              });
            }
          });
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 重新批改作业
   */
  private void editCorrectedHomework() {
    // Sends the entry at mIndex as a parcelable, with isModify set to true, to the correction
    // activity and waits for a result under request code 2003. mCtx must be an Activity, otherwise
    // the cast throws and the error is only printed.
    try {
      Intent intent = new Intent();
      intent.putExtra("isModify", true);
      Bundle bundle = new Bundle();
      bundle.putParcelable("answer_info_bean", mDataBeanList.get(mIndex));
      intent.putExtras(bundle);
      intent.setClass(mCtx, BLCorrectHomeWorkActivity.class);
      ((Activity) mCtx).startActivityForResult(intent, 2003);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 删除已批改好的作业
   */
  private void deleteCorrectedHomework(final String discussID) {
    try {
      // widthMode is assigned through the class, so it is a static setting changed for
      // CommonDialog as a whole before this dialog is built.
      CommonDialog.widthMode = 0;
      final CommonDialog dialog = DialogFactory.createOutsideLockedDialog(mCtx);
      dialog.setHtmlMessage(mCtx.getResources().getString(R.string.give_up_eidted_comment));
      // Not cancellable, so only the two buttons close the dialog; the cancel button has no
      // listener of its own.
      dialog.setCancelable(false);
      dialog.setNegativeButton(mCtx.getResources().getString(R.string.cancel), null);
      dialog.setPositiveButton(
          mCtx.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int which) {
              // The dialog stays open while the delete request runs. On success the edit/delete
              // listener is called first and then the dialog is dismissed. On error nothing is
              // done, so the dialog remains open.
              WorkApi.getInstance().deleteDiscuss((Activity) mCtx, discussID, new ApiCallback() {
                @Override public void onCompleted(Gson gson, String result) {
                  if (mClickListener != null) mClickListener.onClicked(null, null);
                  dialog.dismiss();
                }

                @Override public void onError(String err) {
                }
              });
            }
          });
      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The listener receives onClicked(null, null) after each successful delete.
   */
  public void setEditDeleteListener(IClickedListener listener) {
    mClickListener = listener;
  }

  /**
   * ButterKnife.bind in the constructor fills these fields from the annotated ids. They are
   * package-visible so the binder can assign them directly.
   */
  class Item1VH extends RecyclerView.ViewHolder {
    @Bind(R.id.tv_stu_homework_name) AppCompatTextView tvTeacherName;
    @Bind(R.id.tv_stu_homework_score) AppCompatTextView tvStuHomeworkScore;
    @Bind(R.id.tv_stu_homework_time) AppCompatTextView tvHomeworkTime;
    @Bind(R.id.et_assignment_details_content) AppCompatEditText etDetailsContent;
    @Bind(R.id.rcv_pic_video) RecyclerView rcvPicVideo;
    @Bind(R.id.rcv_audio) RecyclerView rcvAudio;
    @Bind(R.id.iv_stu_homework_excellent) AppCompatImageView tvExcellentStatus;
    @Bind(R.id.iv_stu_homework_edit) AppCompatImageView ivStuHomeworkEdit;
    @Bind(R.id.clt_stu_homework_discuss) ConstraintLayout cltBottomLayout;
    @Bind(R.id.view_bottom) View viewBottom;

    public Item1VH(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
