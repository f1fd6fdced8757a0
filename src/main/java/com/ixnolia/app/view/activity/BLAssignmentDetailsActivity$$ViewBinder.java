/*
 * Binds the assignment detail screen's list, error layout, reminder text and reminder container to
 * its fields through ButterKnife's Finder, after the base binder's own bindings, and clears those
 * fields again on unbind. Taps on the reminder container and on the toolbar's right text both go
 * to onDetailsclick through debouncing listeners, which drop repeat taps that come too soon.
 */
package com.ixnolia.app.view.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.view.base.BLBaseActivity$$ViewBinder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class BLAssignmentDetailsActivity$$ViewBinder<T extends com.ixnolia.app.view.activity.BLAssignmentDetailsActivity>
    extends BLBaseActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws with the given description when the id is absent from the inflated
    // layout, so every view bound here must exist in the detail layout.
    view = finder.findRequiredView(source, R.id.rcv_assignment_details, "field 'mRecyclerView'");
    target.mRecyclerView = (XRecyclerView) finder.castView(view, R.id.rcv_assignment_details, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = (EmptyLayout) finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.tv_release, "field 'tvWarn'");
    target.tvWarn = (AppCompatTextView) finder.castView(view, R.id.tv_release, "field 'tvWarn'");
    view = finder.findRequiredView(source, R.id.clt_homework_correct, "field 'cltWarn' and method 'onDetailsclick'");
    target.cltWarn = (ConstraintLayout) finder.castView(view, R.id.clt_homework_correct, "field 'cltWarn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDetailsclick(v);
      }
    });
    // The toolbar's right text gets a click handler but no field, so onDetailsclick has to switch
    // on the view id to tell its two sources apart.
    view = finder.findRequiredView(source, R.id.toolbar_right_tv, "method 'onDetailsclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDetailsclick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Only the four fields are cleared; the click listeners stay attached to their views.
    target.mRecyclerView = null;
    target.mErrorLayout = null;
    target.tvWarn = null;
    target.cltWarn = null;
  }
}
