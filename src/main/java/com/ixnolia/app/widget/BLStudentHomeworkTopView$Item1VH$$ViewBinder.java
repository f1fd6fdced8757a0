/*
 * Fills the six view fields of a BLStudentHomeworkTopView.Item1VH from its inflated layout and
 * clears them again. bind looks up each id with findRequiredView, which throws when the id is
 * missing from the layout, and castView converts the view to the field's declared type. unbind
 * nulls the same six fields so the holder keeps no view references.
 */
package com.ixnolia.app.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class BLStudentHomeworkTopView$Item1VH$$ViewBinder<T extends BLStudentHomeworkTopView.Item1VH> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The quoted field name is used only in the error message raised when the id cannot be
        // found or cast.
        target.etDetailsContent = finder.castView((View) finder.findRequiredView(source, R.id.et_assignment_details_content, "field 'etDetailsContent'"), R.id.et_assignment_details_content, "field 'etDetailsContent'");
        target.rcvPicVideo = finder.castView((View) finder.findRequiredView(source, R.id.rcv_pic_video, "field 'rcvPicVideo'"), R.id.rcv_pic_video, "field 'rcvPicVideo'");
        target.rcvAudio = finder.castView((View) finder.findRequiredView(source, R.id.rcv_audio, "field 'rcvAudio'"), R.id.rcv_audio, "field 'rcvAudio'");
        target.tvStuName = finder.castView((View) finder.findRequiredView(source, R.id.tv_stu_homework_name, "field 'tvStuName'"), R.id.tv_stu_homework_name, "field 'tvStuName'");
        target.tvStuHomeworkTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_stu_homework_time, "field 'tvStuHomeworkTime'"), R.id.tv_stu_homework_time, "field 'tvStuHomeworkTime'");
        target.ivStuProtrait = finder.castView((View) finder.findRequiredView(source, R.id.iv_stu_homework_portrait, "field 'ivStuProtrait'"), R.id.iv_stu_homework_portrait, "field 'ivStuProtrait'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind set, so a later bind starts from a clean holder.
        target.etDetailsContent = null;
        target.rcvPicVideo = null;
        target.rcvAudio = null;
        target.tvStuName = null;
        target.tvStuHomeworkTime = null;
        target.ivStuProtrait = null;
    }
}
