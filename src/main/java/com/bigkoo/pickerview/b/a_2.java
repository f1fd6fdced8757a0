/*
 * Fluent builder that collects picker settings into one com.bigkoo.pickerview.c.a_2 instance,
 * created in the constructor with the context and selection listener. Each setter writes one or a
 * few fields of that instance and returns the builder so calls can be chained. The setters only
 * store values. Nothing is applied until a() passes the same instance to a new
 * com.bigkoo.pickerview.view.b_2, so every setter call needs to come before a().
 */
package com.bigkoo.pickerview.b;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;

import com.bigkoo.pickerview.e.f;
import com.bigkoo.pickerview.e.g;
import com.bigkoo.pickerview.view.WheelView;

/**
 * 条件选择器构造器
 */

public class a_2 {
    /**
     * Settings holder shared by every setter; a() hands this same object to the view.
     */
    private com.bigkoo.pickerview.c.a_2 a;

    public a_2(Context context, g listener) {
        // Constructed with 1, while the time builder in this package passes 2 to the same class.
        a = new com.bigkoo.pickerview.c.a_2(1);
        a.S = context;
        a.c = listener;
    }

    /**
     * 设置标题文字
     *
     * @param titleText TitleBar 文字
     */
    public a_2 a(String titleText) {
        a.T = titleText;
        return this;
    }

    /**
     * 设置确定按钮文字
     *
     * @param textContentSubmit TitleBar 确定按钮文字
     */
    public a_2 b(String textContentSubmit) {
        a.U = textContentSubmit;
        return this;
    }

    /**
     * 设置取消按钮文字
     *
     * @param textContentCancel TitleBar 取消按钮文字
     */
    public a_2 c(String textContentCancel) {
        a.V = textContentCancel;
        return this;
    }

    /**
     * 设置条目循环
     *
     * @param cyclic 是否循环滚动
     */
    public a_2 a(boolean cyclic) {
        a.aj = cyclic;
        return this;
    }

    /**
     * 取消按钮回调监听
     *
     * @param cancelListener 点击取消按钮后的回调监听
     */
    public a_2 a(View.OnClickListener cancelListener) {
        a.e = cancelListener;
        return this;
    }

    /**
     * 设置确定按钮文字颜色
     *
     * @param textColorConfirm TitleBar 确定按钮文字颜色
     */
    public a_2 a(int textColorConfirm) {
        // Overload choice matters here: an int argument picks this setter, while a float such as
        // 1.6f picks a(float), which sets the spacing multiplier.
        a.W = textColorConfirm;
        return this;
    }

    /**
     * 设置取消按钮文字颜色
     *
     * @param textColorCancel TitleBar 取消按钮文字颜色
     */
    public a_2 b(int textColorCancel) {
        a.X = textColorCancel;
        return this;
    }


    /**
     * 此方法已经废弃，建议用 d(int)
     * 设置标题文字颜色
     *
     * @param titleColor 字体颜色
     */
    @Deprecated
    public a_2 c(int titleColor) {
        // Writes the same field as d(int), so whichever of the two is called last wins.
        a.ah = titleColor;
        return this;
    }

    /**
     * 设置标题文字颜色
     * @param textColorTitle 字体颜色
     */
    public a_2 d(int textColorTitle){
        a.ah=textColorTitle;
        return this;
    }

    /**
     * 设置选择器的父布局
     * @param decorView 父布局
     */
    public a_2 a(ViewGroup decorView) {
        a.Q = decorView;
        return this;
    }

    /**
     * 设置文本内容缩放因子
     *
     * @param x Y轴内容文本的间距倍数，用于控制上下选项之间的上下间距
     */
    public a_2 a(float x) {
        // Multiplier on the vertical gap between items, stored as given without a range check.
        a.ai = x;
        return this;
    }

    /**
     * 设置选中项和非选中项之间的分割线颜色
     *
     * @param dividerColor 选中项和非选中项之间的分割线颜色
     */
    public a_2 e(int dividerColor) {
        a.Z = dividerColor;
        return this;
    }

    /**
     * 设置选择器的背景色
     *
     * @param backgroundColor 选择器的背景色
     */
    public a_2 f(int backgroundColor) {
        a.aa = backgroundColor;
        return this;
    }

    /**
     * Writes field ag, which is separate from field aa that f(int) writes.
     */
    public a_2 k(@ColorInt int color) {
        a.ag = color;
        return this;
    }

    public a_2 a(WheelView.b_2 listener) {
        a.an = listener;
        return this;
    }

    /**
     * 设置未选中项的颜色,即除了选中条目外其他可见项的颜色
     *
     * @param textColorOut 未选中项的颜色
     */
    public a_2 g(int textColorOut) {
        a.Y = textColorOut;
        return this;
    }

    /**
     * 设置选中项的颜色
     *
     * @param textColorCenter 选中项的颜色
     */
    public a_2 h(int textColorCenter) {
        a.ab = textColorCenter;
        return this;
    }

    /**
     * 设置 items 的字体大小
     *
     * @param contentTextSize 选项的字体大小 Res
     */
    public a_2 i(int contentTextSize) {
        a.ac = contentTextSize;
        return this;
    }


    /**
     * Writes field af, which is separate from field ac that i(int) writes.
     */
    public a_2 l(int contentTextSize) {
        a.af = contentTextSize;
        return this;
    }

    /**
     * 控制显示的条目数
     *
     * @param visibleItemCount 显示条目数
     */
    public a_2 o(int visibleItemCount) {
        a.ao = visibleItemCount;
        return this;
    }

    public a_2 m(@ColorInt int color) {
        a.ae = color;
        return this;
    }


    /**
     * Stores the position and the listener together, so a listener is always paired with the
     * position passed alongside it.
     */
    public a_2 a(int position, com.bigkoo.pickerview.e.a_2 listener) {
        a.P = position;
        a.h = listener;
        return this;
    }

    /**
     * 设置条目间的间距
     *
     * @param lineSpacing 条目间的间距
     */
    public a_2 j(int lineSpacing) {
        a.ad = lineSpacing;
        return this;
    }

    public a_2 a(Typeface regularTypeface) {
        a.am = regularTypeface;
        return this;
    }

    public a_2 b(boolean textCenterEnabled) {
        a.ak = textCenterEnabled;
        return this;
    }

    /**
     * The three strings go to fields i, j and k in argument order.
     */
    public a_2 a(String text1, String text2, String text3) {
        a.i = text1;
        a.j = text2;
        a.k = text3;
        return this;
    }


    /**
     * 分别设置三个选项是否循环滚动
     */
    public a_2 a(boolean option1, boolean option2, boolean option3) {
        // Per-column flags, independent of the single flag that a(boolean) writes.
        a.r = option1;
        a.s = option2;
        a.t = option3;
        return this;
    }

    /**
     * 设置选项的默认选中项
     *
     * @param option1 选中的选项
     */
    public a_2 n(int option1) {
        // Sets only the first default; the second and third keep whatever values they already
        // hold.
        a.l = option1;
        return this;
    }

    public a_2 a(int option1, int option2) {
        a.l = option1;
        a.m = option2;
        return this;
    }

    /**
     * 设置选项的默认选中项
     *
     * @param option1 选中的选项
     */
    public a_2 a(int option1, int option2, int option3) {
        a.l = option1;
        a.m = option2;
        a.n = option3;
        return this;
    }

    /**
     * Same parameter types as a(int, int, int) but a separate triple of fields (o, p, q), so the
     * method name alone decides which defaults are set.
     */
    public a_2 b(int option1, int option2, int option3) {
        a.o = option1;
        a.p = option2;
        a.q = option3;
        return this;
    }

    /**
     * 是否可以点击 View 以外的区域取消
     *
     * @param outsideCancelable 点击外部退出
     */
    public a_2 c(boolean outsideCancelable) {
        a.al = outsideCancelable;
        return this;
    }

    /**
     * 设置wheelview是否可以触摸滚动
     * @param touchable wheelview滚动为可点击的
     */
    public a_2 d(boolean touchable) {
        a.ap = touchable;
        return this;
    }

    /**
     * 是否可以手动取消 PickerView
     *
     * @param cancelable 可手动取消
     */
    public a_2 e(boolean cancelable) {
        a.u = cancelable;
        return this;
    }


    /**
     * 设置条件选择结果回调函数
     *
     * @param listener 回调函数
     */
    public a_2 a(f listener) {
        a.g = listener;
        return this;
    }

    /**
     * The element type T is fixed by the caller here, and each call builds a new view around the
     * same settings object.
     */
    public <T> com.bigkoo.pickerview.view.b_2<T> a() {
        return new com.bigkoo.pickerview.view.b_2<T>(a);
    }

}
