/*
 * Attaches the activity's views to its fields and detaches them again. bind lets the base binder
 * attach its own views first. Then, for each layout id, it finds the view in source with
 * findRequiredView, casts it with castView to the field's declared type and stores it on target.
 * unbind runs the base unbind and then sets every field that bind filled back to null, so the
 * activity stops holding its views.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.view.base.BLBaseActivity$$ViewBinder;

public class BLAssignHomeWorkActivity$$ViewBinder<T extends BLAssignHomeWorkActivity> extends BLBaseActivity$$ViewBinder<T> {
  /**
   * Runs once the activity's layout exists. Every id used here must be in that layout, because
   * each lookup is a required one; the quoted string names the field in the error ButterKnife
   * raises when the id is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Binds whatever the base activity declares before this class adds its own fields.
    super.bind(finder, target, source);

    View view;
    // Each pair finds the view and then casts it. The cast takes the field's declared type, so a
    // layout view of a different type fails here rather than later.
    view = finder.findRequiredView(source, R.id.et_publish_homework_title, "field 'publishHomeworkTitle'");
    target.publishHomeworkTitle = finder.castView(view, R.id.et_publish_homework_title, "field 'publishHomeworkTitle'");
    view = finder.findRequiredView(source, R.id.et_publish_homework_content, "field 'publishHomeworkContent'");
    target.publishHomeworkContent = finder.castView(view, R.id.et_publish_homework_content, "field 'publishHomeworkContent'");
    view = finder.findRequiredView(source, R.id.iv_homework_pic, "field 'ivHomeworkPic'");
    target.ivHomeworkPic = finder.castView(view, R.id.iv_homework_pic, "field 'ivHomeworkPic'");
    view = finder.findRequiredView(source, R.id.iv_homework_video, "field 'ivHomeworkVideo'");
    target.ivHomeworkVideo = finder.castView(view, R.id.iv_homework_video, "field 'ivHomeworkVideo'");
    view = finder.findRequiredView(source, R.id.iv_homework_voice, "field 'ivHomeworkVoice'");
    target.ivHomeworkVoice = finder.castView(view, R.id.iv_homework_voice, "field 'ivHomeworkVoice'");
    view = finder.findRequiredView(source, R.id.rcv_assign_homework_pic_video, "field 'mPicVideoRV'");
    target.mPicVideoRV = finder.castView(view, R.id.rcv_assign_homework_pic_video, "field 'mPicVideoRV'");
    view = finder.findRequiredView(source, R.id.rcv_assign_homework_audio, "field 'mAudioRV'");
    target.mAudioRV = finder.castView(view, R.id.rcv_assign_homework_audio, "field 'mAudioRV'");
    view = finder.findRequiredView(source, R.id.select_class_layout, "field 'selectClassLayout'");
    target.selectClassLayout = finder.castView(view, R.id.select_class_layout, "field 'selectClassLayout'");
    view = finder.findRequiredView(source, R.id.right_arrow_img, "field 'rightArrowImg'");
    target.rightArrowImg = finder.castView(view, R.id.right_arrow_img, "field 'rightArrowImg'");
    view = finder.findRequiredView(source, R.id.tv_show_classroom, "field 'classNameTv'");
    target.classNameTv = finder.castView(view, R.id.tv_show_classroom, "field 'classNameTv'");
    view = finder.findRequiredView(source, R.id.tv_show_time, "field 'tvShowTime'");
    target.tvShowTime = finder.castView(view, R.id.tv_show_time, "field 'tvShowTime'");
    view = finder.findRequiredView(source, R.id.tv_release, "field 'tvRelease'");
    target.tvRelease = finder.castView(view, R.id.tv_release, "field 'tvRelease'");
    view = finder.findRequiredView(source, R.id.send_to_tv, "field 'sendToTv'");
    target.sendToTv = finder.castView(view, R.id.send_to_tv, "field 'sendToTv'");
    // Bound like the others; fillHomeworkDetails later hides this layout when an existing homework
    // is loaded.
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.select_time_layout, "field 'selectTimeLayout'");
    target.selectTimeLayout = finder.castView(view, R.id.select_time_layout, "field 'selectTimeLayout'");
  }

  /**
   * Mirrors bind: each field assigned there is cleared here, so adding a binding means adding its
   * null line too.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.publishHomeworkTitle = null;
    target.publishHomeworkContent = null;
    target.ivHomeworkPic = null;
    target.ivHomeworkVideo = null;
    target.ivHomeworkVoice = null;
    target.mPicVideoRV = null;
    target.mAudioRV = null;
    target.selectClassLayout = null;
    target.rightArrowImg = null;
    target.classNameTv = null;
    target.tvShowTime = null;
    target.tvRelease = null;
    target.sendToTv = null;
    target.mErrorLayout = null;
    target.selectTimeLayout = null;
  }
}
