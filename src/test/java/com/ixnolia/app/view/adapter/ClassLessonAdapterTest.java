/*
 * Builds one lesson bean and passes it through ClassLessonAdapter into a RecyclerView. The view is
 * measured and laid out at a fixed 800 x 2000 px so that its first holder is created and bound.
 * The test then reads that card's time text and the layout params of its layout view, which the
 * xhdpi qualifier makes twice their dp size.
 */
package com.ixnolia.app.view.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.ClassListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A lesson card shows its start day as "上课时间MM月dd日" and is sized in dp (phone, density 2). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, qualifiers = "xhdpi")
public class ClassLessonAdapterTest {

    @Test
    public void cardShowsStartDayAndPhoneSizeInDp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar start = Calendar.getInstance();
        // The calendar is set in the JVM's default time zone, so the expected "03月05日" holds as
        // long as the adapter formats in that same zone. Milliseconds keep whatever the clock had,
        // but the division by 1000 below drops them.
        start.set(2021, Calendar.MARCH, 5, 10, 0, 0);
        ClassListBean lesson = new ClassListBean();
        lesson.setLevel_name("L1");
        // The adapter is given seconds cast to an int; a timestamp of this size is about 1.6
        // billion seconds, well inside the int range.
        lesson.setActivity_start((int) (start.getTimeInMillis() / 1000L));
        List<ClassListBean> lessons = new ArrayList<>();
        lessons.add(lesson);

        ClassLessonAdapter adapter = new ClassLessonAdapter(activity);
        adapter.setData(lessons);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // RecyclerView creates no view holders until it has had an exact measure and layout pass,
        // and without them findViewHolderForAdapterPosition would return null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 800, 2000);

        // Position 0 is the first card, which is the only one whose leading margin the assertion
        // below expects.
        View card = recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("上课时间03月05日", ((TextView) card.findViewById(R.id.time_tv)).getText().toString());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) card.findViewById(R.id.layout).getLayoutParams();
        // 96 x 280 dp with a 12 dp leading margin on the first card, at density 2
        assertEquals(192, lp.width);
        assertEquals(560, lp.height);
        assertEquals(24, lp.leftMargin);
    }
}
