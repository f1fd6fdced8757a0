// Stand-in for EaseUI's imagepicker VideoGridActivity (the app's customized EaseUI chat module is not part of the project).
package com.hyphenate.easeui.imagepicker.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hyphenate.easeui.imagepicker.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick videos from the device's media store, newest first. "确定" returns them with
 * result code RESULT_CODE_ITEMS and the list (ArrayList of VideoItem) under EXTRA_RESULT_ITEMS.
 */
public class VideoGridActivity extends Activity {

    public static final int RESULT_CODE_ITEMS = 1003;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private final List<VideoItem> videos = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadVideos();
        List<String> labels = new ArrayList<>();
        for (VideoItem video : videos) {
            labels.add(video.name + "  " + (video.timeLong / 1000) + "s  " + (video.size / 1024) + "KB");
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<VideoItem> picked = new ArrayList<>();
                for (int i = 0; i < videos.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        picked.add(videos.get(i));
                    }
                }
                setResult(RESULT_CODE_ITEMS, new Intent().putExtra(EXTRA_RESULT_ITEMS, picked));
                finish();
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    private void loadVideos() {
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                VideoItem item = new VideoItem();
                item.path = cursor.getString(0);
                item.name = cursor.getString(1);
                item.timeLong = cursor.getLong(2);
                item.size = cursor.getLong(3);
                videos.add(item);
            }
        } finally {
            cursor.close();
        }
    }
}
