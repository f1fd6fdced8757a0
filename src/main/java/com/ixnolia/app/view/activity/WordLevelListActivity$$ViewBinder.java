/*
 * Copies views from the inflated layout into the fields of a WordLevelListActivity and clears them
 * again. bind looks each view up by its resource id through the Finder, which fails with the
 * quoted field description if the id is absent or the view has another type. unbind sets the same
 * ten fields back to null so the activity no longer holds them. bind must run before the activity
 * touches any of these fields.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * The type parameter lets this binder serve WordLevelListActivity or a subclass; because the
 * fields are written directly from this class, they cannot be private.
 */
public class WordLevelListActivity$$ViewBinder<T extends WordLevelListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup names the field in its description, so a failure message points at the field
        // whose id is missing or whose view has the wrong type.
        target.frameLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.framelayout,
                "field 'frameLayout'"), R.id.framelayout, "field 'frameLayout'");
        target.toolbarLeftImg = (ImageView) finder.castView((View) finder.findRequiredView(source,
                R.id.toolbar_left_img, "field 'toolbarLeftImg'"), R.id.toolbar_left_img,
                "field 'toolbarLeftImg'");
        target.toolbarTitleTv = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.toolbar_title_tv, "field 'toolbarTitleTv'"), R.id.toolbar_title_tv,
                "field 'toolbarTitleTv'");
        target.toolbarRightImg = (ImageView) finder.castView((View) finder.findRequiredView(source,
                R.id.toolbar_right_img, "field 'toolbarRightImg'"), R.id.toolbar_right_img,
                "field 'toolbarRightImg'");

        target.toolbarRightTv = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.toolbar_right_tv, "field 'toolbarRightTv'"), R.id.toolbar_right_tv,
                "field 'toolbarRightTv'");
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar,
                "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        // The recycler view and the error overlay are the two views the loading logic switches
        // between; if either id is missing, binding stops here before they are used.
        target.mRecyclerView = (XRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerview,
                "field 'mRecyclerView'"), R.id.recyclerview, "field 'mRecyclerView'");
        target.mErrorLayout = (EmptyLayout) finder.castView((View) finder.findRequiredView(source, R.id.error_layout,
                "field 'mErrorLayout'"), R.id.error_layout, "field 'mErrorLayout'");
        target.titleBgImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.title_bg_img,
                "field 'titleBgImg'"), R.id.title_bg_img, "field 'titleBgImg'");
        target.toHomeImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.back_to_home_img,
                "field 'toHomeImg'"), R.id.back_to_home_img, "field 'toHomeImg'");
    }

    @Override
    public void unbind(T target) {
        // The nulling mirrors bind field by field, so any field added to bind must also be cleared
        // here.
        target.frameLayout = null;
        target.toolbarLeftImg = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.toolbarRightTv = null;
        target.toolbar = null;
        target.mRecyclerView = null;
        target.mErrorLayout = null;
        target.titleBgImg = null;
        target.toHomeImg = null;
    }
}
