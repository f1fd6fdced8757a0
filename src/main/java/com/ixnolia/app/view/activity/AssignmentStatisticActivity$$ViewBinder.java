/*
 * Copies the activity's toolbar widgets, error layout, recycler view and two plain spacer views
 * out of a view source into the activity's fields, and clears them again. bind must run before the
 * activity touches any of these fields, and unbind returns the same eight fields to null.
 */
package com.ixnolia.app.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class AssignmentStatisticActivity$$ViewBinder<T extends com.ixnolia.app.view.activity.AssignmentStatisticActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One reusable local holds each looked-up view until it is cast or assigned.
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from source,
    // so a layout lacking any of these ids stops binding.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    view = finder.findRequiredView(source, R.id.view0, "field 'view0'");
    // view0 and bottomView are declared as plain View, so they are assigned without castView.
    target.view0 = view;
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
    target.bottomView = view;
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the eight fields bind set, so the activity no longer holds its views after
    // unbinding.
    target.toolbar = null;
    target.toolbarLeftImg = null;
    target.toolbarTitleTv = null;
    target.toolbarRightImg = null;
    target.view0 = null;
    target.mErrorLayout = null;
    target.mRecyclerView = null;
    target.bottomView = null;
  }
}
