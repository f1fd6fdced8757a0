/*
 * Binds HomeWorkFragment's four view fields to views found by id in the given source, and clears
 * them again on unbind. Each field takes two steps: findRequiredView, which in ButterKnife raises
 * an error naming the field when the id is absent, then castView to the field's declared type.
 */
package com.ixnolia.app.view.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class HomeWorkFragment$$ViewBinder<T extends HomeWorkFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.assignment_homework_tv, "field 'assignmentHomeworkTv'");
    target.assignmentHomeworkTv = (TextView) finder.castView(view, R.id.assignment_homework_tv, "field 'assignmentHomeworkTv'");
    view = (View) finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = (XRecyclerView) finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = (EmptyLayout) finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    view = (View) finder.findRequiredView(source, R.id.rlayout, "field 'rlayout'");
    target.rlayout = (RelativeLayout) finder.castView(view, R.id.rlayout, "field 'rlayout'");
  }

  /**
   * Nulls the same four fields that bind set, so the fragment keeps no views after unbinding. Any
   * field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.assignmentHomeworkTv = null;
    target.mRecyclerView = null;
    target.mErrorLayout = null;
    target.rlayout = null;
  }
}
