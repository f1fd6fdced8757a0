package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.OldWorkScreens.await;
import static com.ixnolia.app.StandIn.logIn;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.application.AppContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** A week's homework page: the homework with its answers and reply count, and the week's letter tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class HomeWorkActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    @Test
    public void showsTheWeeksHomeworkWithItsAnswersAndItsLetter() throws Exception {
        logIn();
        Bundle data = new Bundle();
        data.putString("weekly_id", "801");
        data.putString("class_id", "11");
        data.putString("question_id", "701");
        data.putInt("weekly_is_send", 1);
        data.putInt("work_exist", 1);
        data.putInt("weekly_exist_content", 1);
        data.putString("weekly_title", "Week 2 letter");
        data.putString("teach_week", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeWorkActivity.class).putExtra("data", data);
        HomeWorkActivity activity = Robolectric.buildActivity(HomeWorkActivity.class, intent).setup().get();
        View root = activity.findViewById(android.R.id.content);
        await(root, "Read the animal cards with your parents.");
        await(root, "已回复：1/2");
        await(root, "Amy read all six cards.");

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        final WebView letter = activity.findViewById(R.id.webview);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(letter).getLastLoadedUrl() != null;
            }
        });
        assertTrue(shadowOf(letter).getLastLoadedUrl().contains("/h5/weekly/801.html?weekly_id=801&token="));
    }
}
