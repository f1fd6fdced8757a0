/*
 * Checks that withTag on the shared OkHttpManager returns a manager whose client has one extra
 * interceptor, while the shared client's interceptor count stays the same, even after a second
 * withTag call with a boolean flag.
 */
package com.ixnolia.app.okhttp;

import static org.junit.Assert.assertEquals;

import com.ixnolia.app.application.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A tag logs the requests of the manager it gives; the shared client keeps its own interceptors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class OkHttpManagerTest {

    @Test
    public void aTagLeavesTheSharedClientAsItIs() {
        OkHttpManager shared = OkHttpManager.getInstance(null);
        int interceptors = shared.getClient().interceptors().size();

        OkHttpManager tagged = shared.withTag("homework");
        // The result of this second tagging is discarded; the test only needs it to leave the
        // shared client unchanged as well.
        shared.withTag("words", true);

        assertEquals(interceptors, shared.getClient().interceptors().size());
        assertEquals(interceptors + 1, tagged.getClient().interceptors().size());
    }
}
