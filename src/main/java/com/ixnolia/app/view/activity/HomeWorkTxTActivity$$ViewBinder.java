/*
 * Connects the reply screen's views to its fields and releases them again. bind looks up each of
 * ten views by id in source through the ButterKnife finder. It uses findRequiredView, which fails
 * with the quoted field description when the id is absent, and then castView, which casts the view
 * to the target field's type. unbind sets the same ten fields back to null so the target no longer
 * holds the views.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.google.android.material.appbar.AppBarLayout;

public class HomeWorkTxTActivity$$ViewBinder<T extends com.ixnolia.app.view.activity.HomeWorkTxTActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.toolbarLeftImg = finder.castView(finder.<View>findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'"), R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        target.toolbarTitleTv = finder.castView(finder.<View>findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'"), R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarRightImg = finder.castView(finder.<View>findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'"), R.id.toolbar_right_img, "field 'toolbarRightImg'");
        target.toolbarRightTv = finder.castView(finder.<View>findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'"), R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        target.toolbar = finder.castView(finder.<View>findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.appBarLayout = finder.castView(finder.<View>findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'"), R.id.appBarLayout, "field 'appBarLayout'");
        target.coordinatorLayout = finder.castView(finder.<View>findRequiredView(source, R.id.coordinator_layout, "field 'coordinatorLayout'"), R.id.coordinator_layout, "field 'coordinatorLayout'");
        target.editText = finder.castView(finder.<View>findRequiredView(source, R.id.edit_text, "field 'editText'"), R.id.edit_text, "field 'editText'");
        target.drawerLayout = finder.castView(finder.<View>findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'"), R.id.drawer_layout, "field 'drawerLayout'");
        // The id rlayout fills the field named dragFrameLayout, which the activity declares as a
        // RelativeLayout, so castView succeeds only if that view is one.
        target.dragFrameLayout = finder.castView(finder.<View>findRequiredView(source, R.id.rlayout, "field 'dragFrameLayout'"), R.id.rlayout, "field 'dragFrameLayout'");
    }

    @Override
    public void unbind(T target) {
        target.toolbarLeftImg = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.toolbarRightTv = null;
        target.toolbar = null;
        target.appBarLayout = null;
        target.coordinatorLayout = null;
        target.editText = null;
        target.drawerLayout = null;
        target.dragFrameLayout = null;
    }
}
