/*
 * Shows a picture book's pages with their dubbing results in a list that cannot be refreshed or
 * paged. onCreate binds the views, installs the toolbar as the action bar and calls loadBookData.
 * loadBookData reads the intent extras, starts a download for every dubbing audio, and merges the
 * page JSON with the dubbing entries by content_id into pictureBooks before handing that list to
 * PictureBookAdapter. The activity registers on ActivityStack in onCreate; onDestroy resets the
 * shared AudioPlayer2 and hands the activity back.
 */
package com.ixnolia.app.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.PictureBookBean;
import com.ixnolia.app.bean.StudentPicBookTapeListBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.download.AudioDownloader;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.view.adapter.PictureBookAdapter;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicBookDubbingDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    @Bind(R.id.toolbar_left_img)
    ImageView toolbarLeftImg;
    @Bind(R.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @Bind(R.id.toolbar_right_img)
    ImageView toolbarRightImg;
    @Bind(R.id.toolbar_right_tv)
    TextView toolbarRightTv;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;


    private PictureBookAdapter adapter;

    public static PicBookDubbingDetailsActivity instance;
    /**
     * Dubbing entries from the serializable "dubList" extra; used by the download loop and by the
     * content_id match.
     */
    private List<StudentPicBookTapeListBean.DataBean.ListBean.DubListBean> dubList;
    private String bookJson;
    /**
     * Taken from AppContext when the activity is constructed; every dubbing download targets this
     * directory.
     */
    private String audioBaseUrl = AppContext.getInstance().picBooksDir;
    /**
     * Starts empty and is only cleared or replaced by a new list, so it is never null when the
     * adapter receives it.
     */
    private List<PictureBookBean> pictureBooks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_book_dubbing_details);
        StatusBarUtil.with(this).setColor(getResources().getColor(R.color.white)).init();
        ButterKnife.bind(this);
        // The bound toolbar becomes the support action bar; display options are set only when
        // getSupportActionBar returns one.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(16);
        }
        // loadBookData uses the bound views, so it must run after bind.
        loadBookData();
        applyTypefaces();
        // -3355444 is light gray (0xFFCCCCCC)
        StatusBarUtil.setStatusBar(this, true, -3355444, true);

        ActivityStack.getInstance().push(this);

    }

    private void loadBookData() {
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarRightImg.setVisibility(View.GONE);
        toolbarRightTv.setVisibility(View.GONE);
        String pictureBookTitle = getIntent().getStringExtra("pictureBookTitle");
        toolbarTitleTv.setText(pictureBookTitle);
        toolbarLeftImg.setOnClickListener(this);

        // download every dubbing audio into the picture book directory
        dubList = (List<StudentPicBookTapeListBean.DataBean.ListBean.DubListBean>) getIntent().getSerializableExtra("dubList");
        // The "dubList" extra is required, since size() is called on it; each entry's
        // dubbing_audio is queued on the shared AudioDownloader with picBooksDir as target.
        for (int i = 0;i<dubList.size();i++){
            LogUtils.info("dubListBeans==" + dubList.get(i).getDubbing_audio());
            AudioDownloader.getInstance().download(dubList.get(i).getDubbing_audio(),audioBaseUrl);
        }


        bookJson = getIntent().getStringExtra("pictureBookJsonStr");
        // Without page JSON, pictureBooks stays empty and the list shows no rows.
        if (!TextUtils.isEmpty(bookJson)) {
            try {
                if (pictureBooks == null) {
                    pictureBooks = new ArrayList<PictureBookBean>();
                } else {
                    pictureBooks.clear();
                }
                // Each array element becomes one PictureBookBean in the same order, so a row's
                // position equals its page index.
                JSONArray picBookContentList = new JSONArray(bookJson);
                LogUtils.log("indexxxx222", picBookContentList.length() + "__");
                if (picBookContentList.length() > 0) {
                    for (int i = 0; i < picBookContentList.length(); i++) {
                        PictureBookBean book = new PictureBookBean();
                        JSONObject contentJsonObject = picBookContentList.optJSONObject(i);
                        List<String> audioList = new ArrayList<>();
                        JSONArray audios = contentJsonObject.optJSONArray("audios");
                        if (audios != null && audios.length() > 0) {
                            for (int j = 0; j < audios.length(); j++) {
                                // Audio names get an "audios/" prefix: ["p1.mp3","p2.mp3"] becomes
                                // ["audios/p1.mp3","audios/p2.mp3"]; a missing or empty "audios"
                                // array gives an empty list.
                                audioList.add("audios" + "/" + audios.optString(j));
                            }
                        }
                        LogUtils.log("indexxxx11", audioList.size() + "___");
                        book.setAudios(audioList);
                        // optInt yields 0 when "content_id" is absent.
                        int content_id = contentJsonObject.optInt("content_id");
                        // Every dubbing entry is compared; when several share the content_id the
                        // last one's fields win, and a page with no match keeps only its audios.
                        for (int j = 0; j < dubList.size();j++){
                            if (dubList.get(j).getContent_id() == content_id){
                                book.setContent_id(content_id);
                                book.setContent_text(dubList.get(j).getContent_text());
                                book.setDubbing_audio(dubList.get(j).getDubbing_audio());
                                book.setJsonStr(dubList.get(j).getJsonStr());
                                book.setScore(dubList.get(j).getScore());
                                book.setDubbing_text(dubList.get(j).getDubbing_text());
                            }
                        }
                        pictureBooks.add(book);
                    }
                }
            } catch (JSONException e) {
                // A parse failure stops the loop, so pictureBooks keeps the pages added before it;
                // a non-object element makes optJSONObject return null and the resulting exception
                // lands in the second handler.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //RecycleView设置
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
        // Both paging and pull refresh are off, since all data comes from the intent.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        adapter = new PictureBookAdapter(this);
        mRecyclerView.setAdapter(adapter);

        adapter.setData(pictureBooks);
    }

    /**
     * Gives the toolbar title and hidden right text the FontHelper typeface.
     */
    private void applyTypefaces() {
        TextView[] textViews = new TextView[]{
                toolbarTitleTv, toolbarRightTv
        };
        int i = 0;
        while (i < textViews.length) {
            FontHelper.getInstance(this).applyTypeface(textViews[i]);
            i++;
        }


    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; it finishes the activity.
        switch (v.getId()) {
            case R.id.toolbar_left_img:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resets the shared AudioPlayer2 singleton before the activity is handed back to
        // ActivityStack.
        AudioPlayer2.getInstance().reset();
        ActivityStack.getInstance().finishIfFinishing(this);
    }
}
