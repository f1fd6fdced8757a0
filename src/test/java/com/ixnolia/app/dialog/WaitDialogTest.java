/*
 * Shows a WaitDialog on a fresh activity and checks that a back press leaves it open while back is
 * disabled and closes it once back is enabled.
 */
package com.ixnolia.app.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** BaseActivity.waitDialogBack: true locks the wait dialog against back, false lets back close it. */
@RunWith(RobolectricTestRunner.class)
public class WaitDialogTest {

    @Test
    public void backClosesTheDialogOnlyWhenUnlocked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaitDialog dialog = new WaitDialog(activity, 0);
        dialog.setMessage("提交中，请稍后...");
        dialog.show();

        dialog.setCanceledOnTouchOutside(false);
        // Back is disabled, so onBackPressed must leave the dialog showing.
        dialog.setBackEnabled(false);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.setCanceledOnTouchOutside(true);
        // Back is enabled, so the same press must now close the dialog.
        dialog.setBackEnabled(true);
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }
}
