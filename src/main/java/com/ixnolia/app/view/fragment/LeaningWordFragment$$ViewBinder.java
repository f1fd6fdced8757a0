/*
 * ButterKnife binder for LeaningWordFragment: bind looks up four required views in the source by
 * id and casts each into the matching @Bind field of the target, and unbind sets the same four
 * fields back to null.
 */
package com.ixnolia.app.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class LeaningWordFragment$$ViewBinder<T extends LeaningWordFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails if the id is absent and castView fails if the view has the wrong
        // type; the quoted field name is used in that error message.
        target.mRecyclerView = (XRecyclerView) finder.castView((View)finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'"), R.id.recyclerview, "field 'mRecyclerView'");
        target.scrollIndicatorUpImv = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.scrollIndicatorUp_imv, "field 'scrollIndicatorUpImv'"), R.id.scrollIndicatorUp_imv, "field 'scrollIndicatorUpImv'");
        target.mErrorLayout = (EmptyLayout) finder.castView((View)finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'"), R.id.error_layout, "field 'mErrorLayout'");
        target.rlayout = (RelativeLayout) finder.castView((View)finder.findRequiredView(source, R.id.rlayout, "field 'rlayout'"), R.id.rlayout, "field 'rlayout'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.scrollIndicatorUpImv = null;
        target.mErrorLayout = null;
        target.rlayout = null;
    }
}
