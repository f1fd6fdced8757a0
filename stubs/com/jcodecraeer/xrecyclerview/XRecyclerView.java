// Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview 1.5.x, in the modified copy the app was built with;
// no artifact of it is served). Written from the app's calls: a RecyclerView with a pull-to-refresh header,
// added header views above the adapter's items and a load-more footer.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView subclass that wraps the app's adapter so that position 0 is a pull-to-refresh
 * header, followed by the views from addHeaderView, then the app's items, then a load-more footer
 * row that exists only while loading more is enabled. WrapAdapter shifts positions and data-change
 * notifications by headCount(), and in a GridLayoutManager the added rows span the whole line.
 * While the header row is attached, a downward drag opens it by half the drag distance. Releasing
 * it taller than 56 dp puts it in the refreshing state and calls onRefresh until refreshComplete
 * closes it. When scrolling stops with the last app item visible, the footer shows and onLoadMore
 * is called. No further load is started until loadMoreComplete or setLoadingMoreEnabled(false)
 * clears the loading flag.
 */
public class XRecyclerView extends RecyclerView {

    /** Told when the user pulls the list down far enough (refresh) or scrolls to its last item (load more). */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    // View types of the rows the wrapper adds; chosen far from the small ones adapters use.
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE + 2;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;

    /** A drag of n px opens the header by n / DRAG_RATE px. */
    private static final float DRAG_RATE = 2f;

    private final List<View> headerViews = new ArrayList<>();
    private final LinearLayout refreshHeader;
    private final TextView refreshText;
    private final ProgressBar refreshProgress;
    private final LinearLayout footer;
    private final TextView footerText;
    private final int refreshHeight;

    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private boolean notMove;
    private int refreshState = STATE_NORMAL;
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeight = dp(56);

        refreshHeader = new LinearLayout(context);
        refreshHeader.setOrientation(LinearLayout.HORIZONTAL);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        refreshProgress = new ProgressBar(context);
        refreshProgress.setLayoutParams(new LinearLayout.LayoutParams(dp(24), dp(24)));
        refreshProgress.setVisibility(GONE);
        refreshText = new TextView(context);
        refreshText.setPadding(dp(8), 0, 0, 0);
        refreshHeader.addView(refreshProgress);
        refreshHeader.addView(refreshText);

        footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        ProgressBar footerProgress = new ProgressBar(context);
        footerProgress.setLayoutParams(new LinearLayout.LayoutParams(dp(24), dp(24)));
        footerText = new TextView(context);
        footerText.setPadding(dp(8), 0, 0, 0);
        footerText.setText("正在加载...");
        footer.addView(footerProgress);
        footer.addView(footerText);
        showFooter(false);

        setRefreshState(STATE_NORMAL);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            isLoadingData = false;
            showFooter(false);
        }
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public boolean getLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    /** The font of the header's and footer's texts. */
    public void setTextTypeface(Typeface typeface) {
        refreshText.setTypeface(typeface);
        footerText.setTypeface(typeface);
    }

    /** The background colour shown behind the pull-to-refresh header. */
    public void setPullRefreshBColor(int color) {
        refreshHeader.setBackgroundColor(color);
    }

    /** With true, the list ignores touches (no scrolling, no pulling): it sits still inside an outer list. */
    public void setIsNotMove(boolean notMove) {
        this.notMove = notMove;
    }

    /** Adds a view shown above the adapter's items, below the refresh header. */
    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** With true, opens the header and calls onRefresh, as a pull would (only with pull-refresh on and a listener). */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && pullRefreshEnabled && loadingListener != null) {
            setRefreshState(STATE_REFRESHING);
            setHeaderHeight(refreshHeight);
            loadingListener.onRefresh();
        } else if (!refreshing && refreshState == STATE_REFRESHING) {
            refreshComplete();
        }
    }

    /** Ends a refresh: the header closes. */
    public void refreshComplete() {
        setRefreshState(STATE_NORMAL);
        setHeaderHeight(0);
    }

    /** Ends a load-more: the footer hides and the next scroll to the end may load again. */
    public void loadMoreComplete() {
        isLoadingData = false;
        showFooter(false);
    }

    /** A hidden footer also takes no height, so the list ends at its last item. */
    private void showFooter(boolean show) {
        ViewGroup.LayoutParams lp = footer.getLayoutParams();
        lp.height = show ? dp(48) : 0;
        footer.setLayoutParams(lp);
        footer.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        fitSpans();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        fitSpans();
    }

    /** In a grid, the added rows take a whole line; the adapter's own items keep the manager's span sizes. */
    private void fitSpans() {
        if (!(getLayoutManager() instanceof GridLayoutManager) || wrapAdapter == null) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
        final GridLayoutManager.SpanSizeLookup own = grid.getSpanSizeLookup();
        if (own instanceof WholeLineLookup) {
            return;
        }
        grid.setSpanSizeLookup(new WholeLineLookup(grid, own));
    }

    private class WholeLineLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager grid;
        private final GridLayoutManager.SpanSizeLookup own;

        WholeLineLookup(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup own) {
            this.grid = grid;
            this.own = own;
        }

        @Override
        public int getSpanSize(int position) {
            if (wrapAdapter == null || wrapAdapter.isAdded(position)) {
                return grid.getSpanCount();
            }
            return own.getSpanSize(position - wrapAdapter.headCount());
        }
    }

    /** The app adapter's position of the row at this list position, or -1 for the refresh header, added headers and footer. */
    int toAdapterPosition(int position) {
        if (wrapAdapter == null || position < 0 || wrapAdapter.isAdded(position)) {
            return -1;
        }
        return position - wrapAdapter.headCount();
    }

    /** The number of the app adapter's items. */
    int adapterItemCount() {
        return wrapAdapter == null ? 0 : wrapAdapter.inner.getItemCount();
    }

    private void setRefreshState(int state) {
        refreshState = state;
        refreshProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        if (state == STATE_REFRESHING) {
            refreshText.setText("正在刷新...");
        } else if (state == STATE_RELEASE_TO_REFRESH) {
            refreshText.setText("释放立即刷新");
        } else {
            refreshText.setText("下拉刷新");
        }
    }

    private int headerHeight() {
        return refreshHeader.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = Math.max(0, height);
        refreshHeader.setLayoutParams(lp);
    }

    /** The refresh header is on screen only while the list is scrolled to its top. */
    private boolean isOnTop() {
        return refreshHeader.getParent() != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return !notMove && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (notMove) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = e.getRawY();
                }
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && isOnTop() && refreshState != STATE_REFRESHING
                        && (dy > 0 || headerHeight() > 0)) {
                    setHeaderHeight(headerHeight() + (int) (dy / DRAG_RATE));
                    setRefreshState(headerHeight() > refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                    if (headerHeight() > 0) {
                        return false;
                    }
                }
                break;
            default:
                lastY = -1;
                if (pullRefreshEnabled && isOnTop() && refreshState != STATE_REFRESHING) {
                    if (refreshState == STATE_RELEASE_TO_REFRESH) {
                        setRefreshState(STATE_REFRESHING);
                        setHeaderHeight(refreshHeight);
                        if (loadingListener != null) {
                            loadingListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || !loadingMoreEnabled
                || refreshState == STATE_REFRESHING || wrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int last = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        // The last adapter item sits just above the footer.
        if (layoutManager != null && layoutManager.getChildCount() > 0 && wrapAdapter.inner.getItemCount() > 0
                && last >= wrapAdapter.getItemCount() - 2) {
            isLoadingData = true;
            showFooter(true);
            loadingListener.onLoadMore();
        }
    }

    /** Puts the refresh header, the added headers and the footer around the app's adapter. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + headCount(), count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + headCount(), count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headCount(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headCount(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        /** The rows before the adapter's first item: the refresh header and the added headers. */
        int headCount() {
            return 1 + headerViews.size();
        }

        boolean isAdded(int position) {
            return position < headCount() || position >= headCount() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headCount() + inner.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headCount()) {
                return TYPE_HEADER_BASE + position - 1;
            }
            int adapterPosition = position - headCount();
            if (adapterPosition < inner.getItemCount()) {
                return inner.getItemViewType(adapterPosition);
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            int adapterPosition = position - headCount();
            if (position >= headCount() && adapterPosition < inner.getItemCount()) {
                return inner.getItemId(adapterPosition);
            }
            return NO_ID;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleHolder(detach(refreshHeader));
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleHolder(detach(footer));
            }
            int header = viewType - TYPE_HEADER_BASE;
            if (header >= 0 && header < headerViews.size()) {
                return new SimpleHolder(detach(headerViews.get(header)));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (!isAdded(position)) {
                inner.onBindViewHolder(holder, position - headCount());
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (!isAdded(position)) {
                inner.onBindViewHolder(holder, position - headCount(), payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (holder instanceof SimpleHolder) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            } else {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof SimpleHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof SimpleHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
            return holder instanceof SimpleHolder || inner.onFailedToRecycleView(holder);
        }
    }

    /** A view can sit in one parent only: a header's holder made again takes the view from the old one. */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
        }
    }
}
