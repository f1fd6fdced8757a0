/*
 * Builds a WeeklyCommentPresenter around RecordingView, a WeeklyCommentContract.View2 that keeps
 * only what showCommentItem and showReplyDetail receive. It also fills a CommentAdapter with two
 * comments, the second having one reply by user 42. Each test fills a Comment parameter object,
 * calls displayComment with the adapter and the content, and waits until the matching view field
 * is set. It then checks the item or detail, and that params.position has been reset to -1.
 */
package com.ixnolia.app.weeklycomment.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.weeklycomment.adapter.CommentAdapter;
import com.ixnolia.app.weeklycomment.bean.Comment;
import com.ixnolia.app.weeklycomment.bean.Comment2;
import com.ixnolia.app.weeklycomment.bean.CommentDetail;
import com.ixnolia.app.weeklycomment.mvp.contract.WeeklyCommentContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * What the comment screen is handed when the teacher sends: a new comment as a whole item, a
 * reply as a detail placed under the comment it answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class WeeklyCommentPresenterTest {

    private final RecordingView view = new RecordingView();
    private WeeklyCommentPresenter presenter;
    private CommentAdapter adapter;

    @Before
    public void setUp() {
        User user = new User();
        user.setTeacherId("7");
        user.setTeacher_name("Ms Li");
        AppContext.getInstance().saveLoggedInUser(user);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new WeeklyCommentPresenter(view);
        adapter = new CommentAdapter(activity);

        // Comment 1 at position 0 has no replies. Comment 2 at position 1 has reply 0, whose
        // userId 42 is the addressee the reply test expects.
        Comment2 first = new Comment2();
        first.setId(1);
        Comment2 second = new Comment2();
        second.setId(2);
        Comment2.CommentItemDetail reply = new Comment2.CommentItemDetail();
        reply.setUserId("42");
        reply.setUserName("Cat's mum");
        // getReplies() is added to directly, so a fresh Comment2 must return a list from it rather
        // than null.
        second.getReplies().add(reply);
        List<Comment2> items = new ArrayList<>();
        items.add(first);
        items.add(second);
        adapter.setItems(items);
    }

    @Test
    public void newVoiceCommentIsShownAsTheTeachersOwnItem() throws Exception {
        Comment params = new Comment();
        params.commentType = Comment.CommentType.NEW;
        // contentType 2 is the voice type in CommentAdapter's mapping; the shown item is expected
        // to keep the local file URL as its content.
        params.contentType = 2;
        params.duration = 4;

        presenter.displayComment(adapter, "file:///cache/a.amr", params);
        // displayComment reports back later, so the test waits for view.item.
        StandIn.await(() -> view.item != null);

        assertEquals(2, view.item.getType());
        assertEquals("file:///cache/a.amr", view.item.getContent());
        assertEquals(4, view.item.getDuration());
        assertEquals("7", view.item.getUserId());
        assertEquals("Ms Li", view.item.getUserName());
        // position ends at -1 after a new comment as well.
        assertEquals(-1, params.position);
    }

    @Test
    public void replyToAReplyGoesUnderItsCommentAddressedToThatReplysAuthor() throws Exception {
        Comment params = new Comment();
        params.commentType = Comment.CommentType.REPLY;
        // position 1 selects the second comment, and replyPosition 0 selects its only reply, so
        // toUserId is taken from that reply: 42.
        params.position = 1;
        params.replyPosition = 0;
        params.contentType = 9;

        presenter.displayComment(adapter, "thank you", params);
        StandIn.await(() -> view.detail != null);

        // The detail is reported with the position of the comment it goes under, 1.
        assertEquals(1, view.detailPosition);
        assertEquals("thank you", view.detail.getContent());
        assertEquals("42", view.detail.getToUserId());
        assertEquals("7", view.detail.getUserId());
        assertEquals(-1, params.position);
    }

    private static class RecordingView implements WeeklyCommentContract.View2 {
        Comment2 item;
        Comment2.CommentItemDetail detail;
        /**
         * Starts at -2 so that it differs from both -1 and the 1 that the reply test expects.
         */
        int detailPosition = -2;

        @Override
        public void showCommentItem(Comment2 comment) {
            item = comment;
        }

        @Override
        public void showReplyDetail(int position, Comment2.CommentItemDetail replyDetail) {
            detailPosition = position;
            detail = replyDetail;
        }

        /**
         * Calls to the other View2 methods are ignored, so the presenter may make them without
         * affecting the tests.
         */
        @Override
        public void showComments(int loadType, List<Comment2> commentList, int code, String message) {
        }

        @Override
        public void showNewComment(int loadType, Comment newComment) {
        }

        @Override
        public void showCommentDetail(int commentId, CommentDetail commentDetail) {
        }

        @Override
        public void showWeeklyInfo(String weeklyDetails) {
        }

        @Override
        public void showCommentSent(int commentCount, String resultText) {
        }

        @Override
        public void showDeleteResult(int position, String operationResult) {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void showToast(String message) {
        }

        @Override
        public void showError(String message) {
        }
    }
}
