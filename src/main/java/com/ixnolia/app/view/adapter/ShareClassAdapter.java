/*
 * Lists classes as share targets, and tapping a row's share control opens the share popup aimed at
 * that class. Binding stores each row's bean as the tag of its share view and registers the
 * adapter itself as the listener, so onClick learns which class was tapped from the tag. Title,
 * content, image url and share type come from the constructor and go unchanged into every popup.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.AllClassStudentBean;
import com.ixnolia.app.bean.ClassChatListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.widget.SharePopWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareClassAdapter extends BaseRecyclerAdapter2<ClassChatListBean.DataBean> implements View.OnClickListener {

    private List<AllClassStudentBean.DataBean.StudentsBean> students;
    /**
     * Holds the title view from the row bound most recently. onClick passes this one view to the
     * popup whichever row was tapped.
     */
    private TextView classNameView;
    private String title;
    private String content;
    private String imageUrl;
    private int shareType;
    private Activity activity;


    public ShareClassAdapter(Activity context, String title, String content, String imageUrl, int shareType) {
        super(context, R.layout.share_list_class_item);
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.activity = context;
        this.shareType = shareType;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_toclass:
                // convert sets this tag through setTagAndClickListener, so the tag on
                // share_toclass is the DataBean for that row.
                ClassChatListBean.DataBean bean = (ClassChatListBean.DataBean) v.getTag();
                // Extra values for the popup: the class's g_em_account under fid, a fixed type of
                // "1", and the class id and class name as strings.
                Map<String, String> data = new HashMap<>();
                data.put("fid", bean.getG_em_account());
                data.put("type", "1");
                data.put("classId", bean.getClass_id() + "");
                data.put("toUserName", bean.getClass_name());
                SharePopWindow.getPopInstance().showPopwindow("", title, content, activity, classNameView, imageUrl, bean.getClass_name(), false, data, shareType);
                break;
            default:
                break;
        }
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, ClassChatListBean.DataBean courseLevel) {
        classNameView = (TextView) holder.findView(R.id.share_class_tv);
        holder.setText(R.id.share_class_tv, courseLevel.getClass_name());
        holder.setTagAndClickListener(R.id.share_toclass, courseLevel, this);
        FontHelper.getInstance(context).applyTypeface(classNameView);
    }


}
