/*
 * Shows a teacher's assignments as cards with title, class name, status badge,
 * replies-over-students count, and creation and deadline times. Each card comes from an inherited
 * item cast to ListBean. work_status picks the badge text, color and background and the action
 * button's label. new_work decides whether the badge and deadline views appear and which screen
 * the action button opens. New-style work opens BLAssignmentDetailsActivity for a result with code
 * 2002; older work opens AssignmentDetailActivity with the class details. The statistics button
 * opens BLDataStatisticActivity, and both buttons drop rapid repeat taps through DoubleClickGuard.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.BLAssignmentListBean;
import com.ixnolia.app.homework.adapter.BaseListAdapter;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.SecondCounter;
import com.ixnolia.app.view.activity.AssignmentDetailActivity;
import com.ixnolia.app.view.activity.BLAssignmentDetailsActivity;
import com.ixnolia.app.view.activity.BLDataStatisticActivity;
import com.ixnolia.app.view.callback.EventHandler;

public class AssignmentListAdapter extends BaseListAdapter implements View.OnClickListener {

    /**
     * getItemViewType only ever returns TYPE_ITEM, so every row is created from the one list
     * layout.
     */
    public final static int TYPE_ITEM = 0;
    public final static int TYPE_FOOTER = 1;
    //管理事件处理器
    private EventHandler listener;
    private int viewMode = 0;
    private Activity activity;

    public AssignmentListAdapter(Activity activity, int viewMode) {
        this.activity = activity;
        this.viewMode = viewMode;

    }

    public void setListener(EventHandler listener) {
        this.listener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bl_item_assignment_list, parent, false);
        return new ListItemViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            ListItemViewHolder listItemViewHolder = (ListItemViewHolder) holder;
            // A null list and an out-of-range position both yield null, which ends the bind early.
            final BLAssignmentListBean.DataBean.ListBean item = (getItems() != null && getItems().size() > position) ? (BLAssignmentListBean.DataBean.ListBean) getItems().get(position) : null;
            if (item == null || activity == null) {
                return;
            }
            // The first card gets the dp_10 top gap and every other card gets dp_4. Both branches
            // write the margin, so a holder reused from position 0 does not keep the larger gap.
            if (position == 0) {
                listItemViewHolder.layoutParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_10);
            } else {
                listItemViewHolder.layoutParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_4);
            }

            listItemViewHolder.titleText.setText(item.getTitle());
            listItemViewHolder.titleText.getPaint().setFakeBoldText(true);
            // 12 ems leave room for a visible class name, 15 are used when it is hidden; this
            // adapter never changes that visibility itself.
            if (listItemViewHolder.classNameText.getVisibility() == View.VISIBLE) {
                listItemViewHolder.titleText.setMaxEms(12);
            } else {
                listItemViewHolder.titleText.setMaxEms(15);
            }

            // Strings, colors and drawables are looked up again on every bind and then chosen by
            // status below.
            String strUncorrect = activity.getResources().getString(R.string.homework_details_uncorrect);
            String strCorrected = activity.getResources().getString(R.string.homework_details_corrected);
            String strUn_commit = activity.getResources().getString(R.string.homework_details_uncomomit);
            int colorfbT = activity.getResources().getColor(R.color.color_ff5260);
            int color00a5ff = activity.getResources().getColor(R.color.color_00a5ff);
            Drawable drawableR2 = activity.getResources().getDrawable(R.drawable.bl_shape_radius2);
            Drawable drawableR3 = activity.getResources().getDrawable(R.drawable.bl_shape_radius3);

            String strCheckAssignment = activity.getResources().getString(R.string.homework_begin_correct);
            String strLookAssignment = activity.getResources().getString(R.string.homework_begin_look);
            int status = item.getWork_status();
            // Only status 1 gives the uncorrect text, color_ff5260, radius2 background and the
            // correct-button label. Status 2 gives the corrected text, and any other value the
            // uncommit text. Both of those use color_00a5ff, radius3 and the look label.
            listItemViewHolder.statusText.setText(status == 1 ? strUncorrect : (status == 2 ? strCorrected : strUn_commit));
            listItemViewHolder.statusText.setTextColor(status == 1 ? colorfbT : color00a5ff);
            listItemViewHolder.statusText.setBackground(status == 1 ? drawableR2 : drawableR3);
            // INVISIBLE keeps the badge's space for old-style work, whereas the deadline views
            // below use GONE and give up their space.
            listItemViewHolder.statusText.setVisibility(item.isNew_work() ? View.VISIBLE : View.INVISIBLE);
            listItemViewHolder.beginCorrectButton.setText(status == 1 ? strCheckAssignment : strLookAssignment);
            // Shows replies over student_num; 12 replies among 30 students reads 12/30.
            listItemViewHolder.completeRatioText.setText(item.getReplies() + "/" + item.getStudent_num());
            // Created and expired times are both formatted as month, day and time, without a year.
            listItemViewHolder.timeText.setText(SecondCounter.formatTimestamp(String.valueOf(item.getCreated_at()), "MM月dd日 HH:mm"));
            listItemViewHolder.endTimeText.setText(SecondCounter.formatTimestamp(String.valueOf(item.getExpired_at()), "MM月dd日 HH:mm"));
            listItemViewHolder.endTimeText.setVisibility(item.isNew_work() ? View.VISIBLE : View.GONE);
            listItemViewHolder.endTimeTextTwo.setVisibility(item.isNew_work() ? View.VISIBLE : View.GONE);

            // A missing class sets an empty label rather than leaving the previous row's name in
            // place.
            if (item.getClassX() != null) {
                listItemViewHolder.classNameText.setText(item.getClassX().getClass_name());
            } else {
                listItemViewHolder.classNameText.setText("");
            }

            // Both button listeners are replaced on every bind and capture this bind's item.
            listItemViewHolder.statisticsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second tap on the same view id in quick succession is dropped.
                    if (DoubleClickGuard.isFastDoubleClick(view.getId())) return;
                    Intent intent = new Intent(activity, BLDataStatisticActivity.class);
                    // question_id is sent as a String on every navigation path.
                    intent.putExtra("question_id", String.valueOf(item.getQuestion_id()));
                    intent.putExtra("new_work", item.isNew_work());
                    activity.startActivity(intent);
                }
            });
            listItemViewHolder.beginCorrectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (DoubleClickGuard.isFastDoubleClick(view.getId())) return;
                    if (item.isNew_work()) {
                        //新的布置作业界面
                        Intent intent = new Intent(activity, BLAssignmentDetailsActivity.class);
                        intent.putExtra("question_id", String.valueOf(item.getQuestion_id()));
                        // status is captured from this bind, so the details screen receives the
                        // same work_status the card shows.
                        intent.putExtra("work_status", status);
                        // Request code 2002 identifies this return in the host activity's
                        // onActivityResult.
                        activity.startActivityForResult(intent, 2002);
                    } else {
                        //旧的批改作业界面
                        Intent intent = new Intent(activity, AssignmentDetailActivity.class);
                        intent.putExtra("question_id", String.valueOf(item.getQuestion_id()));
                        // With no class, class_id falls back to "0" and class_name to an empty
                        // string, so both extras are always present.
                        intent.putExtra("class_id", String.valueOf(item.getClassX() == null ? 0 : item.getClassX().getClass_id()));
                        intent.putExtra("class_name", item.getClassX() == null ? "" : item.getClassX().getClass_name());
                        activity.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            // A failure while binding is logged and the row is left partly bound.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;

    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public void onClick(View view) {

    }
    /**
     * Caches the card's views, and the item layout's margin params, once per inflated card.
     */
    class ListItemViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout itemLayout;
        public ViewGroup.MarginLayoutParams layoutParams;
        public TextView titleText;
        public TextView statusText;
        public TextView completeRatioText;
        public TextView timeText;
        public TextView endTimeText;
        public TextView endTimeTextTwo;
        public TextView classNameText;
        public TextView statisticsButton;
        public TextView beginCorrectButton;


        ListItemViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item_assignment_list_layout);
            // The cast to MarginLayoutParams throws unless the parent gives the item layout
            // margin-capable params; onBindViewHolder later edits topMargin on this object.
            layoutParams = (ViewGroup.MarginLayoutParams) itemLayout.getLayoutParams();

            titleText = (TextView) view.findViewById(R.id.tv_assign_title);
            statusText = (TextView) view.findViewById(R.id.tv_assign_status);
            completeRatioText = (TextView) view.findViewById(R.id.tv_complete_radio);
            timeText = (TextView) view.findViewById(R.id.tv_assign_time);
            endTimeText = (TextView) view.findViewById(R.id.tv_end_time);
            endTimeTextTwo = (TextView) view.findViewById(R.id.tv_end_time2);
            classNameText = (TextView) view.findViewById(R.id.tv_assign_class);
            statisticsButton = (TextView) view.findViewById(R.id.tv_data_statistics);
            beginCorrectButton = (TextView) view.findViewById(R.id.tv_begin_correct);
        }
    }
}
