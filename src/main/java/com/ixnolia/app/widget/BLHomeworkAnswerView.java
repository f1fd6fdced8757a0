/*
 * Adapts assignment detail data into a header row with three tabs (to mark, marked, not submitted)
 * above a pager of three sub-pages. onBindViewHolder builds the pager, writes each tab label with
 * its list count, and selects the starting tab from the work status. It then wires each tab to
 * report a code to the registered listener and reselect itself. setIndicator keeps the pager page,
 * the underlines and the text styles in step, and toggles the host's warning layout and list
 * padding. The not-submitted count is kept in a field so that later clicks can reuse it.
 */
package com.ixnolia.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garvafen.basemoudle.widget.NoScrollViewPager;
import com.ixnolia.app.R;
import com.ixnolia.app.bean.BLAssignmentDetailsBean;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter;
import com.ixnolia.app.view.fragment.BLAssignmentDetailsSubFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 作业或组卷详情头部items
 */
public class BLHomeworkAnswerView extends BaseRecyclerAdapter<BLAssignmentDetailsBean, BLHomeworkAnswerView.Item1VH> {

    private Context mCtx;
    private BLAssignmentDetailsBean mDataBean;
    /**
     * Size of the no_answer list from the latest bind, or 0 when the list is null; the click
     * handlers read it when they call setIndicator.
     */
    private int noAnswerSize;
    /**
     * This list and the warning layout below belong to the hosting screen; setIndicator shows the
     * warning and sets the list's bottom padding.
     */
    private XRecyclerView mRcv;
    private ConstraintLayout mCltWarn;
    private int mWorkStatus;
    private IClickedListener mClickListener;

    public BLHomeworkAnswerView(Context context, BLAssignmentDetailsBean dataBean, XRecyclerView rcv, ConstraintLayout cltWarn, int workStatus) {
        super(context, dataBean);
        mCtx = context;
        mDataBean = dataBean;
        mRcv = rcv;
        mCltWarn = cltWarn;
        mWorkStatus = workStatus;
    }

    /**
     * Despite its name, this only stores the listener that tab clicks report to with 1, 2 or 3;
     * without a listener, clicks still switch tabs.
     */
    public void getItemPosition(IClickedListener listener) {
        mClickListener = listener;
    }

    @Override
    public Item1VH onCreateViewHolder(Context context, ViewGroup parent) {
        return new Item1VH(LayoutInflater.from(context).inflate(R.layout.bl_item_homework_answer_view, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, Item1VH holder, BLAssignmentDetailsBean data) {
        // mCtx must be an AppCompatActivity or this cast throws; each bind creates a fresh pager
        // adapter on the activity's fragment manager.
        BLAssignDetailsVPAdapter vpAdapter = new BLAssignDetailsVPAdapter(((AppCompatActivity) mCtx).getSupportFragmentManager());
        holder.svpContent.setAdapter(vpAdapter);
        holder.svpContent.setScroll(false);
        holder.svpContent.setMeasureOn(true);
        holder.svpContent.setPageMargin(0);
        // A limit of 1 keeps the pages next to the current one retained.
        holder.svpContent.setOffscreenPageLimit(1);

        // The pager is set up before this check, so a row without answers still gets a pager, but
        // its labels keep their layout text, no tab is selected and no click listeners are
        // attached.
        if (data == null || data.getData() == null ||
                data.getData().getAnswers() == null) { return; }

        BLAssignmentDetailsBean.DataBean.AnswersBean answers = data.getData().getAnswers();
        if (answers != null) {
            List<?> noCorrectList = answers.getNo_marking();
            // A null list shows the bare label; otherwise the count is appended, e.g. four items
            // give "待批改(4)".
            holder.tvUnCorrect.setText(noCorrectList == null ? "待批改" : ("待批改(" + noCorrectList.size() + ")"));

            List<?> correctedList = answers.getIs_marking();
            holder.tvCorrected.setText(correctedList == null ? "已批改" : ("已批改(" + correctedList.size() + ")"));

            List<?> unSubmitList = answers.getNo_answer();
            noAnswerSize = unSubmitList == null ? 0 : unSubmitList.size();
            holder.tvUnsubmit.setText(unSubmitList == null ? "未交" : "未交(" + noAnswerSize + ")");

            //1=待批改,2=已批改，3=未交
            if (mWorkStatus == 1) {
                setIndicator(holder, 0, noAnswerSize);
            } else if (mWorkStatus == 2) {
                setIndicator(holder, 1, noAnswerSize);
            } else {
                setIndicator(holder, 2, noAnswerSize);
            }

        }


        holder.tvUnCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // The code sent to the listener is always one more than the tab index passed
                    // to setIndicator.
                    mClickListener.onClicked(1);
                }
                setIndicator(holder, 0, noAnswerSize);
            }
        });

        holder.tvCorrected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClicked(2);
                }
                setIndicator(holder, 1, noAnswerSize);
            }
        });


        holder.tvUnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClicked(3);
                }
                setIndicator(holder, 2, noAnswerSize);
            }
        });

    }

    /**
     * Selects page position (0 to 2) and styles its tab with a visible underline, color_333333 and
     * fake bold. The other tabs get an invisible underline, which keeps its space, and
     * color_666666. The warning shows only on the third tab with unsubmitted work: position 2 with
     * 3 unsubmitted shows it and pads the list by dp_61, while position 2 with 0 hides it and pads
     * by dp_20.
     */
    private void setIndicator(Item1VH holder, int position, final int unSumbitSize) {
        try {
            holder.svpContent.setCurrentItem(position);

            int colorSelect = mCtx.getResources().getColor(R.color.color_333333);
            int colorUnSelect = mCtx.getResources().getColor(R.color.color_666666);

            holder.viewUnCorrect.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            holder.tvUnCorrect.setTextColor(position == 0 ? colorSelect : colorUnSelect);
            holder.tvUnCorrect.getPaint().setFakeBoldText(position == 0 ? true : false);


            holder.viewCorrected.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
            holder.tvCorrected.setTextColor(position == 1 ? colorSelect : colorUnSelect);
            holder.tvCorrected.getPaint().setFakeBoldText(position == 1 ? true : false);

            holder.viewUnsubmit.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
            holder.tvUnsubmit.setTextColor(position == 2 ? colorSelect : colorUnSelect);
            holder.tvUnsubmit.getPaint().setFakeBoldText(position == 2 ? true : false);

            // The list padding changes only when a warning layout was supplied.
            if (mCltWarn != null) {
                mCltWarn.setVisibility(position == 2 && unSumbitSize > 0 ? View.VISIBLE : View.GONE);
                mRcv.setPadding(0, 0, 0, (int) (position == 2 && unSumbitSize > 0 ? mCtx.getResources().getDimension(R.dimen.dp_61)
                        : mCtx.getResources().getDimension(R.dimen.dp_20)));

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves three fixed pages, each a sub-fragment built from the same mDataBean and its own
     * index; getCount keeps positions within 0 to 2, the only indexes that get a fragment.
     */
    class BLAssignDetailsVPAdapter extends FragmentPagerAdapter {

        public BLAssignDetailsVPAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {

            BLAssignmentDetailsSubFragment subFragment = null;
            if (position == 0) {
                subFragment = new BLAssignmentDetailsSubFragment(mDataBean, position);
            }
            if (position == 1) {
                subFragment = new BLAssignmentDetailsSubFragment(mDataBean, position);
            }
            if (position == 2) {
                subFragment = new BLAssignmentDetailsSubFragment(mDataBean, position);
            }
            return subFragment;
        }


    }

    /**
     * The header row's holder; its fields are filled by ButterKnife.bind in the constructor.
     */
    class Item1VH extends RecyclerView.ViewHolder {
        @Bind(R.id.svp_content)
        NoScrollViewPager svpContent;
        @Bind(R.id.tv_uncorrect)
        AppCompatTextView tvUnCorrect;
        @Bind(R.id.tv_corrected)
        AppCompatTextView tvCorrected;
        @Bind(R.id.tv_unsubmit)
        AppCompatTextView tvUnsubmit;
        @Bind(R.id.view_uncorrect)
        View viewUnCorrect;
        @Bind(R.id.view_corrected)
        View viewCorrected;
        @Bind(R.id.view_unsubmit)
        View viewUnsubmit;

        public Item1VH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
