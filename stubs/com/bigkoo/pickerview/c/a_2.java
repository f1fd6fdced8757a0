// Stand-in for Android-PickerView 4.1.x's configure.PickerOptions (kept by the app's copy as
// com.bigkoo.pickerview.c.a_2 with short field names; no artifact is served). The settings the app's builders
// (com.bigkoo.pickerview.b.a_2/b_2) write and the pickers read; field meanings as the builders describe them.
package com.bigkoo.pickerview.c;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.view.WheelView;

import java.util.Calendar;

public class a_2 {

    /** Options select listener. */
    public com.bigkoo.pickerview.e.g c;
    /** Time select listener (submit). */
    public com.bigkoo.pickerview.e.i d;
    /** Cancel button listener. */
    public View.OnClickListener e;
    /** Time select change listener (wheels moved). */
    public com.bigkoo.pickerview.e.h f;
    /** Options select change listener. */
    public com.bigkoo.pickerview.e.f g;
    /** Custom layout listener. */
    public com.bigkoo.pickerview.e.a_2 h;

    /** Options labels. */
    public String i;
    public String j;
    public String k;
    /** Options default indexes. */
    public int l;
    public int m;
    public int n;
    /** Options x offsets. */
    public int o;
    public int p;
    public int q;
    /** Options cyclic flags. */
    public boolean r;
    public boolean s;
    public boolean t;
    /** Cancelable. */
    public boolean u = true;

    /** Which of year, month, day, hours, minutes, seconds are shown. */
    public boolean[] v = {true, true, true, false, false, false};
    /** Default date. */
    public Calendar w;
    /** Start and end date. */
    public Calendar x;
    public Calendar y;
    public boolean B;
    public boolean C;
    /** Year to second labels. */
    public String D;
    public String E;
    public String F;
    public String G;
    public String H;
    public String I;
    /** Year to second x offsets. */
    public int J;
    public int K;
    public int L;
    public int M;
    public int N;
    public int O;

    /** Custom layout's position argument. */
    public int P;
    /** Parent the picker is shown in. */
    public ViewGroup Q;
    /** Layout resource. */
    public int R_2;
    public Context S;
    /** Title, submit and cancel texts. */
    public String T;
    public String U;
    public String V;
    /** Submit and cancel text colors. */
    public int W = 0xFF057DFF;
    public int X = 0xFF057DFF;
    /** Wheel text color outside the center, divider color, background. */
    public int Y = 0xFFA8A8A8;
    public int Z = 0xFFD5D5D5;
    public int aa;
    /** Wheel center text color, text size, spacing. */
    public int ab = 0xFF2A2A2A;
    public int ac = 18;
    public int ad;
    /** Title bar background, title size, picker background, title color. */
    public int ae = 0xFFF5F5F5;
    public int af = 18;
    public int ag = Color.WHITE;
    public int ah = Color.BLACK;
    public float ai = 1.6f;
    /** Cyclic. */
    public boolean aj;
    /** Label only on the center item. */
    public boolean ak;
    /** A tap outside the picker dismisses it. */
    public boolean al = true;
    public Typeface am;
    public WheelView.b_2 an = WheelView.b_2.FILL;
    public int ao = 9;
    public boolean ap;

    /** buildType: 1 for the options picker, 2 for the time picker. */
    public a_2(int buildType) {
    }
}
