/*
 * Copies seven views from a layout into the fields of a ClassWeekListActivity and clears them
 * again. The Toolbar among them is later used as the support action bar. bind finds each id in the
 * source through the ButterKnife finder, checks its class and assigns the field. unbind nulls the
 * same seven fields.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class ClassWeekListActivity$$ViewBinder<T extends ClassWeekListActivity>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * Each view is required, so a missing id or a view of another class makes the finder throw, with
   * the quoted field text in its message. The activity needs toolbar bound before it calls
   * setSupportActionBar.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.toolbarLeftImg = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'"), R.id.toolbar_left_img, "field 'toolbarLeftImg'"));
    target.toolbarTitleTv = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'"), R.id.toolbar_title_tv, "field 'toolbarTitleTv'"));
    target.toolbarRightImg = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'"), R.id.toolbar_right_img, "field 'toolbarRightImg'"));
    target.toolbarRightTv = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'"), R.id.toolbar_right_tv, "field 'toolbarRightTv'"));
    target.toolbar = ((Toolbar)finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'"));
    target.mErrorLayout = ((EmptyLayout)finder.castView((View)finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'"), R.id.error_layout, "field 'mErrorLayout'"));
    target.mRecyclerView = ((XRecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'"), R.id.recyclerview, "field 'mRecyclerView'"));
  }

  /**
   * After this runs, the activity keeps no references to the views of its released layout.
   */
  @Override
  public void unbind(T target)
  {
    target.toolbarLeftImg = null;
    target.toolbarTitleTv = null;
    target.toolbarRightImg = null;
    target.toolbarRightTv = null;
    target.toolbar = null;
    target.mErrorLayout = null;
    target.mRecyclerView = null;
  }
}
