/*
 * Connects the story screen's fields to the views of its inflated layout. bind looks up each id in
 * source through the finder, which fails with the given field description if a view is absent,
 * then casts the view to the field's type and stores it on target. unbind clears the same ten
 * fields so the activity stops holding the views.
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

public class PicBookStoryActivity$$ViewBinder<T extends PicBookStoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.framelayout, "field 'frameLayout'");
        target.frameLayout = finder.castView(view, R.id.framelayout, "field 'frameLayout'");
        view = (View) finder.findRequiredView(source, R.id.title_bg_img, "field 'titleBgImg'");
        target.titleBgImg = finder.castView(view, R.id.title_bg_img, "field 'titleBgImg'");
        view = (View) finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        view = (View) finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        view = (View) finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        view = (View) finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        target.toolbarRightTv = finder.castView(view, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        // The description strings only appear in the finder's failure message, so they follow the
        // activity's field names exactly as spelled.
        view = (View) finder.findRequiredView(source, R.id.recyclerview, "field 'mRecycleview'");
        target.mRecycleview = finder.castView(view, R.id.recyclerview, "field 'mRecycleview'");
        view = (View) finder.findRequiredView(source, R.id.scrollIndicatorUp_imv, "field 'scrollIndicatorUpImv'");
        target.scrollIndicatorUpImv = finder.castView(view, R.id.scrollIndicatorUp_imv, "field 'scrollIndicatorUpImv'");
        view = (View) finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
        target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
    }

    @Override
    public void unbind(T target) {
        target.frameLayout = null;
        target.titleBgImg = null;
        target.toolbarLeftImg = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.toolbarRightTv = null;
        target.toolbar = null;
        target.mRecycleview = null;
        target.scrollIndicatorUpImv = null;
        target.mErrorLayout = null;
    }
}
