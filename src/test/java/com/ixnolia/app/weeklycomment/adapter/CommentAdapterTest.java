/*
 * Saves a logged-in user and builds a fresh CommentAdapter and RecyclerView for each test. show()
 * fills the adapter with Comment2 rows built by comment(), then measures and lays them out at 480
 * x 4000 px so a holder exists at every position. One test maps content types to holder classes
 * and checks what each row shows. The other taps a row's source line and reads the Intent that the
 * activity was asked to start.
 */
package com.ixnolia.app.weeklycomment.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.weeklycomment.activity.MainActivity;
import com.ixnolia.app.weeklycomment.adapter.viewholder.AudioViewHolder;
import com.ixnolia.app.weeklycomment.adapter.viewholder.CommentViewHolder;
import com.ixnolia.app.weeklycomment.adapter.viewholder.ImageViewHolder;
import com.ixnolia.app.weeklycomment.adapter.viewholder.TextViewHolder;
import com.ixnolia.app.weeklycomment.adapter.viewholder.VideoViewHolder;
import com.ixnolia.app.weeklycomment.bean.Comment2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The weekly-letter comment list: one row kind per content type, and the "from source" line of a
 * notice reopening the comment screen on that letter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class CommentAdapterTest {

    private Activity activity;
    private RecyclerView recyclerView;
    private CommentAdapter adapter;

    @Before
    public void setUp() {
        User user = new User();
        user.setTeacherId("7");
        user.setTeacher_name("Ms Li");
        AppContext.getInstance().saveLoggedInUser(user);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CommentAdapter(activity);
    }

    /**
     * id, commentId and currentCommentId all get the same value, and userId is "4" followed by the
     * id; for example, id 11 gives "411".
     */
    private static Comment2 comment(int id, int type, String userName, String content) {
        Comment2 comment = new Comment2();
        comment.setId(id);
        comment.setCommentId(id);
        comment.setCurrentCommentId(id);
        comment.setType(type);
        comment.setUserId("4" + id);
        comment.setUserName(userName);
        comment.setContent(content);
        return comment;
    }

    private void show(Comment2... comments) {
        // Arrays.asList gives a fixed-size view, which is copied into an ArrayList before it is
        // handed to the adapter.
        adapter.setItems(new ArrayList<Comment2>(Arrays.asList(comments)));
        recyclerView.setAdapter(adapter);
        // The 4000 px height leaves room to lay out every row, so findViewHolderForAdapterPosition
        // finds a holder for each; a row not laid out would give null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 4000);
    }

    private RecyclerView.ViewHolder holder(int position) {
        return recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void eachContentTypeHasItsRowAndOtherTypesFallBackToTheHead() {
        Comment2 audio = comment(3, 2, "Cat", "a.amr");
        audio.setDuration(3);
        show(comment(1, 4, "Amy", "a.jpg,b.jpg"), comment(2, 1, "bob", "v.mp4"), audio,
                comment(4, 9, "Dan", "hello"), comment(5, 3, "Eve", "?"));

        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            types.add(adapter.getItemViewType(i));
        }
        // Types 4, 1, 2 and 9 come back unchanged, while 3 becomes 0, the head row. The holder
        // classes that follow pair image with 4, video with 1, audio with 2 and text with 9.
        assertEquals(Arrays.asList(4, 1, 2, 9, 0), types);
        assertTrue(holder(0) instanceof ImageViewHolder);
        assertTrue(holder(1) instanceof VideoViewHolder);
        assertTrue(holder(2) instanceof AudioViewHolder);
        assertTrue(holder(3) instanceof TextViewHolder);
        assertTrue(holder(4) instanceof CommentAdapter.HeadViewHolder);
        // The avatar letter is the upper-cased first letter; only text rows show the content.
        assertEquals("B", ((CommentViewHolder) holder(1)).headTv.getText().toString());
        assertEquals(View.GONE, ((CommentViewHolder) holder(1)).contentTv.getVisibility());
        assertEquals("hello", ((CommentViewHolder) holder(3)).contentTv.getText().toString());
        // A duration of 3 is shown as "3''".
        assertEquals("3''", ((AudioViewHolder) holder(2)).durationTv.getText().toString());
    }

    @Test
    public void sourceLineOfAReplyNoticeOpensItsLetterAsAReplyToTheComment() {
        Comment2 notice = comment(11, 9, "Amy", "thanks");
        // commentId is changed to 31 after comment() set all three ids to 11. The intent's
        // currentCommentId of 11 shows that currentCommentId is the value sent, not commentId.
        notice.setCommentId(31);
        notice.setWeeklySendId(5);
        notice.setTitle("Week 3");
        adapter.setCallback(null, true);
        show(notice);

        ((CommentViewHolder) holder(0)).sourceTv.performClick();

        // The intent should target MainActivity with the letter's weekly_send_id 5 and title,
        // commentType 1, and commentToUserId "411", the notice author's user id.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("weekly_send_id", 0));
        assertEquals("Week 3", next.getStringExtra("title"));
        assertEquals(11, next.getIntExtra("currentCommentId", -1));
        assertEquals(1, next.getIntExtra("commentType", -1));
        assertEquals("411", next.getStringExtra("commentToUserId"));
    }
}
