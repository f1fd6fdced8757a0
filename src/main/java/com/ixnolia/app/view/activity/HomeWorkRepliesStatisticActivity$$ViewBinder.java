/*
 * Attaches the activity's view fields to the inflated layout for ButterKnife: bind looks each id
 * up in the given source, casts it to the field's type and stores it on the target, and unbind
 * clears the same eight fields so the views are not held after teardown.
 */
package com.ixnolia.app.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class HomeWorkRepliesStatisticActivity$$ViewBinder<T extends HomeWorkRepliesStatisticActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, so each pair of lines looks up a view and
    // immediately assigns it before the next lookup overwrites it.
    View view;
    // findRequiredView fails if the id is absent, and the quoted text names the field in that
    // failure message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    // view0 is declared as a plain View, so it is assigned without a cast; the same holds for
    // bottomView below.
    view = finder.findRequiredView(source, R.id.view0, "field 'view0'");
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
