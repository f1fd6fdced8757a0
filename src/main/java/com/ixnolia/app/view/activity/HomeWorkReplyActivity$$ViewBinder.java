/*
 * Fills the eight view fields of a HomeWorkReplyActivity from its layout, and clears them again.
 * bind looks up each id with findRequiredView and casts the view to the field's type, while unbind
 * sets the same eight fields to null. bind must therefore run before the activity uses any of
 * these fields, and the fields are null again after unbind.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * T is bounded by HomeWorkReplyActivity, so the binder can also bind a subclass, and it writes the
 * package-visible fields directly.
 */
public class HomeWorkReplyActivity$$ViewBinder<T extends HomeWorkReplyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and it is overwritten before each cast. The
        // description string passed with each id names the field in the error that ButterKnife
        // raises when a required view is missing.
        View view;
        view = finder.findRequiredView(source, R.id.title_bar_layout, "field 'titleBarLayout'");
        target.titleBarLayout = finder.castView(view, R.id.title_bar_layout, "field 'titleBarLayout'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
        target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
        // view0 is declared as a plain View, so it is stored without castView.
        view = finder.findRequiredView(source, R.id.view0, "field 'view0'");
        target.view0 = view;
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    }

    /**
     * Clears exactly the fields that bind set, so the binder keeps no reference to the views.
     */
    @Override
    public void unbind(T target) {
        target.titleBarLayout = null;
        target.toolbar = null;
        target.toolbarLeftImg = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.mErrorLayout = null;
        target.view0 = null;
        target.mRecyclerView = null;
    }
}
