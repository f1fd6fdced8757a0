/*
 * Filters a list of classes supplied by the caller and opens the chosen level's content screen.
 * The filter runs when the user types a keyword and submits it from the keyboard. initViews reads
 * the classList extra, sets up the result list and registers listeners. setupListeners runs
 * filterClasses when the search key is pressed and shows or hides the clear button as the text
 * changes. searchResults is shared state: the search action replaces it, the item click reads from
 * it by position, and the clear button empties it. All matching happens in memory, with no network
 * request.
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.bean.HomeListBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.view.adapter.BaseRecyclerAdapter2;
import com.ixnolia.app.view.adapter.SearchResultAdapter;
import com.ixnolia.app.view.base.BaseAppCompatActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ClassSearchActivity extends BaseAppCompatActivity implements
		OnClickListener {

	@Bind(R.id.cancel_btn_tv)
	TextView cancelTv;
	@Bind(R.id.edit_content_tv)
	EditText contentEdit;
	@Bind(R.id.iv_clear_search)
	ImageView clearSearchImv;
	@Bind(R.id.recyclerview)
	XRecyclerView mRecyclerView;
	@Bind(R.id.error_layout)
	EmptyLayout mErrorLayout;
	
	/**
	 * Replaced in initViews by the classList extra, which is null if the caller passed none.
	 */
	private List<HomeListBean> classList = new ArrayList<>();
	/**
	 * Holds the rows currently shown, so adapter positions index straight into it.
	 */
	private List<HomeListBean> searchResults = new ArrayList<>();
	
	private SearchResultAdapter adapter;
	private ClassSearchActivity self;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_search_layout);
		ButterKnife.bind(this);
		self = this;
		StatusBarUtil
				.with(this)
				.setColor(getResources().getColor(R.color.white))
				.init();

		StatusBarUtil.setStatusBarStyle(this, true, Color.LTGRAY, true);

		initViews();
		applyFonts();
		ActivityStack.getInstance().push(this);
	}

	private void applyFonts() {
		TextView[] views = { cancelTv };
		for (int i = 0; i < views.length; i++) {
			FontHelper.getInstance(this).applyTypeface(views[i]);
		}
		FontHelper.getInstance(this).applyTypeface(contentEdit);
	}

	private void initViews() {
		classList = getIntent().getParcelableArrayListExtra("classList");
		adapter = new SearchResultAdapter(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setTextTypeface(FontHelper.getInstance(this).typeface);
		mRecyclerView.setPullRefreshEnabled(false);
		mRecyclerView.setLoadingMoreEnabled(false);
		mRecyclerView.setAdapter(adapter);
		
		// Starts as GONE, but the watcher later switches only between INVISIBLE and VISIBLE. Once
		// text has been typed and cleared, the button keeps its space in the layout.
		clearSearchImv.setVisibility(View.GONE);
		clearSearchImv.setOnClickListener(this);
		// Clicks on the edit field reach onClick but fall to the default branch.
		contentEdit.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		setupListeners();
		NetworkUtils2.showSoftInputDelayed(contentEdit, 500L);
		adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Taps that the guard reports as fast repeats for this view id are ignored, so the
				// level screen is not opened twice.
				if (DoubleClickGuard.isFastDoubleClick(view.getId())) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("levelName", searchResults.get(position).getLevelName());
				intent.putExtra("leveId", searchResults.get(position).getLevelId());
				intent.putExtra("classId", searchResults.get(position).getClassId());
				intent.setClass(self, LevelContentActivity.class);
				ClassSearchActivity.this.startActivity(intent);
			}
		});
		
		
	}

	private void setupListeners() {
		contentEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard search action runs the filter, and it returns true to consume
				// the action. Other actions return false and are left to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keywords = contentEdit.getText().toString().trim();
					searchResults = filterClasses(keywords);
					if (searchResults != null && searchResults.size() > 0) {
						// Matches hide the error view through its visibility rather than
						// setErrorType. No matches switch it to the no-data state with a message,
						// and the adapter keeps its previous rows.
						mErrorLayout.setVisibility(View.GONE);
						adapter.setData(searchResults);
					} else {
						mErrorLayout.setErrorType(EmptyLayout.NODATA);
						mErrorLayout.setErrorMessage("暂无内容～");
					}
					return true;
				}
				return false;
			}
		});
		
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				clearSearchImv.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE
						: View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private List<HomeListBean> filterClasses(String keywords) {
		List<HomeListBean> classs = new ArrayList<>();
		for (HomeListBean infos : classList) {
			// A class matches when its level name contains the keyword in all-lowercase or
			// all-uppercase form. For example, the keyword "Ab" is tested as "ab" and as "AB", so
			// "abc" and "ABC" both match. An empty keyword matches every class, because every
			// string contains the empty string.
			if (infos.getLevelName().toString().contains(keywords.toLowerCase())
					|| infos.getLevelName().toString()
							.contains(keywords.toUpperCase())) {
				classs.add(infos);
			}
		}
		return classs;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn_tv:
			finish();
			break;
		case R.id.iv_clear_search:
			// setText fires the watcher, which makes the clear button INVISIBLE. The result list
			// is then emptied and the adapter is given the empty list.
			contentEdit.setText("");
			searchResults.clear();
			adapter.setData(searchResults);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().finishIfFinishing(this);
	}
}
