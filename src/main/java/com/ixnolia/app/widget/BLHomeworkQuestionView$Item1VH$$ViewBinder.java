/*
 * Connects each view field of the question item holder to its view in the inflated layout, and
 * clears those fields again. bind looks up every id under the given source, fails if one is
 * missing, casts it to the field's type and assigns it. unbind sets the same ten fields to null so
 * the holder no longer keeps the views.
 */
package com.ixnolia.app.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class BLHomeworkQuestionView$Item1VH$$ViewBinder<T extends BLHomeworkQuestionView.Item1VH> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes the same two steps. findRequiredView fails when the id is absent from the
    // source, and castView converts the View to the declared field type, so a layout id of the
    // wrong kind fails here rather than later when the field is used.
    view = finder.findRequiredView(source, R.id.tv_assignment_details_title, "field 'tvDetailsTitle'");
    target.tvDetailsTitle = finder.castView(view, R.id.tv_assignment_details_title, "field 'tvDetailsTitle'");
    view = finder.findRequiredView(source, R.id.tv_assignment_details_publish_time, "field 'tvDetailsPublishTime'");
    target.tvDetailsPublishTime = finder.castView(view, R.id.tv_assignment_details_publish_time, "field 'tvDetailsPublishTime'");
    view = finder.findRequiredView(source, R.id.tv_assignment_details_end_time, "field 'tvDetailsEndTime'");
    target.tvDetailsEndTime = finder.castView(view, R.id.tv_assignment_details_end_time, "field 'tvDetailsEndTime'");
    view = finder.findRequiredView(source, R.id.et_assignment_details_content, "field 'tvDetailsContent'");
    target.tvDetailsContent = finder.castView(view, R.id.et_assignment_details_content, "field 'tvDetailsContent'");
    view = finder.findRequiredView(source, R.id.rcv_pic_video, "field 'rcvPicVideo'");
    target.rcvPicVideo = finder.castView(view, R.id.rcv_pic_video, "field 'rcvPicVideo'");
    view = finder.findRequiredView(source, R.id.rcv_audio, "field 'rcvAudio'");
    target.rcvAudio = finder.castView(view, R.id.rcv_audio, "field 'rcvAudio'");
    view = finder.findRequiredView(source, R.id.clt_assignment_details_close, "field 'cltClose'");
    target.cltClose = finder.castView(view, R.id.clt_assignment_details_close, "field 'cltClose'");
    view = finder.findRequiredView(source, R.id.tv_assignment_details_close, "field 'tvDetailsClose'");
    target.tvDetailsClose = finder.castView(view, R.id.tv_assignment_details_close, "field 'tvDetailsClose'");
    view = finder.findRequiredView(source, R.id.iv_assignment_details, "field 'ivDetails'");
    target.ivDetails = finder.castView(view, R.id.iv_assignment_details, "field 'ivDetails'");
    view = finder.findRequiredView(source, R.id.view_top, "field 'viewTop'");
    // viewTop is declared as a plain View, so it is assigned without a cast.
    target.viewTop = view;
  }

  @Override
  public void unbind(T target) {
    // unbind must null exactly the fields bind sets; a field added to bind but left out here would
    // keep its view after unbinding.
    target.tvDetailsTitle = null;
    target.tvDetailsPublishTime = null;
    target.tvDetailsEndTime = null;
    target.tvDetailsContent = null;
    target.rcvPicVideo = null;
    target.rcvAudio = null;
    target.cltClose = null;
    target.tvDetailsClose = null;
    target.ivDetails = null;
    target.viewTop = null;
  }
}
