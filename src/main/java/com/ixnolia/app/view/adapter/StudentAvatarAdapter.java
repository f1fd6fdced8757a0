/*
 * Lists students as rows with a name and a letter avatar, and opens the share popup for the tapped
 * student. convert tags each row with its student and draws the avatar as the name's first
 * character, on a background colour picked from avatarColors by that character's hash. onClick
 * turns the tagged student into a parameter map for SharePopWindow, together with the share title,
 * content and type given to the constructor.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.AllClassStudentBean;
import com.ixnolia.app.widget.SharePopWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * 学生adapter
 */
public class StudentAvatarAdapter extends BaseRecyclerAdapter2<AllClassStudentBean.DataBean.StudentsBean> implements View.OnClickListener {
    /**
     * Overwritten on every bind, so it holds the name view of the most recently bound row; onClick
     * passes it to showPopwindow whichever row was tapped.
     */
    private View nameView;
    private String[] avatarColors = {"#ffa200", "#5b99ee", "#f26d5f", "#35b77f"};

    private String shareTitle;
    private String shareContent;
    private String shareType;
    private Activity activity;

    public StudentAvatarAdapter(Activity mContext, String title, String content, String type) {
        super(mContext, R.layout.list_substudent_item);
        shareTitle = title;
        shareContent = content;
        shareType = type;
        this.activity = mContext;
    }

    private boolean isAsciiLetter(char a) {
        if (String.valueOf(a).matches("[a-zA-Z]"))
            return true;
        else return false;
    }

    /**
     * 分享
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.student_list_layout: {
                AllClassStudentBean.DataBean.StudentsBean studentsBean = (AllClassStudentBean.DataBean.StudentsBean) v.getTag();
                Map<String, String> shareMap = new HashMap<>();
                shareMap.put("fid", studentsBean.getEm_account()); //选中学生环信userId
                shareMap.put("toUserName", studentsBean.getUser_name()); //选中学生名称
                shareMap.put("toGender", studentsBean.getSex() + ""); //选中学生性别
                shareMap.put("toAvatar", studentsBean.getAvatar()); //学生头像
                shareMap.put("type", "2");
                SharePopWindow.getPopInstance().showPopwindow("", shareTitle, shareContent, activity,
                        nameView, shareType, studentsBean.getUser_name(), false, shareMap, 1);
                break;
            }
        }
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, AllClassStudentBean.DataBean.StudentsBean studentsBean) {
        int[] ids = {R.id.show_student_tv, R.id.student_icon_img};
        nameView = holder.findView(R.id.show_student_tv);
        holder.setText(R.id.show_student_tv, studentsBean.getUser_name()).applyFonts(ids, "Tv");
        // The divider is hidden only under the last row, and it is set in both branches because
        // the holder may be reused.
        if (position == dataList.size() - 1)
            holder.setVisible(R.id.list_divide_line, false);
        else
            holder.setVisible(R.id.list_divide_line, true);
        holder.setTagAndClickListener(R.id.student_list_layout, studentsBean, this);
        TextView imageView = (TextView) holder.findView(R.id.student_icon_img);
        // getUser_name must be non-empty, since charAt(0) needs a character. ASCII letters are
        // upper-cased, and other characters stay as they are.
        char firstChar = studentsBean.getUser_name().charAt(0);
        String firstLetter = "";
        firstLetter += firstChar;
        if (isAsciiLetter(firstChar)) {
            firstLetter = firstLetter.toUpperCase();
        }
        holder.setText(R.id.student_icon_img, firstLetter).applyFonts(ids, "Tv");
        // A one-character string's hashCode equals that char's value, so it is never negative and
        // % 4 always gives a valid index. For example, "A" gives 65, 65 % 4 = 1, so
        // avatarColors[1] is used.
        int hasCode = firstLetter.hashCode();
        Log.i("hasCode", " ---------- " + hasCode);
        // mutate() gives this view its own copy of the drawable, so the colour set here does not
        // change other views that share the same background.
        GradientDrawable myGrad = (GradientDrawable) imageView.getBackground().mutate();
        myGrad.setColor(Color.parseColor(avatarColors[hasCode % 4]));
    }
}
