/*
 * Shows a screen-wide dropdown PopupWindow under an anchor view that lists one of three kinds of
 * class data through a matching adapter. One shared instance holds the current popup, list view,
 * container layout and adapter in fields. Each select call replaces the list view, and a call with
 * a non-null list also replaces the popup. When a popup is dismissed, its listener first notifies
 * the registered DismissCallback and then clears the view references, unless a popup is still
 * showing. Callers fetch the instance, may register a callback with setCallBack, show a popup, and
 * later read getListView or close it with dismissPopWindow.
 */
package com.ixnolia.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garvafen.basemoudle.utils.StringUtils2;
import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLClassBean;
import com.ixnolia.app.bean.ClassBean;
import com.ixnolia.app.bean.OpenClassBean;
import com.ixnolia.app.callback.DismissCallback;
import com.ixnolia.app.util2.PackageUtil;
import com.ixnolia.app.view.adapter.ClassLevelAdapter;
import com.ixnolia.app.view.adapter.ClassListAdapter2;
import com.ixnolia.app.view.adapter.LevelListAdapter;

import java.util.List;

public class SelectPopWindow<T> {
    /**
     * A single static instance, so popup state and the dismiss callback are shared by every
     * caller.
     */
    private static SelectPopWindow instance;
    private ListView lv_group;
    private PopupWindow popupWindow;
    private List<ClassBean> classList;
    private ClassLevelAdapter levelAdapter;
    private List<BLClassBean.DataBean.ListBean> mClassList;
    private ClassListAdapter2 levelNewAdapter;
    private LinearLayout linearLayout;
    private LevelListAdapter classLevelAdapter;
    private List<OpenClassBean.DataBean.LevelBean> openClassList;
    private DismissCallback selectPopCallback;

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards. The
     * null check is repeated inside the lock so that two threads passing the first check together
     * still build only one instance.
     */
    public static SelectPopWindow getPopInstance() {
        if (instance == null) {
            synchronized (SelectPopWindow.class) {
                if (instance == null) {
                    instance = new SelectPopWindow();
                }
            }
        }
        return instance;
    }

    /**
     * With a null list, this only stores the list and inflates the layout, overwriting the
     * linearLayout and lv_group fields, and shows no popup.
     */
    public void selectNewPopWindow(Activity context, View itemView, List<BLClassBean.DataBean.ListBean> classBeanList, boolean heightDifferenceNeeded) {
        mClassList = classBeanList;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.class_level_pop_item, null);
        linearLayout = view.findViewById(R.id.ll_listview);
        lv_group = view.findViewById(R.id.class_level_listview);
        if (mClassList != null) {
            levelNewAdapter = new ClassListAdapter2(context, classBeanList);
            // Lists of more than five rows get a list height fixed at five dp_48 rows, so the rest
            // scroll. For example, 8 items still give a list 5 × dp_48 px tall.
            if (mClassList.size() > 5) {
                TextPaint text = new TextPaint();
                text.setTextSize(StringUtils2.dip2px(context, 14));
                Paint.FontMetrics fontMetrics = text.getFontMetrics();
                int h = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
                int height = (int) context.getResources().getDimension(R.dimen.dp_48);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv_group.getLayoutParams();
                params.height = height * 5;
                lv_group.setLayoutParams(params);
            }
            lv_group.setAdapter(levelNewAdapter);
            int px10 = 10;
            // The popup is 10 px wider than the screen's pixel width.
            int width = context.getResources().getDisplayMetrics().widthPixels + px10;
            int statusBar = PackageUtil.getStatusBarHeight(context);
            int bottomBar = 0;
            // Height is screen height minus status bar, with bottomBar left at zero. For example,
            // a screen of 2000 px with a 60 px status bar gives 1940. With heightDifferenceNeeded
            // and a 120 px anchor, it gives 1820, so the window fits below the anchor.
            int height = PackageUtil.getScreenHeight() - statusBar - bottomBar;
            if (heightDifferenceNeeded) {
                height -= itemView.getHeight();
            }
            popupWindow = new PopupWindow(view, width, height);
            //获取新数据之后再刷新列表
            levelNewAdapter.updateClasses(mClassList);

            //设置点击弹框外部，弹框消失  push是否拦截事件  focusable 不管是否设置背景 都要设置这个属性 要不无法监听返回键
            popupWindow.setFocusable(true);
            // 设置是否允许在外点击使其消失，注意:这个属性要想起作用必须要有背景drawable
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // 显示PopupWindow弹窗,相对itemView左下角
            popupWindow.showAsDropDown(itemView, 0, 0);
            // A tap on the ll_listview container that no child handles closes the popup.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            // Runs after the window has closed, so isShowing is false for this popup and
            // clearViews drops the references, unless a newer popup already replaced the field.
            // The callback fires before the fields are cleared.
            popupWindow.setOnDismissListener(() -> {
                if (selectPopCallback != null) {
                    selectPopCallback.dissMiss();
                }
                clearViews();
            });

        }
    }

    /**
     * Same flow as selectNewPopWindow, but for ClassBean items shown through ClassLevelAdapter and
     * refreshed with setClasses.
     */
    public void selectPopWindow(Activity context, View itemView, List<ClassBean> classBeanList, boolean heightDifferenceNeeded) {
        classList = classBeanList;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.class_level_pop_item, null);
        linearLayout = view.findViewById(R.id.ll_listview);
        lv_group = view.findViewById(R.id.class_level_listview);
        if (classBeanList != null) {
            levelAdapter = new ClassLevelAdapter(context, classBeanList);
            if (classBeanList.size() > 5) {
                TextPaint text = new TextPaint();
                text.setTextSize(StringUtils2.dip2px(context, 14));
                Paint.FontMetrics fontMetrics = text.getFontMetrics();
                int h = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
                int height = (int) context.getResources().getDimension(R.dimen.dp_48);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv_group.getLayoutParams();
                params.height = height * 5;
                lv_group.setLayoutParams(params);
            }
            lv_group.setAdapter(levelAdapter);
            int px10 = 10;
            int width = context.getResources().getDisplayMetrics().widthPixels + px10;
            int statusBar = PackageUtil.getStatusBarHeight(context);
            int bottomBar = 0;
            int height = PackageUtil.getScreenHeight() - statusBar - bottomBar;
            if (heightDifferenceNeeded) {
                height -= itemView.getHeight();
            }

            popupWindow = new PopupWindow(view, width, height);
            //获取新数据之后再刷新列表
            levelAdapter.setClasses(classBeanList);

            //设置点击弹框外部，弹框消失  push是否拦截事件  focusable 不管是否设置背景 都要设置这个属性 要不无法监听返回键
            popupWindow.setFocusable(true);
            // 设置是否允许在外点击使其消失，注意:这个属性要想起作用必须要有背景drawable
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // 显示PopupWindow弹窗,相对itemView左下角
            popupWindow.showAsDropDown(itemView, 0, 0);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            popupWindow.setOnDismissListener(() -> {
                if (selectPopCallback != null) {
                    selectPopCallback.dissMiss();
                }
                clearViews();
            });
        }
    }

    /**
     * Differs from the other two select methods in four ways. Row height comes from font metrics,
     * size comes from AppContext screen fields with the navigation bar subtracted, a background
     * drawable is set, and no container click listener is attached. linearLayout is not
     * reassigned, so it keeps whatever an earlier call left.
     */
    public void selectOpenClassPopWindow(Activity context, View itemView, List<OpenClassBean.DataBean.LevelBean> descriptionBeans, boolean heightDifferenceNeeded) {
        openClassList = descriptionBeans;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.class_level_pop_item, null);
        lv_group = view.findViewById(R.id.class_level_listview);
        if (descriptionBeans != null) {
            classLevelAdapter = new LevelListAdapter(context, descriptionBeans);
            if (descriptionBeans.size() > 5) {
                TextPaint text = new TextPaint();
                text.setTextSize(StringUtils2.dip2px(context, 14));
                Paint.FontMetrics fontMetrics = text.getFontMetrics();
                int h = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
                // Row height is the line height of 14dp text plus 30dp of padding. For example, a
                // 50 px line and 30dp = 90 px give 140 px rows, and a list of 700 px for five
                // rows.
                h += StringUtils2.dip2px(context, 30);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv_group.getLayoutParams();
                params.height = h * 5;
                lv_group.setLayoutParams(params);
            }
            lv_group.setAdapter(classLevelAdapter);
            int px10 = 10;
            int width = AppContext.screenWidth + px10;
            int bottomBar = PackageUtil.getNavigationBarHeight();
            int statusBar = PackageUtil.getStatusBarHeight(context);
            // Unlike the other variants, this one also subtracts the navigation bar. For example,
            // 2000 − 100 − 60 gives 1840 before the anchor adjustment.
            int height = AppContext.screenHeight - bottomBar - statusBar;
            if (heightDifferenceNeeded) {
                height -= itemView.getHeight();
            }
            popupWindow = new PopupWindow(view, width, height);
            //获取新数据之后再刷新列表
            classLevelAdapter.setLevels(descriptionBeans);

            //设置点击弹框外部，弹框消失  push是否拦截事件  focusable 不管是否设置背景 都要设置这个属性 要不无法监听返回键
            popupWindow.setFocusable(true);
            // 设置是否允许在外点击使其消失，注意:这个属性要想起作用必须要有背景drawable
            popupWindow.setOutsideTouchable(true);
            //背景灰色半透明
            ColorDrawable dw = new ColorDrawable(0x60000000);
            popupWindow.setBackgroundDrawable(dw);
            // 显示PopupWindow弹窗,相对itemView左下角
            popupWindow.showAsDropDown(itemView, 0, 0);
            popupWindow.setOnDismissListener(() -> {
                if (selectPopCallback != null) {
                    selectPopCallback.dissMiss();
                }
                clearViews();
            });
        }
    }

    /**
     * Stored on the shared instance, so it stays in place across later popups until replaced. It
     * is invoked on every dismissal, whichever select method built the popup.
     */
    public void setCallBack(DismissCallback callBack) {
        this.selectPopCallback = callBack;
    }

    /**
     * Clears nothing while the popup in the field is showing. This way the late dismissal of an
     * earlier popup cannot null the fields of a newer visible one. The stored data lists are never
     * cleared here.
     */
    private void clearViews() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow = null;
        lv_group = null;
        linearLayout = null;
        levelAdapter = null;
        levelNewAdapter = null;
        classLevelAdapter = null;
    }

    /**
     * Returns the list view from the most recent select call, or null before any call and after
     * that popup is dismissed.
     */
    public ListView getListView() {
        return lv_group;
    }

    /**
     * Dismissing fires the dismiss listener, which notifies the callback and clears the fields. A
     * second call therefore finds a null popup and does nothing. Before any popup is shown, it
     * also does nothing.
     */
    public void dismissPopWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
