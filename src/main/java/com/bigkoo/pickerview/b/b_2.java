package com.bigkoo.pickerview.b;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;

import com.bigkoo.pickerview.e.h;
import com.bigkoo.pickerview.e.i;
import com.bigkoo.pickerview.view.WheelView;
import com.bigkoo.pickerview.view.c_2;

import java.util.Calendar;

/**
 * 时间选择器构造器
 */

public class b_2 {
    /**
     * All setters write into this one options object and return this.
     */
    private com.bigkoo.pickerview.c.a_2 a;

    public b_2(Context context, i timeSelectListener) {
        // Type 2 marks the options for the time picker. The option builder passes 1.
        a = new com.bigkoo.pickerview.c.a_2(2);
        a.S = context;
        a.d = timeSelectListener;
    }

    /**
     * @param layoutRes Resource of layout for the picker.
     */
    public b_2 a(int layoutRes) {
        // Overloads taking int: a(int) is the layout resource, while a(float) and the six-int
        // a(...) set other fields.
        a.R_2 = layoutRes;
        return this;
    }

    /**
     * @param cancelListener 取消按钮回调监听
     */
    public b_2 a(View.OnClickListener cancelListener) {
        a.e = cancelListener;
        return this;
    }

    /**
     * @param type 显示类型
     */
    public b_2 a(boolean[] type) {
        // The array is stored by reference, so later changes made by the caller reach the options.
        a.v = type;
        return this;
    }

    /**
     * @param textContentTitle TitleBar 文字
     */
    public b_2 a(String textContentTitle) {
        a.T = textContentTitle;
        return this;
    }

    /**
     * 是否 循环滚动
     */
    public b_2 a(boolean cyclic) {
        a.aj = cyclic;
        return this;
    }

    /**
     * TitleBar "提交"
     */
    public b_2 b(String textContentSubmit) {
        a.U = textContentSubmit;
        return this;
    }

    /**
     * TitleBar "取消"
     */
    public b_2 c(String textContentCancel) {
        a.V = textContentCancel;
        return this;
    }

    /**
     * @param textColorSubmit TitleBar 确定按钮文字颜色
     */
    public b_2 b(int textColorSubmit) {
        a.W = textColorSubmit;
        return this;
    }

    /**
     * @param textColorCancel TitleBar 取消按钮文字颜色
     */
    public b_2 c(int textColorCancel) {
        a.X = textColorCancel;
        return this;
    }

    public b_2 a(ViewGroup decorView) {
        a.Q = decorView;
        return this;
    }


    /**
     * @param dividerColor WheelView 中间横线颜色
     */
    public b_2 d(int dividerColor) {
        a.Z = dividerColor;
        return this;
    }

    /**
     * 设置背景色
     * @param backgroundId 选择器的背景色
     */
    public b_2 e(int backgroundId) {
        a.aa = backgroundId;
        return this;
    }

    /**
     * @param textColorOut WheelView 滚轮文字颜色
     */
    public b_2 f(int textColorOut) {
        a.Y = textColorOut;
        return this;
    }

    /**
     * @param textColorCenter WheelView 滚轮文字颜色
     */
    public b_2 g(int textColorCenter) {
        a.ab = textColorCenter;
        return this;
    }

    /**
     * @param textSize item 字体大小
     */
    public b_2 h(int textSize) {
        a.ac = textSize;
        return this;
    }

    /**
     * @param spacing item 间距
     */
    public b_2 i(int spacing) {
        a.ad = spacing;
        return this;
    }

    /**
     * @param visibleItemCount item 选项个数
     */
    public b_2 j(int visibleItemCount) {
        a.ao = visibleItemCount;
        return this;
    }

    public b_2 b(boolean touchable) {
        a.ap = touchable;
        return this;
    }


    /**
     * 设置默认时间
     *
     * @param date 当前选中时间
     */
    public b_2 a(Calendar date) {
        // The Calendar is stored by reference, so changing it after this call changes the default
        // the picker reads.
        a.w = date;
        return this;
    }

    /**
     * 设置选中时间回调
     *
     * @param position             位置
     * @param itemSelectChangeListener 滚动回调
     */
    public b_2 a(int position, com.bigkoo.pickerview.e.a_2 itemSelectChangeListener) {
        a.P = position;
        a.h = itemSelectChangeListener;
        return this;
    }

    /**
     * 设置起止时间
     *
     * @param startDate 开始时间
     */
    public b_2 a(Calendar startDate, Calendar endDate) {
        // Both bounds are stored as passed, and by reference. Nothing here compares them.
        a.x = startDate;
        a.y = endDate;
        return this;
    }

    /**
     * 设置间距倍数
     *
     * @param lineSpacingMultiplier 间距倍数
     */
    public b_2 a(float lineSpacingMultiplier) {
        a.ai = lineSpacingMultiplier;
        return this;

    }

    /**
     * 选择器的背景颜色
     *
     * @param pickerBackgroundColor 选择器的背景颜色
     */
    public b_2 k(@ColorInt int pickerBackgroundColor) {
        a.ag = pickerBackgroundColor;
        return this;
    }

    public b_2 a(WheelView.b_2 wheelListener) {
        a.an = wheelListener;
        return this;
    }

    /**
     * 此方法已经废弃，建议用 m(int)
     * 当做字体颜色等
     *
     * @param titleColorLegacy 当做字体颜色等
     */
    @Deprecated
    public b_2 l(int titleColorLegacy) {
        // Writes the same field as m(int), so whichever runs last wins.
        a.ah = titleColorLegacy;
        return this;
    }

    /**
     * 设置标题颜色
     *
     * @param titleColor 当做字体颜色等
     */


    public b_2 m(@ColorInt int titleColor) {
        a.ah = titleColor;
        return this;
    }

    /**
     * Writes af, the same field that l(int) writes in the option builder.
     */
    public b_2 n(@ColorInt int textSize) {
        a.af = textSize;
        return this;
    }

    /**
     * 选择器的背景颜色
     *
     * @param selectedBgColor 选择器的背景颜色
     */
    public b_2 o(@ColorInt int selectedBgColor) {
        a.ae = selectedBgColor;
        return this;
    }

    /**
     * 是否可循环滚动
     *
     * @param cyclic 是否可循环滚动
     */
    public b_2 c(boolean cyclic) {
        // Three separate cyclic flags: a(boolean) writes aj, c(boolean) writes B, and e(boolean)
        // writes C.
        a.B = cyclic;
        return this;
    }

    public b_2 d(boolean isDisplay) {
        a.ak = isDisplay;
        return this;
    }

    /**
     * 是否可循环滚动
     *
     * @param cyclic 是否可循环滚动
     */
    public b_2 e(boolean cyclic) {
        a.C = cyclic;
        return this;
    }

    /**
     * 设置间隔单位，可自定义年月日时分秒的单位
     *
     * @param label_year   年
     * @param label_month  月
     * @param label_day    日
     * @param label_hours  时
     * @param label_minute 分
     * @param label_second 秒
     */
    public b_2 a(String label_year, String label_month, String label_day,
                                       String label_hours, String label_minute, String label_second) {
        a.D = label_year;
        a.E = label_month;
        a.F = label_day;
        a.G = label_hours;
        a.H = label_minute;
        a.I = label_second;
        return this;
    }

    /**
     * 设置年月日时分秒各列的偏移量
     *
     * @param x_offset_year   年
     * @param x_offset_month  月
     * @param x_offset_day    日
     * @param x_offset_hours  时
     * @param x_offset_minute 分
     * @param x_offset_second 秒
     */
    public b_2 a(int x_offset_year, int x_offset_month, int x_offset_day,
                                              int x_offset_hours, int x_offset_minute, int x_offset_second) {
        // The six offsets are stored into J through O in the same year-to-second order.
        a.J = x_offset_year;
        a.K = x_offset_month;
        a.L = x_offset_day;
        a.M = x_offset_hours;
        a.N = x_offset_minute;
        a.O = x_offset_second;
        return this;
    }


    /**
     * 是否可以点击 View 以外的区域取消
     *
     * @param outsideCancelable 点击外部退出
     */
    public b_2 f(boolean outsideCancelable) {
        // Separate from g(boolean): this writes al, and g(boolean) writes u.
        a.al = outsideCancelable;
        return this;
    }

    /**
     * 是否可以手动取消 PickerView
     *
     * @param cancelable 可手动取消
     */
    public b_2 g(boolean cancelable) {
        a.u = cancelable;
        return this;
    }


    public b_2 a(h listener) {
        a.f = listener;
        return this;
    }

    /**
     * 需要放在所有参数之后
     */
    public c_2 a() {
        // Each call builds a new c_2 around the shared options, so every setter meant for it must
        // be called before this.
        return new c_2(a);
    }
}
