package com.ixnolia.app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screens draw their last response from this cache before the network answers. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void cachedResponseIsReadBackAfterRestartAndEmptyClearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        String response = "{\"code\":0,\"data\":{\"list\":[\"课\"]}}";
        new CacheManager(context).put("find_course_tag", response);

        CacheManager afterRestart = new CacheManager(context);
        assertEquals(response, afterRestart.get("find_course_tag"));
        assertNull(afterRestart.getAsString("find_banner_tag"));

        // FindFragment clears stale courses by storing "", which its isEmpty check then rejects
        afterRestart.put("find_course_tag", "");
        assertEquals("", new CacheManager(context).getAsString("find_course_tag"));
    }
}
