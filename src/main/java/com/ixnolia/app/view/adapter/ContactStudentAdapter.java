/*
 * Binds each student of a class to a row showing the name in the app typeface and the avatar. It
 * also makes the row's phone icon open a dialog that dials the student's mobile number. A tap
 * first goes through hasCallPermission, and the dialog appears only when the phone permissions are
 * already held. Only the dialog's positive button places the call, through CallHelper.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvafen.basemoudle.PermissionManager;
import com.ixnolia.app.R;
import com.ixnolia.app.bean.AddressBookStudentListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.util2.CallHelper;

/**
 * 班级学生联系方式列表
 */
public class ContactStudentAdapter extends BaseRecyclerAdapter2<AddressBookStudentListBean.DataBean.StudentsBean> {

    /**
     * Activity used for the typeface helper, the permission manager and CallHelper; the inherited
     * context is used for image loading and for the dialog itself.
     */
    private Activity activity;

    public ContactStudentAdapter(Context mContext, Activity activity) {
        super(mContext, R.layout.class_students_list_item);
        this.activity = activity;
    }

    @Override
    protected void convert(ItemViewHolder holder, int position, final AddressBookStudentListBean.DataBean.StudentsBean studentsBean) {
        TextView txt = (TextView) holder.findView(R.id.username_remark_tv);
        FontHelper.getInstance(activity).applyTypeface(txt);
        holder.setText(R.id.username_remark_tv, studentsBean.getUser_name());
        ImageView imageView = (ImageView) holder.findView(R.id.student_icon_img);
        ImageLoader.loadTransformed(context, studentsBean.getAvatar(),
                R.drawable.student_head_icon, R.drawable.student_head_icon, imageView, 0);
        holder.setOnClickListener(R.id.call_phone_imv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission the tap only triggers a request and returns, so the user
                // has to tap again once it is granted.
                if (!hasCallPermission()) {
                    return;
                }

                // widthMode is a static field on CommonDialog, so it is set before this dialog is
                // created and stays 0 for later dialogs until something else changes it.
                CommonDialog.widthMode = 0;
                CommonDialog dialog = DialogFactory.createOutsideLockedDialog(context);
                dialog.setHtmlMessage(studentsBean.getUser_mobile());
                dialog.setTitle("");
                dialog.setIconVisibility(View.GONE);
                dialog.setCanceledOnTouchOutside(true);

                dialog.setPositiveButton(R.string.ok_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new CallHelper(activity).callNumber(studentsBean.getUser_mobile());
                            }
                        }
                );
                dialog.setNegativeButton(R.string.cancel_text, null);
                dialog.show();

            }
        });
    }

    /**
     * Returns true when PermissionManager reports the phone permissions as held; otherwise it asks
     * for them and returns false at once, without waiting for the user's answer.
     */
    private boolean hasCallPermission() {
        if (PermissionManager.getInstance(activity).hasPermissions(PermissionManager.phonePermissions)) {
            return true;
        } else {
            PermissionManager.getInstance(activity).requestPermissions(PermissionManager.phonePermissions);
            return false;
        }
    }
}
