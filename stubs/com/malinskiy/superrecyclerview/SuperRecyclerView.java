// Stand-in for com.malinskiy.superrecyclerview.SuperRecyclerView (SuperRecyclerView 1.1.4; the served artifact is
// built on android.support, the app on androidx). A FrameLayout holding a SwipeRefreshLayout around a RecyclerView,
// a centered progress view and a "more" progress view at the bottom. Scrolling near the end asks the OnMoreListener
// for more and shows the more-progress until the adapter's data changes.
package com.malinskiy.superrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SuperRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout mPtrLayout;
    private final RecyclerView mRecycler;
    private final ProgressBar mProgress;
    private final ProgressBar mMoreProgress;
    private OnMoreListener mOnMoreListener;
    private RecyclerView.OnScrollListener mExternalOnScrollListener;
    private int mItemLeftMoreToLoad = 10;
    private boolean isLoadingMore;

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        // The attributes go only to the FrameLayout in this stub, and its views are built in code;
        // the library also reads its own styled attributes and inflates its views from a layout.
        super(context, attrs);
        mPtrLayout = new SwipeRefreshLayout(context);
        mPtrLayout.setEnabled(false);
        mRecycler = new RecyclerView(context);
        mPtrLayout.addView(mRecycler, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mMoreProgress = new ProgressBar(context);
        mMoreProgress.setVisibility(View.GONE);
        addView(mMoreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mExternalOnScrollListener != null) {
                    mExternalOnScrollListener.onScrolled(recyclerView, dx, dy);
                }
                askForMore();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mExternalOnScrollListener != null) {
                    mExternalOnScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }
        });
    }

    private void askForMore() {
        RecyclerView.LayoutManager layoutManager = mRecycler.getLayoutManager();
        if (mOnMoreListener == null || isLoadingMore || layoutManager == null) {
            return;
        }
        int lastVisible = lastVisiblePosition(layoutManager);
        int total = layoutManager.getItemCount();
        if (total - lastVisible <= mItemLeftMoreToLoad) {
            isLoadingMore = true;
            mMoreProgress.setVisibility(View.VISIBLE);
            mOnMoreListener.onMoreAsked(total, mItemLeftMoreToLoad, lastVisible);
        }
    }

    private static int lastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int max = -1;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                max = Math.max(max, position);
            }
            return max;
        }
        // In this stub, any other layout manager counts as scrolled to its last item, so the
        // difference is 1 and more is asked on each scroll whenever max is at least 1 and no load
        // is running. The library instead throws a RuntimeException for a layout manager that is
        // not linear, grid or staggered grid.
        return layoutManager.getItemCount() - 1;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    /** The more-progress goes away, and more may be asked again, whenever the adapter's data changes. */
    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
        mProgress.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    update();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    update();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    update();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    update();
                }

                private void update() {
                    mProgress.setVisibility(View.GONE);
                    mMoreProgress.setVisibility(View.GONE);
                    isLoadingMore = false;
                    mPtrLayout.setRefreshing(false);
                }
            });
        }
    }

    /** max: ask for more when this few items (or fewer) are left below the last visible one. */
    public void setupMoreListener(OnMoreListener onMoreListener, int max) {
        mOnMoreListener = onMoreListener;
        mItemLeftMoreToLoad = max;
    }

    public void removeMoreListener() {
        mOnMoreListener = null;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        mExternalOnScrollListener = listener;
    }

    /** Touches go to the list itself. */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        mRecycler.setOnTouchListener(listener);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        mPtrLayout.setRefreshing(refreshing);
    }

    public void hideProgress() {
        mProgress.setVisibility(View.GONE);
    }

    public void hideMoreProgress() {
        mMoreProgress.setVisibility(View.GONE);
    }

    public View getMoreProgressView() {
        return mMoreProgress;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return mPtrLayout;
    }
}
