/*
 * Presents each integer from a minimum to a maximum, inclusive, as an indexed item; the value at
 * an index is the minimum plus that index.
 */
package com.bigkoo.pickerview.a;

/**
 * Numeric Wheel adapter.
 */
public class b_2 implements c_2 {

    // 最小值
    private int a;
    // 最大值
    private int b;

    public b_2(int minValue, int maxValue) {
        this.a = minValue;
        this.b = maxValue;
    }

    @Override
    public Object a(int index) {
        if (index >= 0 && index < a()) {
            return a + index;
        }
        return 0;
    }

    @Override
    public int a() {
        // Inclusive count: minimum 1 and maximum 12 give 12 items, while a maximum below the
        // minimum gives zero or less.
        return b - a + 1;
    }

    @Override
    public int a(Object o) {

        try {

            // Inverse of a(int): value 7 with minimum 1 gives index 6. A non-Integer argument
            // fails the cast and a null fails unboxing; both are caught and yield -1.
            return (Integer) o - a;

        }catch (Exception e){
             return -1;
        }


    }
}
