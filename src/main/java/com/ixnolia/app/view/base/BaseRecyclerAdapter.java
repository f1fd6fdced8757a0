/*
 * Generic RecyclerView adapter that lays out an optional header, then the data items, then one
 * optional trailing row, which is either a loading row for paging or a custom footer.
 * getItemViewType maps positions to types, and createHolder builds the matching holder.
 * onBindViewHolder binds data through the abstract bindItemView. Binding the loading row fires
 * LoadMoreListener once, and it stays quiet until setLoadMoreEnabled resets the loadingMore flag.
 * Item appearance animations run while data rows are bound, and the class carries the same lazily
 * created wait dialog as the fragments, gated by dialogEnabled.
 */
package com.ixnolia.app.view.base;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ixnolia.app.R;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.dialog.WaitDialog;
import com.ixnolia.app.dialog.WaitDialogController;
import com.ixnolia.app.animation.AlphaAnimator;
import com.ixnolia.app.animation.SlideInLeftAnimator;
import com.ixnolia.app.animation.SlideInBottomAnimator;
import com.ixnolia.app.animation.SlideInRightAnimator;
import com.ixnolia.app.animation.ScaleAnimator;
import com.ixnolia.app.animation.ViewAnimatorFactory;
import com.ixnolia.app.view.adapter.ItemViewHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类支持上啦加载更多，添加头和脚布局，支持item动画
 */

@SuppressWarnings("unchecked")
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WaitDialogController {
    /**
     * Tag
     */
    protected static final String TAG = "a";
    /**
     * view type 头部视图
     */
    protected static final int VIEW_TYPE_HEADER = 0x111;
    /**
     * view type 加载视图
     */
    protected static final int VIEW_TYPE_LOADING = 0x222;
    /**
     * view type 脚布局
     */
    protected static final int VIEW_TYPE_FOOTER = 0x333;
    /**
     * While false, the show calls, waitDialogBack and hideWaitDialog do nothing; hideWaitDialog
     * sets it back to false.
     */
    public boolean dialogEnabled = false;
    /**
     * 加载中对话框
     */
    private WaitDialog waitDialog;
    /**
     * 上下文
     */
    protected Context context;
    /**
     * 是否允许加载更多
     */
    private boolean loadMoreEnabled;
    /**
     * 是否加载更多中
     */
    private boolean loadingMore = false;
    /**
     * 若是 TRUE 仅仅执行设置adapter 子项动画一次
     */
    private boolean animateOnlyOnce = true;
    /**
     * 是否开启adapter 子项动画
     */
    private boolean animationEnabled = false;
    /**
     * 动画插值器
     */
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * 动画持续时间
     */
    private int animationDuration = 300;
    /**
     * 最后执行动画的item position
     */
    private int lastAnimatedPosition = -1;
    /**
     * 自定义加载更多监听
     */
    private LoadMoreListener loadMoreListener;
    /**
     * item 点击事件
     */
    private OnItemClickListener onItemClickListener;
    /**
     * 每个子项布局layout id
     */
    protected int layoutResId;
    /**
     * 展示数据集合 数据集T
     */
    protected List<T> dataList;
    /**
     * 头布局
     */
    private View headerView;
    /**
     * 脚布局
     */
    private View footerView;
    /**
     * 动画
     */
    private ViewAnimatorFactory animator = new AlphaAnimator();
    /**
     * 自定义动画
     */
    private ViewAnimatorFactory customAnimator;

    /**
     * @param context       构造器
     * @param fullSpan      flag
     * @param layoutResIdId 子项的id
     */
    public BaseRecyclerAdapter(Context context, boolean fullSpan, int layoutResIdId) {
        // Data list starts empty; fullSpan is stored only by this constructor, and the other
        // constructors leave it false.
        this.dataList = new ArrayList<>();
        this.context = context;
        this.fullSpan = fullSpan;
        this.layoutResId = layoutResIdId;
    }

    /**
     * 全开关
     */
    protected boolean fullSpan;

    /**
     * @param context  构造器
     * @param layoutId 子项的layout id
     */
    public BaseRecyclerAdapter(Context context, int layoutId) {
        // Starts with an empty list; fullSpan keeps its default false.
        this.dataList = new ArrayList<>();
        this.context = context;
        this.layoutResId = layoutId;
    }

    /**
     * @param context  上下文
     * @param layoutId 子项layout id
     * @param datas    集合数据
     */
    public BaseRecyclerAdapter(Context context, int layoutId, List<T> datas) {
        super();
        // Copies the given list, so later changes to the caller's list are not seen until setData;
        // null gives an empty list.
        dataList = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
        this.context = context;
        this.layoutResId = layoutId;
    }

    /**
     * @param context 上下文
     * @param datas   展示数据
     */
    public BaseRecyclerAdapter(Context context, List<T> datas) {
        super();
        // No layout id is set here, so layoutResId stays 0, and that is the value the default
        // createItemViewHolder passes to inflateView.
        this.dataList = datas == null ? new ArrayList<>() : new ArrayList<>(datas);
        this.context = context;
    }

    /**
     * 添加上啦加载更多
     *
     * @param loadMoreListener 加载更多监听事件
     */
    @Deprecated
    public void setLoadMoreListener(int threshold, LoadMoreListener loadMoreListener) {
        // The threshold is ignored; this only forwards to the one-argument version.
        setLoadMoreListener(loadMoreListener);
    }

    /**
     * 设置上拉加载更多监听
     *
     * @param loadMoreListener 上拉加载更多监听
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        // Turns on the trailing loading row as well as storing the listener; no notify call is
        // made here.
        this.loadMoreEnabled = true;
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 添加item点击事件
     *
     * @param onItemClickListener 点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * 赋值数据集合
     *
     * @param itemList (set)集合
     */
    public void setData(List<T> itemList) {
        // Replaces the list with a copy and rebinds everything; loadingMore is not reset here,
        // only setLoadMoreEnabled does that.
        dataList = itemList == null ? new ArrayList<T>() : new ArrayList<T>(itemList);
        notifyDataSetChanged();
    }

    /**
     * 删除集合中索引为 i 的item
     *
     * @param i 索引
     */
    public void removeItem(int i) {
        // i is a data index, and the notified adapter position is shifted past the header: with a
        // header, removeItem(0) notifies position 1. An out-of-range i throws
        // IndexOutOfBoundsException from the list.
        dataList.remove(i);
        notifyItemRemoved(i + getHeaderCount());
    }

    /**
     * 添加一个数据
     *
     * @param i 索引
     * @param t 数据
     */
    public void addItem(int i, T t) {
        dataList.add(i, t);
        // Same header shift as removeItem: with a header, addItem(2, t) notifies position 3.
        notifyItemInserted(i + getHeaderCount());
    }

    /**
     * @return 当前的集合数据
     */
    public List getData() {
        // Returns the live list, so edits made through it bypass the notify calls.
        return dataList;
    }

    /**
     * @return 获取头布局 绘制 数量
     */
    public int getHeaderCount() {
        // At most one header and one footer are kept, so these counts are 0 or 1.
        return headerView == null ? 0 : 1;
    }

    /**
     * @return 获取脚布局绘制数量
     */
    public int getFooterCount() {
        return footerView == null ? 0 : 1;
    }

    /**
     * 获得item 的数量
     *
     * @return item 的数量
     */
    @Override
    public int getItemCount() {
        int count = 0;
        // A single trailing slot serves both the loading row and the footer, so it is counted once
        // even when both apply.
        if (loadMoreEnabled || footerView != null) {
            count++;
        }
        // Example: a header, 3 items and paging on give 3 + 1 + 1 = 5 positions: 0 is the header,
        // 1 to 3 are data, 4 is the loading row.
        return dataList.size() + count + getHeaderCount();
    }

    /**
     * @param i 判断当前子项的view type 值
     */
    @Override
    public int getItemViewType(int i) {
        if (headerView != null && i == 0) {
            return VIEW_TYPE_HEADER;
        }
        // The slot right after the data is the trailing one, and paging wins over the footer here;
        // with no header and 3 items this is position 3, which exists only when the trailing slot
        // is counted.
        if (i == dataList.size() + getHeaderCount()) {
            return loadMoreEnabled ? VIEW_TYPE_LOADING : VIEW_TYPE_FOOTER;
        }
        // Every other position is a data row, typed by getDataViewType.
        return getDataViewType(i);
    }

    /**
     * 非Header 和 自动加载更多子项 根据 type 来判断
     */
    protected int getDataViewType(int i) {
        // Default is 0, which createHolder maps to a data holder; subclass types that differ from
        // the header, loading and footer codes also reach createItemViewHolder.
        return super.getItemViewType(i);
    }

    /**
     * 创建 ViewHolder
     *
     * @param parent   RecyclerView
     * @param viewType 子项某一类型
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 创建 ViewHolder
     *
     * @param parent   RecyclerView
     * @param viewType 子项某一类型
     */
    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // Type 0 is the default data type; any unrecognised type also falls through to
        // createItemViewHolder at the end.
        if (viewType == 0) {
            return createItemViewHolder(parent, viewType);
        }
        if (viewType == VIEW_TYPE_LOADING) {
            // The loading row also uses FooterViewHolder, so onBindViewHolder tells it from a real
            // footer only by loadMoreEnabled.
            return new FooterViewHolder(inflateView(R.layout.def_loading, parent));
        }
        if (viewType == VIEW_TYPE_HEADER) {
            // Wraps the stored header View itself rather than inflating a new one.
            return new HeaderViewHolder(headerView);
        }
        if (viewType == VIEW_TYPE_FOOTER) {
            return new FooterViewHolder(footerView);
        }
        return createItemViewHolder(parent, viewType);
    }

    /**
     * 准备好viewholder，下面会使用到
     */
    protected ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Builds a DataViewHolder, which is the type onBindViewHolder checks before calling
        // bindItemView; a subclass returning another ItemViewHolder gets bindExtraView instead.
        return new DataViewHolder(inflateView(layoutResId, parent));
    }

    /**
     * 添加头布局 添加之后刷新
     *
     * @param view 头布局 View
     */
    public void addHeaderView(View view) {
        // Only one header is kept, so a second call replaces the first.
        if (view == null) {
            throw new RuntimeException("header is null");
        }
        headerView = view;
        notifyDataSetChanged();
    }

    /**
     * 添加脚布局添加之后刷新
     *
     * @param view 脚布局View
     */
    public void addFooterView(View view) {
        // Adding a footer turns paging off so the trailing slot shows the footer; a later
        // setLoadMoreEnabled(true) switches that slot back to the loading row.
        loadMoreEnabled = false;
        if (view == null) {
            throw new RuntimeException("footer is null");
        }
        footerView = view;
        notifyDataSetChanged();
    }

    /**
     * 启动或停止那个下一页加载模式
     *
     * @param loadMoreEnabled 是否加载更多
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        // Clearing loadingMore re-arms onLoadMore: after a page arrives the caller passes true to
        // allow the next trigger, or false to drop the loading row.
        this.loadingMore = false;
        notifyDataSetChanged();
    }

    /**
     * 绑定 ViewHolder 每个position 对应的数据
     *
     * @param holder ViewHolder
     * @param position 子项索引
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DataViewHolder) {
            // Converts the adapter position to a data index: position 1 with a header is index 0.
            final int index = position - getHeaderCount();
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            bindItemView(itemHolder, index, dataList.get(index));
            if (onItemClickListener != null) {
                // A new listener is set on every bind, and the reported index comes from the
                // position captured at bind time.
                itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseRecyclerAdapter.this.onItemClickListener.onItemClick(v, position - getHeaderCount());
                    }
                });
            }
            if (animationEnabled) {
                executeAnimation(position, animateOnlyOnce, holder);

            }
        } else if (holder instanceof FooterViewHolder) {
            // Fires once per arming: loadingMore stays true after onLoadMore until
            // setLoadMoreEnabled is called, so rebinding the loading row during a load does not
            // repeat the request.
            if (loadMoreEnabled && !loadingMore && null != loadMoreListener) {
                loadingMore = true;
                loadMoreListener.onLoadMore();
                // In a staggered grid the loading row spans every column; this is set only when a
                // load is triggered.
                if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
                }
            }
        } else {
            // Holders that are not data, footer or header holders come from a subclass's
            // createItemViewHolder and are bound through bindExtraView at the same header-shifted
            // index.
            if (!(holder instanceof HeaderViewHolder)) {
                int i = position - getHeaderCount();
                bindExtraView((ItemViewHolder) holder, dataList.get(i));
            }
        }
    }

    /**
     * holder 打气
     *
     * @param i      layout id
     * @param parent ViewGroup
     * @return 布局填充之后的 View
     */
    protected View inflateView(int i, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent only
        // supplies the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(i, parent, false);
    }

    /**
     * 设置包含1种动画类型的item
     *
     * @param animationType 5种动画
     */
    public void setAnimationMode(@AnimationMode int animationType) {
        // Choosing a preset clears any custom animator so the preset is used; a value outside 1 to
        // 5 keeps the previous animator.
        animationEnabled = true;
        customAnimator = null;
        switch (animationType) {
            case ANIMATION_FADE_IN:
                animator = new AlphaAnimator();
                break;
            case ANIMATION_SCALE_IN:
                animator = new ScaleAnimator();
                break;
            case ANIMATION_SLIDE_LEFT:
                animator = new SlideInLeftAnimator();
                break;
            case ANIMATION_SLIDE_BOTTOM:
                animator = new SlideInBottomAnimator();
                break;
            case ANIMATION_SLIDE_RIGHT:
                animator = new SlideInRightAnimator();
            default:
                break;
        }

    }

    /**
     * 支持自定义动画设置
     *
     * @param animatorFactory 自定义动画
     */
    public void setItemAnimator(ViewAnimatorFactory animatorFactory) {
        // A custom animator takes precedence over the preset until setAnimationMode clears it.
        animationEnabled = true;
        this.customAnimator = animatorFactory;
    }

    /**
     * 开启item 动画功能
     */
    public void enableAnimation() {
        animationEnabled = true;
    }

    /**
     * 仅仅执行一次item出现动画
     *
     * @param onlyOnce FLAG
     */
    public void setAnimateOnlyOnce(boolean onlyOnce) {
        this.animateOnlyOnce = onlyOnce;
    }


    private void executeAnimation(int position, boolean animateOnlyOnce, RecyclerView.ViewHolder holder) {

        // With animateOnlyOnce set, only positions beyond the last animated one run: after
        // positions 0 to 5 animate while scrolling down, rebinding 3 does nothing. With it off,
        // every bind animates.
        if (!animateOnlyOnce || position > lastAnimatedPosition) {
            ViewAnimatorFactory itemViewAnimatorFactory = customAnimator == null ?
                    animator : customAnimator;
            for (Animator anim : itemViewAnimatorFactory.createAnimators(holder.itemView)) {
                anim.setDuration(animationDuration).start();
                anim.setInterpolator(interpolator);
            }
            // Not reset by setData or removals, so while animateOnlyOnce is true, positions up to
            // this value stay unanimated after the data changes.
            lastAnimatedPosition = position;
        }
    }

    /**
     * 正在加载Loading
     *
     * @return 返回dialog
     */
    @Override
    public WaitDialog showWaitDialog() {
        // Same lazily created, reused dialog as in BaseFragment, built with the adapter's context.
        return showWaitDialog(R.string.loading);
    }

    /**
     * 正在加载Loading
     *
     * @param resid 文本提示
     * @return 返回dialog
     */
    @Override
    public WaitDialog showWaitDialog(int resid) {
        return showWaitDialog(context.getString(resid));
    }

    /**
     * 正在加载Loading
     *
     * @param text 文本提示
     * @return 返回dialog
     */
    @Override
    public WaitDialog showWaitDialog(String text) {
        if (dialogEnabled) {
            if (waitDialog == null) {
                // Created once with the first text; later calls only change the message.
                waitDialog = DialogFactory.createWaitDialog(context, text);
            }
            if (waitDialog != null) {
                waitDialog.setMessage(text);
                waitDialog.show();
            }
            return waitDialog;
        } else {
            return null;
        }
    }

    @Override
    public WaitDialog showWaitDialog(String str_message, Activity act) {
        // Always returns null and shows nothing.
        return null;
    }

    /**
     * 正在加载进度
     *
     * @param text 文本提示
     */
    @Override
    public WaitDialog showWaitDialog(String text, boolean cancelable) {
        if (dialogEnabled) {
            if (waitDialog == null) {
                // cancelable is applied only when the dialog is first created.
                waitDialog = DialogFactory.createWaitDialog(context, text, cancelable);
            }
            if (waitDialog != null) {
                waitDialog.setMessage(text);
                waitDialog.show();
            }
            return waitDialog;
        } else {
            return null;
        }
    }

    @Override
    public void waitDialogBack(boolean cancelable) {
        if (dialogEnabled) {
            if (waitDialog != null) {
                // Passing true locks the dialog against outside touches and the back key, false
                // allows both.
                if (cancelable) {
                    waitDialog.setCanceledOnTouchOutside(false);
                    waitDialog.setBackCancelable(false);
                } else {
                    waitDialog.setCanceledOnTouchOutside(true);
                    waitDialog.setBackCancelable(true);
                }
            }
        }
    }

    @Override
    public void hideWaitDialog() {
        if (dialogEnabled) {
            if (waitDialog != null) {
                try {
                    // Clears dialogEnabled before dismissing; if dismiss throws, the exception is
                    // only printed and the old dialog reference is kept.
                    dialogEnabled = false;
                    waitDialog.dismiss();
                    waitDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 绑定ViewHolder 数据和布局需要自己实现
     *
     * @param holder ViewHolder
     * @param t       数据T
     */
    protected abstract void bindItemView(ItemViewHolder holder, int position, T t);

    /**
     * 如需添加其余类型的 item View 默认啥都不做
     */
    protected void bindExtraView(ItemViewHolder holder, T t) {

    }

    @Override
    public long getItemId(int position) {
        // Uses the adapter position as the id, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * 请求更多的回调者
     */
    public interface LoadMoreListener {
        /**
         * Called from onBindViewHolder when the loading row is bound while paging is armed.
         */
        void onLoadMore();
    }

    public interface OnItemClickListener {
        /**
         * position is the data index, already shifted past the header.
         */
        void onItemClick(View view, int position);
    }

    /**
     * These holder classes add no state; onBindViewHolder uses their runtime type to pick the
     * binding branch.
     */
    public static class HeaderViewHolder extends ItemViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView.getContext(), itemView);
        }
    }

    public static class DataViewHolder extends ItemViewHolder {

        public DataViewHolder(View itemView) {
            super(itemView.getContext(), itemView);
        }
    }

    public static class FooterViewHolder extends ItemViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView.getContext(), itemView);
        }
    }

    /**
     * item 动画类型
     */
    public static final int ANIMATION_FADE_IN = 1;
    public static final int ANIMATION_SCALE_IN = 2;
    public static final int ANIMATION_SLIDE_LEFT = 3;
    public static final int ANIMATION_SLIDE_BOTTOM = 4;
    public static final int ANIMATION_SLIDE_RIGHT = 5;

    /**
     * item 动画模式 五种动画
     */
    @IntDef({ANIMATION_FADE_IN, ANIMATION_SCALE_IN, ANIMATION_SLIDE_LEFT, ANIMATION_SLIDE_BOTTOM, ANIMATION_SLIDE_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationMode {
    }
}
