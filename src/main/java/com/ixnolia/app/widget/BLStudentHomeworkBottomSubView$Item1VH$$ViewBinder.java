/*
 * Looks up each view of a homework discussion item holder by resource id and stores it in the
 * matching holder field, and later clears those fields. In bind, each id goes through the finder's
 * required lookup, which fails when the id is absent from source. The found view is then cast to
 * the field's declared type. unbind sets the same ten fields back to null, so the holder no longer
 * refers to any view until bind runs again.
 */
package com.ixnolia.app.widget;

import android.view.View;

import com.ixnolia.app.R;

// Generated code from Butter Knife. Do not modify!
public class BLStudentHomeworkBottomSubView$Item1VH$$ViewBinder<T extends BLStudentHomeworkBottomSubView.Item1VH> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is only used to build the failure message when this id cannot be found
    // in source.
    view = finder.findRequiredView(source, R.id.tv_stu_homework_name, "field 'tvTeacherName'");
    target.tvTeacherName = finder.castView(view, R.id.tv_stu_homework_name, "field 'tvTeacherName'");
    view = finder.findRequiredView(source, R.id.tv_stu_homework_score, "field 'tvStuHomeworkScore'");
    target.tvStuHomeworkScore = finder.castView(view, R.id.tv_stu_homework_score, "field 'tvStuHomeworkScore'");
    view = finder.findRequiredView(source, R.id.tv_stu_homework_time, "field 'tvHomeworkTime'");
    target.tvHomeworkTime = finder.castView(view, R.id.tv_stu_homework_time, "field 'tvHomeworkTime'");
    view = finder.findRequiredView(source, R.id.et_assignment_details_content, "field 'etDetailsContent'");
    target.etDetailsContent = finder.castView(view, R.id.et_assignment_details_content, "field 'etDetailsContent'");
    view = finder.findRequiredView(source, R.id.rcv_pic_video, "field 'rcvPicVideo'");
    target.rcvPicVideo = finder.castView(view, R.id.rcv_pic_video, "field 'rcvPicVideo'");
    view = finder.findRequiredView(source, R.id.rcv_audio, "field 'rcvAudio'");
    target.rcvAudio = finder.castView(view, R.id.rcv_audio, "field 'rcvAudio'");
    view = finder.findRequiredView(source, R.id.iv_stu_homework_excellent, "field 'tvExcellentStatus'");
    target.tvExcellentStatus = finder.castView(view, R.id.iv_stu_homework_excellent, "field 'tvExcellentStatus'");
    view = finder.findRequiredView(source, R.id.iv_stu_homework_edit, "field 'ivStuHomeworkEdit'");
    target.ivStuHomeworkEdit = finder.castView(view, R.id.iv_stu_homework_edit, "field 'ivStuHomeworkEdit'");
    view = finder.findRequiredView(source, R.id.clt_stu_homework_discuss, "field 'cltBottomLayout'");
    target.cltBottomLayout = finder.castView(view, R.id.clt_stu_homework_discuss, "field 'cltBottomLayout'");
    // viewBottom is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
    target.viewBottom = view;
  }

  /**
   * Nulls exactly the fields bind assigned, in the same order; the holder's views must not be used
   * again before another bind.
   */
  @Override public void unbind(T target) {
    target.tvTeacherName = null;
    target.tvStuHomeworkScore = null;
    target.tvHomeworkTime = null;
    target.etDetailsContent = null;
    target.rcvPicVideo = null;
    target.rcvAudio = null;
    target.tvExcellentStatus = null;
    target.ivStuHomeworkEdit = null;
    target.cltBottomLayout = null;
    target.viewBottom = null;
  }
}
