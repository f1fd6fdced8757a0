/*
 * Binds the six toolbar and content views of AssignmentListActivity to its package-visible fields
 * by resource id, and later clears them. bind looks up each id in source through ButterKnife's
 * Finder, which requires the view to exist, and casts it to the field's declared type. unbind
 * nulls the same six fields so the activity stops referring to those views. ButterKnife.bind(this)
 * in the activity's onCreate reaches this bind, so the layout must already be set by then.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class AssignmentListActivity$$ViewBinder<T extends com.ixnolia.app.view.activity.AssignmentListActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field text is what Finder puts in its error when the id is absent from the
        // layout or the cast to the field's type fails.
        view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        view = finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        target.toolbarRightTv = finder.castView(view, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.id_content, "field 'idContent'");
        target.idContent = finder.castView(view, R.id.id_content, "field 'idContent'");
    }

    @Override public void unbind(T target) {
        target.toolbarLeftImg = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.toolbarRightTv = null;
        target.toolbar = null;
        target.idContent = null;
    }
}
