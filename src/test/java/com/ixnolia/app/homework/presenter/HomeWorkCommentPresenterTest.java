/*
 * Drives HomeWorkCommentPresenter with a proxy view that records the size of the second argument
 * of each showComments call, or -1 when that argument is null. Pages 1, 2 and then 1 again are
 * loaded in turn, and each load waits for its own callback, so the third result can be compared
 * with the first.
 */
package com.ixnolia.app.homework.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.homework.contract.HomeWorkContract;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The comment list's paging: loading more asks for the next page, a refresh for the first one again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class HomeWorkCommentPresenterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    @Test
    public void aRefreshAfterMorePagesShowsTheFirstPageAgain() throws Exception {
        StandIn.logIn();
        final List<Integer> shown = new ArrayList<>();
        // A dynamic proxy implements the whole view interface and returns null for every other
        // method, so only showComments is observed.
        HomeWorkContract.HomeWorkView view = (HomeWorkContract.HomeWorkView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{HomeWorkContract.HomeWorkView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("showComments")) {
                        shown.add(args[1] == null ? -1 : ((List<?>) args[1]).size());
                    }
                    return null;
                });
        HomeWorkCommentPresenter presenter = new HomeWorkCommentPresenter(view);
        presenter.loadComments(true, 1, "");
        StandIn.await(() -> shown.size() == 1);
        presenter.loadComments(true, 2, "");
        StandIn.await(() -> shown.size() == 2);
        presenter.loadComments(true, 1, "");
        StandIn.await(() -> shown.size() == 3);

        // Page 2 is expected to be empty, and the repeated page 1 must match the first count,
        // showing the refresh started over at the first page.
        assertTrue(shown.get(0) > 0);
        assertEquals(0, (int) shown.get(1));
        assertEquals(shown.get(0), shown.get(2));
    }
}
