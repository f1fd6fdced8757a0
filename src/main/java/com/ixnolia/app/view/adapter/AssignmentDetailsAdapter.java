/*
 * Binds one row per student of a single assignment, showing avatar, name and either the submission
 * or the marking time. Each entry of the inherited items list is cast to a NoAnswerBean. An
 * answered_at of 0 marks a student who has not submitted: the time and the arrow are hidden and
 * the second name view is shown instead. Tapping a submitted row opens
 * BLStudentHomeworkCorrectActivity for a result with request code 2001. viewMode is fixed at
 * construction, and the value 2 forces every row into the plain-name layout.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.BLAssignmentDetailsBean;
import com.ixnolia.app.homework.adapter.BaseListAdapter;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.util2.SecondCounter;
import com.ixnolia.app.view.activity.BLStudentHomeworkCorrectActivity;
import com.ixnolia.app.view.callback.EventHandler;

/**
 * 作业详情列表适配器
 */
public class AssignmentDetailsAdapter extends BaseListAdapter {
    //管理事件处理器
    private EventHandler listener;
    /**
     * Set only by the constructor; the bind logic treats 2 specially and every other value alike.
     */
    private int viewMode = 0;
    /**
     * Serves as the context for avatar loading and as the launcher of the correction screen; it is
     * held for the adapter's lifetime.
     */
    private Activity activity;

    public AssignmentDetailsAdapter(Activity activity, int viewMode) {
        this.activity = activity;
        this.viewMode = viewMode;

    }

    public void setListener(EventHandler listener) {
        this.listener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, which matches getItemViewType always returning 0;
        // attachToRoot is false because RecyclerView attaches the view itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bl_item_assignment_details_list_item, parent, false);
        return new StudentViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // The cast sits inside the try, so a holder of another type ends in the catch and the
            // row stays unbound.
            StudentViewHolder studentViewHolder = (StudentViewHolder) holder;
            // A null list or a position past the end leaves the recycled holder showing whatever
            // it last displayed.
            if (items == null || (items != null && position >= items.size())) return;
            final BLAssignmentDetailsBean.DataBean.AnswersBean.NoAnswerBean data = (BLAssignmentDetailsBean.DataBean.AnswersBean.NoAnswerBean) items.get(position);
            if (data == null) {
                return;
            }

            final BLAssignmentDetailsBean.DataBean.AnswersBean.NoAnswerBean.StudentBean student = data.getStudent();
            if (student != null) {
                // Both name views get the same text, so whichever one the visibility rules below
                // reveal shows the student.
                ImageLoader.loadTransformed(activity, student.getAvatar(), R.drawable.head_seat_circle_icon, R.drawable.head_seat_circle_icon, studentViewHolder.avatar, 0);
                studentViewHolder.nameText.setText(student.getUser_name());
                studentViewHolder.unansweredNameText.setText(student.getUser_name());
            }
            // Times are ints where 0 means the event has not happened; they are final so the click
            // listener below keeps this bind's values.
            final int answeredAt = data.getAnswered_at();
            final int markedAt = data.getMarked_at();
            if (answeredAt == 0) {
                studentViewHolder.timeText.setVisibility(View.GONE);
                studentViewHolder.nameText.setVisibility(View.GONE);
                studentViewHolder.unansweredNameText.setVisibility(View.VISIBLE);
                studentViewHolder.rightIcon.setVisibility(View.GONE);
            } else {
                studentViewHolder.nameText.setVisibility(View.VISIBLE);
                studentViewHolder.unansweredNameText.setVisibility(View.GONE);
                // Marking time wins over submission time: when both are nonzero the row shows
                // marked_at with the marking suffix, and answered_at appears only while marked_at
                // is 0.
                if (markedAt == 0) {
                    studentViewHolder.timeText.setText(SecondCounter.formatTimestamp(String.valueOf(answeredAt), "yyyy-MM-dd  HH:mm") + "提交");
                } else {
                    studentViewHolder.timeText.setText(SecondCounter.formatTimestamp(String.valueOf(markedAt), "yyyy-MM-dd  HH:mm") + "批改");
                }
            }

            // A new listener replaces the previous row's listener on every bind, so a tap acts on
            // the data bound last.
            studentViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows without a submission stay clickable but do nothing.
                    if (answeredAt != 0) {
                        Intent stuWorkIntent = new Intent();
                        // answer_id travels as a String while marked_at stays an int, so the
                        // receiving screen must read each with the matching getter.
                        stuWorkIntent.putExtra("answer_id", String.valueOf(data.getAnswer_id()));
                        stuWorkIntent.putExtra("marked_at", markedAt);
                        // The fixed fallback label keeps this extra non-null when the student is
                        // missing.
                        stuWorkIntent.putExtra("answer_name", (data.getStudent() != null) ? data.getStudent().getUser_name() : "学生");


                        stuWorkIntent.setClass(activity, BLStudentHomeworkCorrectActivity.class);
                        // The host activity's onActivityResult sees request code 2001 when the
                        // correction screen returns.
                        activity.startActivityForResult(stuWorkIntent, 2001);
                    }

                }
            });

            // Runs after the submission branch above, so viewMode 2 always wins: only the plain
            // name shows, whatever answeredAt is. rightIconCompat is the same view as rightIcon,
            // so in any other mode the arrow shows only for submitted rows.
            studentViewHolder.nameText.setVisibility((viewMode == 2 || answeredAt == 0) ? View.GONE : View.VISIBLE);
            studentViewHolder.timeText.setVisibility((viewMode == 2 || answeredAt == 0) ? View.GONE : View.VISIBLE);
            studentViewHolder.rightIconCompat.setVisibility((viewMode == 2 || answeredAt == 0) ? View.GONE : View.VISIBLE);
            studentViewHolder.unansweredNameText.setVisibility((viewMode == 2 || answeredAt == 0) ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            // Any failure while binding is logged and swallowed, which leaves the row partly bound
            // instead of crashing the list.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    /**
     * Looks up the row's child views once per inflated layout so that binds avoid repeated
     * findViewById calls.
     */
    class StudentViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout itemLayout;
        public ImageView avatar;
        public ImageView rightIcon;
        public TextView nameText;
        public TextView unansweredNameText;
        public TextView timeText;
        private AppCompatImageView rightIconCompat;

        StudentViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.clt_item_assign_details);
            avatar = view.findViewById(R.id.iv_item_stu_portrait);
            rightIcon = view.findViewById(R.id.iv_item_stu_right);
            nameText = (TextView) view.findViewById(R.id.tv_item_stu_name);
            unansweredNameText = (TextView) view.findViewById(R.id.tv_item_stu_name2);
            timeText = (TextView) view.findViewById(R.id.tv_item_stu_time);
            rightIconCompat = (AppCompatImageView) view.findViewById(R.id.iv_item_stu_right);
        }
    }


}
