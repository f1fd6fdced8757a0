/*
 * Shows the end screen of a picture book: a horizontal list of recommended books, built from the
 * "pictureBookList" extra, plus a reread button and a back-home button. Tapping a listed book that
 * has a non-empty URL finishes any open BookStartActivity, then starts a new one with that book's
 * fields and the whole list. Reread reopens BookPreview1Activity with the current title and path.
 * onCreate registers views in viewIds, which onDestroy hands to BitmapRecycler before clearing the
 * map.
 */
package com.ixnolia.app.picturebook.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.PicBookMateralListBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.picturebook.adapter.BookEndAdapter;
import com.ixnolia.app.util2.BitmapRecycler;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.PackageUtil;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图画书 推荐绘本
 */
public class BookEndActivity extends BaseActivity implements OnClickListener {

	private String bookTitle, bookPath;
	private List<PicBookMateralListBean.DataBean.ListBean> bookList;

	/**
	 * Filled at the end of onCreate and passed to BitmapRecycler.recycleViews in onDestroy. After
	 * that it is set to null, so it must not be used once the activity is destroyed.
	 */
	public Map<View, int[]> viewIds = new HashMap<View, int[]>();

	private RecyclerView recyclerView;
	private BookEndAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.book_end_layout);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		PackageUtil.setupWindow(this);

		ImageView bgView = (ImageView) findViewById(R.id.picture_book_bg);
		TextView send = (TextView) findViewById(R.id.reread_btn);
		TextView cancel = (TextView) findViewById(R.id.backhome_btn);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

		FontHelper.getInstance(this).applyTypeface(send);
		FontHelper.getInstance(this).applyTypeface(cancel);

		// 背景
		BitmapUtil.loadImage(this, bgView, R.drawable.picture_book_bg);
		send.setOnClickListener(this);
		cancel.setOnClickListener(this);
		bookTitle = getIntent().getStringExtra("pictureBookTitle");
		bookPath = getIntent().getStringExtra("pictureBookPath");
		// Null when the extra is absent. The click handler checks for null before indexing, and
		// the same list is forwarded in every outgoing intent.
		bookList = getIntent().getParcelableArrayListExtra("pictureBookList");

		adapter = new BookEndAdapter(this, bookTitle);
		LinearLayoutManager ms = new LinearLayoutManager(this);
		ms.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(ms);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int i) {
				// Taps outside the list are ignored; for example, position 3 with a three-item
				// list does nothing. Items whose URL is null or empty are ignored too, and the
				// screen stays open.
				if (bookList != null && i < bookList.size()) {
					if(!TextUtils.isEmpty(bookList.get(i).getUrl())){
						if (bookList != null) {
							if (BookStartActivity.instance != null) {
								BookStartActivity.instance.finish();
							}
							Intent intent = new Intent();
							intent.putExtra("pictureBookTitle", bookList.get(i).getMaterial_name());
							intent.putExtra("downloadUrl", bookList.get(i).getUrl());
							intent.putExtra("pictureBookCover", bookList.get(i).getPicbook_image());
							intent.putExtra("collectionState", bookList.get(i).getCollection());
							intent.putExtra("materialId", bookList.get(i).getMaterial_id());
							intent.putExtra("materialType", bookList.get(i).getMaterial_type());
							intent.putParcelableArrayListExtra("pictureBookList", (ArrayList<? extends Parcelable>) bookList);
							intent.setClass(BookEndActivity.this, BookStartActivity.class);
							startActivity(intent);
						}
						// This call sits inside the URL check, so the screen closes only when a
						// book was actually launched.
						BookEndActivity.this.finish();
					}
				}
			}
		});
		// Data is set after the listener is attached, so every bound item already uses it.
		adapter.setData(bookList);

		// 加入栈
		ActivityStack.getInstance().push(this);

		viewIds.put(bgView, null);
		// The background view has no child ids, while the list registers the picture_book_icon id
		// for recycling.
		viewIds.put(recyclerView, new int[]{R.id.picture_book_icon});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reread_btn:
			// Sends the title, path and list back to BookPreview1Activity, then closes this
			// screen.
			Intent intent = new Intent();
			intent.putExtra("pictureBookTitle", bookTitle);
			intent.putExtra("pictureBookPath", bookPath);
			intent.putParcelableArrayListExtra("pictureBookList", (ArrayList<? extends Parcelable>) bookList);
			intent.setClass(BookEndActivity.this, BookPreview1Activity.class);
			startActivity(intent);
			BookEndActivity.this.finish();
			break;
		case R.id.backhome_btn:
			// Finishes the preview and start screens if their static instances are still set, then
			// this one.
			if (BookPreview1Activity.instance != null) {
				BookPreview1Activity.instance.finish();
			}
			if (BookStartActivity.instance != null) {
				BookStartActivity.instance.finish();
			}
			BookEndActivity.this.finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放
		BitmapRecycler.recycleViews(viewIds);
		viewIds.clear();
		// After this line, any later access to viewIds throws a NullPointerException.
		viewIds = null;

		// 移出栈
		ActivityStack.getInstance().finishIfFinishing(this);
	}
}
