/*
 * Shows a bottom dialog with a delete option and a cancel option, and reports the choice to a
 * registered listener. Views are looked up in onCreate, so they exist only once the dialog has
 * been shown. Every click on the layout, the delete view or the cancel view dismisses the dialog,
 * but the listener is told only for delete or cancel.
 */
package com.garvafen.basemoudle;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.basemodle.R;

/**
 * 底部选择弹窗，提供删除和取消两个选项
 */
public class BottomSelectDialog extends Dialog implements View.OnClickListener {
    private OnOptionSelectedListener listener;
    private RelativeLayout bottomLayout;
    private TextView deleteView;
    private TextView cancelView;
    private Context context;
    private static int defaultOption;
    public static final int DELETE_OPTION = 0;
    public static final int CANCEL_OPTION = 1;
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_ALT = 1;

    public static void setDefaultOption(int defaultOption) {
        BottomSelectDialog.defaultOption = defaultOption;
    }

    public BottomSelectDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_select_layout);
        initView();
    }

    private void initView() {
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_selected_dialog_layout);
        deleteView = (TextView) findViewById(R.id.delete_tv);
        cancelView = (TextView) findViewById(R.id.cancel_tv);
        bottomLayout.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Before onCreate has run, deleteView is still null, so the text is dropped rather than kept
     * for later.
     */
    public void setDeleteText(String text) {
        if (deleteView != null) {
            deleteView.setText(text);
        }
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A click on the surrounding layout matches neither id, so it only dismisses the dialog
        // without calling the listener.
        if (v.getId() == R.id.delete_tv) {
            if (listener != null) {
                listener.onClick(DELETE_OPTION);
            }
        } else if (v.getId() == R.id.cancel_tv) {
            if (listener != null) {
                listener.onClick(CANCEL_OPTION);
            }
        }
        dismiss();
    }

    /**
     * The option passed is DELETE_OPTION (0) or CANCEL_OPTION (1).
     */
    public interface OnOptionSelectedListener {
        void onClick(int option);
    }

}
