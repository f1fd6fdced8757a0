/*
 * Covers the address book, material search and class search screens against the StandIn server. A
 * teacher's class list leads to a class's students, whose phone button dials after a confirm
 * dialog. The address book's search header filters the loaded classes locally. Material search
 * keeps a history and opens videos and PDFs. Class search filters a grid passed in by level. Each
 * screen a tap starts is read through TeacherSession.nextScreen and then built by hand with
 * Robolectric.
 */
package com.ixnolia.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.AddressBookClassListsBean;
import com.ixnolia.app.bean.HomeListBean;
import com.ixnolia.app.ui.empty.EmptyLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Address book and calling a parent, searching materials and searching classes by level. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AddressBookAndSearchTest {

    @BeforeClass
    public static void server() throws Exception {
        // Called only for its side effect; the returned URL is not used here.
        StandIn.url();
    }

    /**
     * Fills the search box and fires its editor search action, the same path as the keyboard's
     * search key.
     */
    private static void search(SearchActivity screen, String keyword) {
        EditText box = screen.findViewById(R.id.edit_content_tv);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static View row(RecyclerView list, String text) throws Exception {
        // Waits until the text appears, then returns its direct parent as the row. Unlike
        // ActionActivityTest.row, this assumes the text view sits exactly one level under the row.
        StandIn.await(() -> StandIn.findText(list, text) != null);
        return (View) StandIn.findText(list, text).getParent();
    }

    @Test
    public void addressBookListsClassesAndAStudentRowDialsTheParent() throws Exception {
        StandIn.logIn();
        // as the Me tab's "my address book" row opens it
        Intent book = new Intent(RuntimeEnvironment.getApplication(), ClassChatListActivity.class).putExtra("isShowHead", true);
        ClassChatListActivity classes = Robolectric.buildActivity(ClassChatListActivity.class, book).setup().get();
        RecyclerView list = classes.findViewById(R.id.recyclerview);
        // The Sunflower Class row must carry its member-count label.
        assertNotNull(StandIn.findText(row(list, "Sunflower Class"), "2人"));
        // Tapping a class opens its students. The intent carries the seeded id of Maple Class, 12.
        row(list, "Maple Class").performClick();
        Intent group = TeacherSession.nextScreen();
        assertEquals(GroupDetailActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("12", group.getStringExtra("classId"));

        // Granted up front so that the dial path below does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        GroupDetailActivity students = Robolectric.buildActivity(GroupDetailActivity.class, group).setup().get();
        View call = row(students.findViewById(R.id.recyclerview), "Cora").findViewById(R.id.call_phone_imv);
        // The icon must be laid out, visible and with a real size, not only present in the view
        // tree.
        assertTrue(call.isShown() && call.getWidth() > 0 && call.getHeight() > 0);
        call.performClick();
        // Confirming the dialog dials the parent number the seed gives for Cora.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_bt).performClick();
        Intent dial = TeacherSession.nextScreen();
        assertEquals("tel:13900000013", dial.getDataString());

        // the search header looks through the loaded classes locally
        classes.findViewById(R.id.search_rlayout).performClick();
        Intent find = TeacherSession.nextScreen();
        // The flag marks this search as local, over the classes already loaded.
        assertTrue(find.getBooleanExtra("isAddressBookSearch", false));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, find).setup().get();
        search(search, "Am");
        RecyclerView found = search.findViewById(R.id.recyclerview);
        row(found, "Amy");
        // Only names matching the keyword remain: Amy is shown and Ben is not.
        assertNull(StandIn.findText(found, "Ben"));
    }

    @Test
    public void addressBookSearchOfATeacherWithoutClassesFindsNothing() throws Exception {
        StandIn.logIn();
        // as the address book's search header opens it when student_lists gave no classes
        AddressBookClassListsBean none = new AddressBookClassListsBean();
        // An empty but non-null list, so the search has no classes to look through.
        none.setData(new ArrayList<>());
        Intent find = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("isAddressBookSearch", true).putExtra("addressBookClassListsBean", none);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, find).setup().get();
        search(search, "Am");
        // Searching no classes leaves the layout in NODATA, not in an error state.
        assertEquals(EmptyLayout.NODATA, ((EmptyLayout) search.findViewById(R.id.error_layout)).getErrorState());
    }

    @Test
    public void studentsOfAClassNotTheTeachersAreRefused() throws Exception {
        StandIn.logIn();
        // Class 99 is not one of the teacher's classes, so the screen must end in NETWORK_ERROR.
        Intent group = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("classId", "99");
        GroupDetailActivity students = Robolectric.buildActivity(GroupDetailActivity.class, group).setup().get();
        EmptyLayout error = students.findViewById(R.id.error_layout);
        StandIn.await(() -> error.getErrorState() == EmptyLayout.NETWORK_ERROR);
    }

    @Test
    public void materialSearchShowsMatchesKeepsTheKeywordAndOpensTheMedia() throws Exception {
        StandIn.logIn();
        // Opened without extras, SearchActivity searches materials on the server.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(search, "phonics");
        RecyclerView results = search.findViewById(R.id.recyclerview);
        View video = row(results, "Phonics Video B");
        assertNotNull(StandIn.findText(results, "Phonics Song A"));
        assertNull(StandIn.findText(results, "Colours Handbook"));
        SharedPreferences history = search.getSharedPreferences(SearchActivity.SEARCH_HISTORY_KEY, 0);
        // The keyword is saved at the start of the history string, followed by the separator.
        assertTrue(history.getString(SearchActivity.SEARCH_HISTORY_KEY, "").startsWith("phonics<&&>"));

        video.performClick();
        Intent player = TeacherSession.nextScreen();
        assertEquals(com.ixnolia.app.player.view.VideoPlayerActivity.class.getName(), player.getComponent().getClassName());

        // a PDF material is downloaded from the server and opened in the reader
        search(search, "colours");
        // Tapping the PDF row starts the reader, which the test builds from the intent that was
        // started.
        row(results, "Colours Handbook").performClick();
        MyMuPDFActivity reader = Robolectric.buildActivity(MyMuPDFActivity.class,
                TeacherSession.started(MyMuPDFActivity.class)).setup().get();
        // The reader shows page one of two, so the downloaded file opened as a two-page document.
        assertNotNull(StandIn.findText(reader.getWindow().getDecorView(), "1 / 2"));

        search(search, "nothing like this");
        EmptyLayout empty = search.findViewById(R.id.error_layout);
        // A keyword with no matches ends in NODATA. The wait covers the server round trip.
        StandIn.await(() -> empty.getErrorState() == EmptyLayout.NODATA);
    }

    @Test
    public void classSearchFiltersByLevelAndOpensTheClassMenu() throws Exception {
        // The two classes are passed in directly and no login happens, so the search works only on
        // this list.
        ArrayList<HomeListBean> classes = new ArrayList<>();
        for (String[] c : new String[][]{{"11", "1", "Level 1"}, {"12", "2", "Level 2"}}) {
            HomeListBean bean = new HomeListBean();
            bean.setClassId(c[0]);
            bean.setLevelId(c[1]);
            bean.setLevelName(c[2]);
            classes.add(bean);
        }
        // as the home tab's "search class" passes its grid
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassSearchActivity.class).putParcelableArrayListExtra("classList", classes);
        ClassSearchActivity screen = Robolectric.buildActivity(ClassSearchActivity.class, intent).setup().get();
        EditText box = screen.findViewById(R.id.edit_content_tv);
        // The keyword 2 must leave only the Level 2 class.
        box.setText("2");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        row(list, "Level 2").performClick();
        assertNull(StandIn.findText(list, "Level 1"));
        Intent menu = TeacherSession.nextScreen();
        assertEquals(LevelContentActivity.class.getName(), menu.getComponent().getClassName());
        // The class menu receives the tapped class's id, 12.
        assertEquals("12", menu.getStringExtra("classId"));
    }
}
