/*
 * Fills ten view fields of an AssignmentDetailActivity from the given source by resource id,
 * casting each to the field's declared type; unbind sets those ten fields back to null. Besides
 * the toolbar and list views it binds a second right-hand toolbar text, the toolbar itself and the
 * homework text view.
 */
package com.ixnolia.app.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class AssignmentDetailActivity$$ViewBinder<T extends AssignmentDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required. If the layout lacks an id, or a view's type doesn't fit its field,
   * binding stops with an error naming that field, and the fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    view = finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
    target.toolbarRightTv = finder.castView(view, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
    view = finder.findRequiredView(source, R.id.toolbar_right1_tv, "field 'toolbarRight1Tv'");
    target.toolbarRight1Tv = finder.castView(view, R.id.toolbar_right1_tv, "field 'toolbarRight1Tv'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.assignment_homework_tv, "field 'assignmentHomeworkTv'");
    target.assignmentHomeworkTv = finder.castView(view, R.id.assignment_homework_tv, "field 'assignmentHomeworkTv'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.rlayout, "field 'rlayout'");
    target.rlayout = finder.castView(view, R.id.rlayout, "field 'rlayout'");
  }

  /**
   * Drops the view references held by the target. When a field is added to bind, add it to this
   * list too.
   */
  @Override public void unbind(T target) {
    target.toolbarLeftImg = null;
    target.toolbarTitleTv = null;
    target.toolbarRightImg = null;
    target.toolbarRightTv = null;
    target.toolbarRight1Tv = null;
    target.toolbar = null;
    target.assignmentHomeworkTv = null;
    target.mRecyclerView = null;
    target.mErrorLayout = null;
    target.rlayout = null;
  }
}
