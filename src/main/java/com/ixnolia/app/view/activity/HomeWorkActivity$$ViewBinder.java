/*
 * Connects the views of the homework activity's layout to its fields by resource id, and drops
 * those references again when asked. bind fills all nine fields that unbind later clears, so a
 * field added to one method needs the matching line in the other. The Finder resolves each id
 * against the given source, and the cast checks the view against the field's declared type.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.google.android.material.appbar.AppBarLayout;

public class HomeWorkActivity$$ViewBinder<T extends HomeWorkActivity> implements ButterKnife.ViewBinder<T> {
    public HomeWorkActivity$$ViewBinder() {
    }

    /**
     * Each lookup uses findRequiredView, so a layout that lacks any of these ids makes binding
     * fail instead of leaving a field null. The string names the field in that error, and castView
     * raises its own error when the view found has a different type.
     */
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.toolbarLeftImg = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'"), R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        target.toolbarTitleTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'"), R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarRightImg = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'"), R.id.toolbar_right_img, "field 'toolbarRightImg'");
        target.toolbarRightTv = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'"), R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        target.toolbar = (Toolbar)finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.appBarLayout = (AppBarLayout)finder.castView((View)finder.findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'"), R.id.appBarLayout, "field 'appBarLayout'");
        target.coordinatorLayout = (CoordinatorLayout)finder.castView((View)finder.findRequiredView(source, R.id.coordinator_layout, "field 'coordinatorLayout'"), R.id.coordinator_layout, "field 'coordinatorLayout'");
        target.idContent = (FrameLayout)finder.castView((View)finder.findRequiredView(source, R.id.id_content, "field 'idContent'"), R.id.id_content, "field 'idContent'");
        target.rlayout = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rlayout, "field 'rlayout'"), R.id.rlayout, "field 'rlayout'");
    }

    /**
     * Sets the same nine fields to null so the activity stops holding views once it is unbound; it
     * does no lookups and needs no source.
     */
    public void unbind(T target) {
        target.toolbarLeftImg = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.toolbarRightTv = null;
        target.toolbar = null;
        target.appBarLayout = null;
        target.coordinatorLayout = null;
        target.idContent = null;
        target.rlayout = null;
    }
}
