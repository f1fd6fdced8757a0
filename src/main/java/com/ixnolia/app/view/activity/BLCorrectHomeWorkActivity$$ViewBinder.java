/*
 * Binds the correction screen's views to the activity's fields and routes clicks on ten of those
 * views to its single click handler. bind runs once on the inflated layout: for each view id it
 * looks the view up, casts it to the field's type, assigns it, and where a click method is listed,
 * attaches a listener that calls onCorrectClick. unbind nulls the same 27 fields afterwards. Both
 * methods must cover the same fields, so a view added to one needs a matching line in the other.
 */
package com.ixnolia.app.view.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnolia.app.R;

public class BLCorrectHomeWorkActivity$$ViewBinder<T extends com.ixnolia.app.view.activity.BLCorrectHomeWorkActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Called from ButterKnife.bind(this) in the activity's onCreate after setContentView, so source
   * is the activity and every id must exist in the layout already inflated.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each lookup overwrites it, so a listener must be
    // attached before the next findRequiredView call replaces it.
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that failure, so a layout without group_content stops binding here instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.group_content, "field 'groupContent'");
    target.groupContent = finder.castView(view, R.id.group_content, "field 'groupContent'");
    view = finder.findRequiredView(source, R.id.group_setting, "field 'groupSetting'");
    target.groupSetting = finder.castView(view, R.id.group_setting, "field 'groupSetting'");
    // The description also names onCorrectClick because this view carries both a field and a click
    // target; a missing view therefore fails before either is wired.
    view = finder.findRequiredView(source, R.id.iv_down_close, "field 'ivDownClose' and method 'onCorrectClick'");
    target.ivDownClose = finder.castView(view, R.id.iv_down_close, "field 'ivDownClose'");
    // The debouncing listener drops clicks that arrive too close together before handing off; the
    // activity applies its own per-id double-click check on top of this.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view goes to the same handler, which tells them apart by view id, so a
        // new clickable id must also get a case there.
        target.onCorrectClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.clt_mark_status, "field 'cltMarkStatus' and method 'onCorrectClick'");
    target.cltMarkStatus = finder.castView(view, R.id.clt_mark_status, "field 'cltMarkStatus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCorrectClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.clt_content, "field 'cltContent'");
    target.cltContent = finder.castView(view, R.id.clt_content, "field 'cltContent'");
    view = finder.findRequiredView(source, R.id.clt_commit, "field 'cltCommit'");
    target.cltCommit = finder.castView(view, R.id.clt_commit, "field 'cltCommit'");
    view = finder.findRequiredView(source, R.id.clt_score_character, "field 'cltScoreCharacter' and method 'onCorrectClick'");
    target.cltScoreCharacter = finder.castView(view, R.id.clt_score_character, "field 'cltScoreCharacter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCorrectClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.clt_score_excellent, "field 'cltScoreExcellent' and method 'onCorrectClick'");
    target.cltScoreExcellent = finder.castView(view, R.id.clt_score_excellent, "field 'cltScoreExcellent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCorrectClick(v);
      }
    });
    // The field name differs from the layout id (nsv_content), so renaming either one means
    // changing both string literals and the R.id reference here.
    view = finder.findRequiredView(source, R.id.nsv_content, "field 'nsvScrollView'");
    target.nsvScrollView = finder.castView(view, R.id.nsv_content, "field 'nsvScrollView'");
    view = finder.findRequiredView(source, R.id.iv_mark_status, "field 'ivMarkStatus' and method 'onCorrectClick'");
    target.ivMarkStatus = finder.castView(view, R.id.iv_mark_status, "field 'ivMarkStatus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCorrectClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_score_character, "field 'ivScoreCharacter'");
    target.ivScoreCharacter = finder.castView(view, R.id.iv_score_character, "field 'ivScoreCharacter'");
    view = finder.findRequiredView(source, R.id.iv_score_excellent, "field 'ivScoreExcellent'");
    target.ivScoreExcellent = finder.castView(view, R.id.iv_score_excellent, "field 'ivScoreExcellent'");
    view = finder.findRequiredView(source, R.id.et_publish_homework_title, "field 'etHomeworkTitle'");
    target.etHomeworkTitle = finder.castView(view, R.id.et_publish_homework_title, "field 'etHomeworkTitle'");
    view = finder.findRequiredView(source, R.id.et_publish_homework_content, "field 'etHomeworkContent'");
    target.etHomeworkContent = finder.castView(view, R.id.et_publish_homework_content, "field 'etHomeworkContent'");
    view = finder.findRequiredView(source, R.id.iv_homework_pic, "field 'ivHomeworkPic' and method 'onCorrectClick'");
    target.ivHomeworkPic = finder.castView(view, R.id.iv_homework_pic, "field 'ivHomeworkPic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCorrectClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_homework_video, "field 'ivHomeworkVideo' and method 'onCorrectClick'");
    target.ivHomeworkVideo = finder.castView(view, R.id.iv_homework_video, "field 'ivHomeworkVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCorrectClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_homework_voice, "field 'ivHomeworkVoice' and method 'onCorrectClick'");
    target.ivHomeworkVoice = finder.castView(view, R.id.iv_homework_voice, "field 'ivHomeworkVoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCorrectClick(v);
      }
    });
    // The five RecyclerViews get only field bindings, not click listeners; item clicks are handled
    // by the adapters the activity attaches later.
    view = finder.findRequiredView(source, R.id.rcv_teacher_score, "field 'mScoreRV'");
    target.mScoreRV = finder.castView(view, R.id.rcv_teacher_score, "field 'mScoreRV'");
    view = finder.findRequiredView(source, R.id.rcv_score_character, "field 'mRcvScoreCharacter'");
    target.mRcvScoreCharacter = finder.castView(view, R.id.rcv_score_character, "field 'mRcvScoreCharacter'");
    view = finder.findRequiredView(source, R.id.rcv_score_excellent, "field 'mRcvScoreExcellent'");
    target.mRcvScoreExcellent = finder.castView(view, R.id.rcv_score_excellent, "field 'mRcvScoreExcellent'");
    view = finder.findRequiredView(source, R.id.rcv_assign_homework_pic_video, "field 'mPicVideoRV'");
    target.mPicVideoRV = finder.castView(view, R.id.rcv_assign_homework_pic_video, "field 'mPicVideoRV'");
    view = finder.findRequiredView(source, R.id.rcv_assign_homework_audio, "field 'mAudioRV'");
    target.mAudioRV = finder.castView(view, R.id.rcv_assign_homework_audio, "field 'mAudioRV'");
    view = finder.findRequiredView(source, R.id.tv_comment_setting, "field 'tvCommentSetting' and method 'onCorrectClick'");
    target.tvCommentSetting = finder.castView(view, R.id.tv_comment_setting, "field 'tvCommentSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCorrectClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // Submit is wired like the other click targets, so double-submission is stopped only by the
    // debounce here plus the activity's own submitting flag.
    view = finder.findRequiredView(source, R.id.tv_comment_submit, "field 'tvCommentSubmit' and method 'onCorrectClick'");
    target.tvCommentSubmit = finder.castView(view, R.id.tv_comment_submit, "field 'tvCommentSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCorrectClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_excellect_hint, "field 'tvExcellectHint'");
    target.tvExcellectHint = finder.castView(view, R.id.tv_excellect_hint, "field 'tvExcellectHint'");
    view = finder.findRequiredView(source, R.id.tv_teacher_correct_score, "field 'tvTeacherCorrectSocre'");
    target.tvTeacherCorrectSocre = finder.castView(view, R.id.tv_teacher_correct_score, "field 'tvTeacherCorrectSocre'");
  }

  /**
   * Clears every bound field so the activity stops holding the view tree; listeners already set on
   * the views are not removed here.
   */
  @Override
  public void unbind(T target) {
    // Same order as bind, which makes it easy to check that every field assigned in bind is also
    // released.
    target.groupContent = null;
    target.groupSetting = null;
    target.ivDownClose = null;
    target.cltMarkStatus = null;
    target.cltContent = null;
    target.cltCommit = null;
    target.cltScoreCharacter = null;
    target.cltScoreExcellent = null;
    target.nsvScrollView = null;
    target.ivMarkStatus = null;
    target.ivScoreCharacter = null;
    target.ivScoreExcellent = null;
    target.etHomeworkTitle = null;
    target.etHomeworkContent = null;
    target.ivHomeworkPic = null;
    target.ivHomeworkVideo = null;
    target.ivHomeworkVoice = null;
    target.mScoreRV = null;
    target.mRcvScoreCharacter = null;
    target.mRcvScoreExcellent = null;
    target.mPicVideoRV = null;
    target.mAudioRV = null;
    target.tvCommentSetting = null;
    target.tvTitle = null;
    target.tvCommentSubmit = null;
    target.tvExcellectHint = null;
    target.tvTeacherCorrectSocre = null;
  }
}
