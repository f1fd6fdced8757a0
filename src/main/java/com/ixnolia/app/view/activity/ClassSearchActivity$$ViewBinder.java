/*
 * Attaches the five views of the class search screen to the activity's bound fields and clears
 * them again. bind finds each view by resource id in the source, casts it to the field's type and
 * assigns it to the target. unbind nulls the same five fields. ClassSearchActivity calls bind
 * through ButterKnife.bind(this) after setContentView, before initViews uses any of these fields.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class ClassSearchActivity$$ViewBinder<T extends com.ixnolia.app.view.activity.ClassSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each find-and-cast pair handles one view on its own, so a failure names the exact field
    // through its description string.
    view = finder.findRequiredView(source, R.id.cancel_btn_tv, "field 'cancelTv'");
    target.cancelTv = finder.<TextView>castView(view, R.id.cancel_btn_tv, "field 'cancelTv'");
    view = finder.findRequiredView(source, R.id.edit_content_tv, "field 'contentEdit'");
    target.contentEdit = finder.<EditText>castView(view, R.id.edit_content_tv, "field 'contentEdit'");
    view = finder.findRequiredView(source, R.id.iv_clear_search, "field 'clearSearchImv'");
    target.clearSearchImv = finder.<ImageView>castView(view, R.id.iv_clear_search, "field 'clearSearchImv'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = finder.<EmptyLayout>castView(view, R.id.error_layout, "field 'mErrorLayout'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.<XRecyclerView>castView(view, R.id.recyclerview, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.cancelTv = null;
    target.contentEdit = null;
    target.clearSearchImv = null;
    target.mErrorLayout = null;
    target.mRecyclerView = null;
  }
}
