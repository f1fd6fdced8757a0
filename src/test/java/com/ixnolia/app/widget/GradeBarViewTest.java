/*
 * Builds a GradeBarView and records the stopX of every drawLine call through a Canvas subclass. It
 * then calls setCirclePlan and onDraw directly. Finally it checks that the view was invalidated
 * and that exactly two lines were drawn, with the expected ends.
 */
package com.ixnolia.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixnolia.app.application.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bar progress view: a plan draws the background line to its end and the progress line to the
 * current value's share of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class GradeBarViewTest {

    @Test
    public void aPlanRedrawsTheBarWithTheCurrentValuesShare() {
        GradeBarView bar = new GradeBarView(RuntimeEnvironment.getApplication());
        final List<Float> lineEnds = new ArrayList<>();
        // Only stopX is kept, so the assertion checks line ends in draw order: the background line
        // first, then the progress line.
        Canvas canvas = new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lineEnds.add(stopX);
            }
        };
        // Clearing first makes wasInvalidated report only invalidations made by setCirclePlan.
        shadowOf(bar).clearWasInvalidated();

        // The expected progress end of 100 is 200 × 5 / 10, the background end scaled by the
        // current value's share.
        bar.setCirclePlan(200, 10, 5, 0, 0, true);
        bar.onDraw(canvas);

        assertTrue(shadowOf(bar).wasInvalidated());
        assertEquals(Arrays.asList(200f, 100f), lineEnds);
    }
}
