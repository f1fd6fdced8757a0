/*
 * Binds the twelve ButterKnife-annotated view fields of ShowMaterialListActivity to views in its
 * layout, and clears them again. ButterKnife.bind(this) in the activity's onCreate calls bind once
 * the content view has been set. unbind sets every field back to null, so the same twelve names
 * must appear in both methods.
 */
package com.ixnolia.app.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * ButterKnife预编译加载文件；
 */

public class ShowMaterialListActivity$$ViewBinder<T extends ShowMaterialListActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view goes through two steps. findRequiredView looks up the id in source, and
     * ButterKnife throws if the id is missing. castView then casts the view to the field's
     * declared type, and throws if the type does not match. The quoted "field '…'" text is used
     * only in those error messages.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, because each view is stored in its target field
        // right away.
        View view;
        view = finder.findRequiredView(source, R.id.list_layout, "field 'listLayout'");
        // The assignment writes straight into the activity's field, so the field must stay
        // non-private and keep a type that matches the layout view.
        target.listLayout = finder.castView(view, R.id.list_layout, "field 'listLayout'");
        view = finder.findRequiredView(source, R.id.framelayout, "field 'framelayout'");
        target.framelayout = finder.castView(view, R.id.framelayout, "field 'framelayout'");
        view = finder.findRequiredView(source, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        target.toolbarLeftImg = finder.castView(view, R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
        view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
        view = finder.findRequiredView(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        target.toolbarRightTv = finder.castView(view, R.id.toolbar_right_tv, "field 'toolbarRightTv'");
        view = finder.findRequiredView(source, R.id.toolbar_refresh_img, "field 'toolbarRefreshImg'");
        target.toolbarRefreshImg = finder.castView(view, R.id.toolbar_refresh_img, "field 'toolbarRefreshImg'");
        view = finder.findRequiredView(source, R.id.downloading_layout, "field 'downloadingLayout'");
        target.downloadingLayout = finder.castView(view, R.id.downloading_layout, "field 'downloadingLayout'");
        view = finder.findRequiredView(source, R.id.downloading_num_tv, "field 'downloadingNumTv'");
        target.downloadingNumTv = finder.castView(view, R.id.downloading_num_tv, "field 'downloadingNumTv'");
        view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
        target.mErrorLayout = finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.title_bg_img, "field 'titleBgImg'");
        target.titleBgImg = finder.castView(view, R.id.title_bg_img, "field 'titleBgImg'");
    }

    /**
     * Clears the same twelve fields that bind fills, so the activity no longer holds its views
     * once it is unbound.
     */
    @Override
    public void unbind(T target) {
        target.listLayout = null;
        target.framelayout = null;
        target.toolbarLeftImg = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.toolbarRightTv = null;
        target.toolbarRefreshImg = null;
        target.downloadingLayout = null;
        target.downloadingNumTv = null;
        target.mErrorLayout = null;
        target.mRecyclerView = null;
        target.titleBgImg = null;
    }
}
