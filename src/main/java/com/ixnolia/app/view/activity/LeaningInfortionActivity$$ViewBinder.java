/*
 * Butter Knife binder for LeaningInfortionActivity. bind looks up six views in source by id and
 * casts each into the matching package-visible field of target; unbind nulls the same six fields.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class LeaningInfortionActivity$$ViewBinder<T extends LeaningInfortionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from source; the quoted field text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.rlayout, "field 'rlayout'");
    target.rlayout = finder.castView(view, R.id.rlayout, "field 'rlayout'");
    view = finder.findRequiredView(source, R.id.scrollIndicatorUp_imv, "field 'scrollIndicatorUpImv'");
    target.scrollIndicatorUpImv = finder.castView(view, R.id.scrollIndicatorUp_imv, "field 'scrollIndicatorUpImv'");
  }

  @Override
  public void unbind(T target) {
    // After unbind these fields are null, which the activity's network callbacks check before
    // touching views.
    target.toolbarLeftImg = null;
    target.toolbarTitleTv = null;
    target.mRecyclerView = null;
    target.mErrorLayout = null;
    target.rlayout = null;
    target.scrollIndicatorUpImv = null;
  }
}
