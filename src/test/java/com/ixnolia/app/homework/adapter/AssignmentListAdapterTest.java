/*
 * Exercises AssignmentListAdapter inside a real RecyclerView under Robolectric. setUp saves a
 * logged-in teacher and builds an activity, a list and the adapter. Each test then hands entries
 * to show(), which sets the items, attaches the adapter and forces a measure and layout so holders
 * exist for the rows. holder() reads the bound view holder at a position, and the tests check its
 * class and its bound views. Row kinds follow each entry's content type, an entry of type -1
 * becomes an empty footer sized from the screen height, and picture addresses are rewritten while
 * binding.
 */
package com.ixnolia.app.homework.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.homework.adapter.holder.HomeWorkItemViewHolder;
import com.ixnolia.app.homework.adapter.holder.ImageViewHolder;
import com.ixnolia.app.homework.adapter.holder.TextViewHolder;
import com.ixnolia.app.homework.adapter.holder.VideoViewHolder;
import com.ixnolia.app.homework.adapter.holder.VoiceViewHolder;
import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.util2.StringUtils2;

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
 * The student-answer list of an old-style homework (AssignmentDetailActivity): one row kind per
 * content type, the footer of an answerless homework, and relative picture addresses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AssignmentListAdapterTest {

    private Activity activity;
    private RecyclerView recyclerView;
    private AssignmentListAdapter adapter;

    @Before
    public void setUp() {
        // The user is saved before the activity and adapter are created, so the app context
        // already holds a logged-in teacher when they are built.
        User user = new User();
        user.setTeacherId("7");
        user.setTeacher_name("Ms Li");
        AppContext.getInstance().saveLoggedInUser(user);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new AssignmentListAdapter(activity);
    }

    /**
     * The user id is 40 plus the answer id and the name is "student" plus the id, so answer(4, 9,
     * "done") yields user 44 named student4, which the text row's name check relies on.
     */
    private static CommentEntry answer(int id, int type, String content) {
        CommentEntry entry = new CommentEntry();
        entry.setAnswerId(id);
        entry.setContentType(type);
        entry.setUserId(40 + id);
        entry.setUserName("student" + id);
        entry.setContent(content);
        return entry;
    }

    private static CommentEntry.HomeWorkPhotoBean photo(String url) {
        CommentEntry.HomeWorkPhotoBean photo = new CommentEntry.HomeWorkPhotoBean();
        photo.setUrl(url);
        return photo;
    }

    /**
     * Attaching the adapter alone lays nothing out; the explicit measure at 480 by 8000 pixels and
     * the layout make the list create and bind holders, and the tall height leaves room for every
     * row these tests pass.
     */
    private void show(CommentEntry... entries) {
        adapter.setItems(new ArrayList<CommentEntry>(Arrays.asList(entries)));
        recyclerView.setAdapter(adapter);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 8000);
    }

    /**
     * Returns null for a position that was not laid out, so the casts in the tests depend on
     * show() having bound that row.
     */
    private RecyclerView.ViewHolder holder(int position) {
        return recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void eachContentTypeHasItsRow() {
        CommentEntry voice = answer(3, 2, "a.amr");
        voice.setTime(30);
        // Types 4, 1, 2 and 9 are passed in that order, and getItemViewType is expected to return
        // each entry's content type unchanged.
        show(answer(1, 4, ""), answer(2, 1, "v.mp4"), voice, answer(4, 9, "done"));

        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            types.add(adapter.getItemViewType(i));
        }
        assertEquals(Arrays.asList(4, 1, 2, 9), types);
        assertTrue(holder(0) instanceof ImageViewHolder);
        assertTrue(holder(1) instanceof VideoViewHolder);
        assertTrue(holder(2) instanceof VoiceViewHolder);
        assertTrue(holder(3) instanceof TextViewHolder);
        // Only the text row shows the content; the voice row shows the length.
        assertEquals(View.GONE, ((HomeWorkItemViewHolder) holder(1)).contentView.getVisibility());
        assertEquals("done", ((HomeWorkItemViewHolder) holder(3)).contentView.getText().toString());
        // The voice entry's time of 30 is shown as 30 followed by two apostrophes.
        assertEquals("30''", ((VoiceViewHolder) holder(2)).durationView.getText().toString());
        assertEquals("student4", ((HomeWorkItemViewHolder) holder(3)).nameView.getText().toString());
    }

    @Test
    public void answersOfAnotherTypeDoNotBreakTheList() {
        // Types 3 and 0 are not among the types the first test maps to rows; the list must still
        // lay out, and the text row at index 2 must still bind its content.
        show(answer(1, 3, "odd"), answer(2, 0, "none"), answer(3, 9, "done"));

        assertEquals("done", ((HomeWorkItemViewHolder) holder(2)).contentView.getText().toString());
    }

    @Test
    public void homeworkWithoutAnswersShowsAFooterDownToTheScreenBottom() {
        // The static screen height is saved and restored in finally, so the 2000 set here does not
        // leak into other tests in the same process.
        int screenHeight = AppContext.screenHeight;
        AppContext.screenHeight = 2000;
        try {
            adapter.setListOffset(400);
            show(answer(0, -1, null));

            assertTrue(holder(0) instanceof AssignmentListAdapter.EmptyFootHolder);
            int minimum = StringUtils2.dip2px(activity, 280);
            // With a screen height of 2000 and a list offset of 400, the footer is expected to be
            // 2000 - 400 = 1600 pixels tall, unless 280 dp in this device's pixels is larger, in
            // which case that minimum wins.
            assertEquals(Math.max(1600, minimum),
                    ((AssignmentListAdapter.EmptyFootHolder) holder(0)).layoutParams.height);
        } finally {
            AppContext.screenHeight = screenHeight;
        }
    }

    @Test
    public void relativePictureAddressesAfterAFullOneTakeItsHost() {
        // The test keeps its own reference to the photo list so it can read the URLs back after
        // binding, which shows the adapter changed these same beans.
        CommentEntry pictures = answer(5, 4, "");
        List<CommentEntry.HomeWorkPhotoBean> photos = new ArrayList<>(Arrays.asList(
                photo("Upload/Homework/first.jpg"),
                photo("P/Upload/Homework/a.jpg"),
                photo("Upload/Homework/b.jpg")));
        pictures.setCommentPhotos(photos);
        show(pictures);

        // The first address, with nothing before it, is unchanged; the second keeps its P/ prefix,
        // and the third, written like the first, gains that prefix from the entry before it.
        assertEquals("Upload/Homework/first.jpg", photos.get(0).getUrl());
        assertEquals("P/Upload/Homework/a.jpg", photos.get(1).getUrl());
        assertEquals("P/Upload/Homework/b.jpg", photos.get(2).getUrl());
    }
}
