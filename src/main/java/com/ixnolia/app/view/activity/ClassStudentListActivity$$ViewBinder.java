/*
 * Copies views from a layout into the matching fields of a ClassStudentListActivity and clears
 * them again. bind looks up each id in the source through the ButterKnife finder, checks its class
 * and assigns the field. unbind sets the same six fields back to null, so both methods must name
 * the same fields.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class ClassStudentListActivity$$ViewBinder<T extends ClassStudentListActivity>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * Each view is required. A missing id, or a view of another class, makes the finder throw, and
   * the quoted field text names the field in that error.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.toolbarLeftImg = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'"), R.id.toolbar_left_img, "field 'toolbarLeftImg'"));
    target.toolbarTitleTv = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'"), R.id.toolbar_title_tv, "field 'toolbarTitleTv'"));
    target.toolbarRightImg = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'"), R.id.toolbar_right_img, "field 'toolbarRightImg'"));
    target.toolbarRightTv = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'"), R.id.toolbar_right_tv, "field 'toolbarRightTv'"));
    target.mRecyclerView = ((XRecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'"), R.id.recyclerview, "field 'mRecyclerView'"));
    target.mErrorLayout = ((EmptyLayout)finder.castView((View)finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'"), R.id.error_layout, "field 'mErrorLayout'"));
  }

  /**
   * Once this runs, the activity no longer holds references to the views of the released layout.
   */
  @Override
  public void unbind(T target)
  {
    target.toolbarLeftImg = null;
    target.toolbarTitleTv = null;
    target.toolbarRightImg = null;
    target.toolbarRightTv = null;
    target.mRecyclerView = null;
    target.mErrorLayout = null;
  }
}
