/*
 * Drives EmptyLayout's states under Robolectric. Clicks reach the listener only in failure states,
 * HIDE_LAYOUT hides the view, and a custom empty message lasts through state changes until
 * resetErrorView. shownText reads the message from the first direct TextView child, and withState
 * sets a state inline.
 */
package com.ixnolia.app.ui.empty;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The state layer the list screens drive through RequestApi: loading, empty, error with retry. */
@RunWith(RobolectricTestRunner.class)
public class EmptyLayoutTest {

    /**
     * Returns the text of the first direct TextView child, or null if there is none. Nested
     * children are not searched.
     */
    private static String shownText(EmptyLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof TextView) {
                return ((TextView) layout.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void tapRetriesOnlyAfterAFailure() {
        EmptyLayout layout = new EmptyLayout(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener increment a counter held by a final
        // reference.
        final int[] retries = {0};
        layout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries[0]++;
            }
        });

        layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        layout.performClick();
        // While loading, performClick must not reach the listener, so the count stays at zero.
        assertEquals(0, retries[0]);

        layout.setErrorType(EmptyLayout.NETWORK_ERROR);
        layout.performClick();
        // The raw state 7 is not one of the named constants used here. The total of two below
        // shows that a click in that state also reaches the listener.
        layout.setErrorType(7);
        layout.performClick();
        assertEquals(2, retries[0]);

        layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void emptyMessageSetBeforeTheEmptyStateIsShownWithIt() {
        EmptyLayout layout = new EmptyLayout(RuntimeEnvironment.getApplication());
        // A separate fresh layout put in state 3 gives the text shown when no custom message is
        // set. It is compared after resetErrorView.
        String defaultEmpty = shownText(withState(new EmptyLayout(RuntimeEnvironment.getApplication()), 3));

        // HomeWorkFragment sets the message first, then the state
        layout.setErrorMessage("本周没有留作业~");
        layout.setErrorType(EmptyLayout.NODATA);
        assertEquals("本周没有留作业~", shownText(layout));

        // a failure in between does not lose it
        layout.setErrorType(EmptyLayout.NETWORK_ERROR);
        layout.setErrorType(EmptyLayout.NODATA);
        assertEquals("本周没有留作业~", shownText(layout));

        // SendAssignmentFragment resets it before showing the plain empty state
        layout.resetErrorView();
        assertEquals(defaultEmpty, shownText(layout));
    }

    /**
     * Sets the state and returns the same layout, so it can be used inside an expression.
     */
    private static EmptyLayout withState(EmptyLayout layout, int state) {
        layout.setErrorType(state);
        return layout;
    }
}
