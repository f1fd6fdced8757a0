/*
 * Connects the practice-analysis screen's layout to its fields. bind looks up six views by
 * resource id in the given source and casts each into the matching field of the target, and unbind
 * clears those same six fields to null. bind must run after the layout is set, because every
 * lookup is required.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.garvafen.basemoudle.widget.NoScrollViewPager;
import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;

// Generated code from Butter Knife. Do not modify!
public class PracticeAnalysisActivity$$ViewBinder<T extends PracticeAnalysisActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so Butter Knife fails the bind with the quoted field description if
   * an id is absent from the source. castView then checks the found view against the field's
   * declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
    view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
    target.toolbarRightTv = finder.castView(view, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
  }

  @Override public void unbind(T target) {
    target.toolbarLeftImg = null;
    target.toolbarTitleTv = null;
    target.toolbar = null;
    target.toolbarRightTv = null;
    target.mViewPager = null;
    target.mErrorLayout = null;
  }
}
