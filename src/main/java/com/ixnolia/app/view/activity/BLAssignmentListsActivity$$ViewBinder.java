/*
 * Binds the list screen's content frame and its root relative layout after the base binder's own
 * bindings, and clears both fields on unbind. The activity adds its pager fragment to the frame
 * and watches the relative layout for navigation bar changes.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.view.base.BLBaseActivity$$ViewBinder;

public class BLAssignmentListsActivity$$ViewBinder<T extends com.ixnolia.app.view.activity.BLAssignmentListsActivity>
    extends BLBaseActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Both views are required; a layout without either id makes bind throw with the field
    // description.
    view = finder.findRequiredView(source, R.id.id_content, "field 'idContent'");
    target.idContent = (FrameLayout) finder.castView(view, R.id.id_content, "field 'idContent'");
    view = finder.findRequiredView(source, R.id.rlayout, "field 'rLayout'");
    target.rLayout = (RelativeLayout) finder.castView(view, R.id.rlayout, "field 'rLayout'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.idContent = null;
    target.rLayout = null;
  }
}
