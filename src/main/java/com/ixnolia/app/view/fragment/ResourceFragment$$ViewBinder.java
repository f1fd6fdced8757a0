/*
 * Attaches the eight view fields that ResourceFragment uses by resource id, and clears them again
 * on unbind, following ButterKnife's binder contract. bind looks up each field's view in the given
 * source and assigns it to the target, and unbind sets the same eight fields back to null. The
 * fragment calls ButterKnife.bind(this, rootView) before it touches any of these fields.
 */
package com.ixnolia.app.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ixnolia.app.R;

public class ResourceFragment$$ViewBinder<T extends ResourceFragment>
        implements ButterKnife.ViewBinder<T>
{
    /**
     * Each field goes through findRequiredView, which fails with an error naming the quoted field
     * if the layout has no view with that id. castView then casts the found view to the field's
     * declared type, so a view of the wrong kind also fails here rather than later in the
     * fragment.
     */
    @Override
    public void bind(final ButterKnife.Finder finder,
                     final T target, Object source)
    {
        target.toolbarLeftImg = finder.castView(
                (View) finder.findRequiredView(source, R.id.toolbar_left_img,
                        "field 'toolbarLeftImg'"),
                R.id.toolbar_left_img, "field 'toolbarLeftImg'");
        target.toolbarTitleTv = finder.castView(
                (View) finder.findRequiredView(source, R.id.toolbar_title_tv,
                        "field 'toolbarTitleTv'"),
                R.id.toolbar_title_tv, "field 'toolbarTitleTv'");

        target.toolbarRightImg = finder.castView(
                (View) finder.findRequiredView(source, R.id.toolbar_right_img,
                        "field 'toolbarRightImg'"),
                R.id.toolbar_right_img, "field 'toolbarRightImg'");
        target.toolbarRightTv = finder.castView(
                (View) finder.findRequiredView(source, R.id.toolbar_right_tv,
                        "field 'toolbarRightTv'"),
                R.id.toolbar_right_tv, "field 'toolbarRightTv'");

        target.mRecyclerView = finder.castView(
                (View) finder.findRequiredView(source, R.id.recyclerview,
                        "field 'mRecyclerView'"),
                R.id.recyclerview, "field 'mRecyclerView'");


        target.mErrorLayout = finder.castView(
                (View) finder.findRequiredView(source, R.id.error_layout,
                        "field 'mErrorLayout'"),
                R.id.error_layout, "field 'mErrorLayout'");
        target.rLayout = finder.castView(
                (View) finder.findRequiredView(source, R.id.rlayout,
                        "field 'rLayout'"),
                R.id.rlayout, "field 'rLayout'");

        target.titleBarLayout = finder.castView(
                (View) finder.findRequiredView(source, R.id.title_bar_layout,
                        "field 'titleBarLayout'"),
                R.id.title_bar_layout, "field 'titleBarLayout'");



    }

    /**
     * Nulls exactly the fields that bind assigns, so the target stops referencing the view tree.
     * Any field added to bind needs a matching line here.
     */
    @Override
    public void unbind(T target)
    {
        target.toolbarLeftImg = null;
        target.toolbarTitleTv = null;
        target.toolbarRightImg = null;
        target.toolbarRightTv = null;
        target.mRecyclerView = null;
        target.mErrorLayout = null;
        target.rLayout = null;
        target.titleBarLayout = null;

    }


}
