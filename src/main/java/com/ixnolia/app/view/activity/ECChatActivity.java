/*
 * Chat screen that hosts a ChatFragment, passes it the Intent extras, and saves a per-peer value
 * to Realm when the user leaves. onCreate sets the layout, binds the toolbar views, styles the
 * status bar, starts push, and calls setupViews, which builds the fragment's arguments and shows a
 * right toolbar icon only when the "type" extra is 2. That icon opens GroupDetailActivity, passing
 * the same "fid", "classId" and "toUserName" extras. The toolbar back icon and the hardware back
 * key both go through saveUsernameAndFinish. That method reads a count from the TxtCountBean also
 * put into the fragment's arguments and writes it to the RealmBean row keyed by "fid".
 */
package com.ixnolia.app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.RealmBean;
import com.ixnolia.app.common.ActivityStack;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.common.RealmHelper;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StatusBarUtil;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.fragment.ChatFragment;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.bean.TxtCountBean;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.umeng.message.PushAgent;

import io.realm.Realm;
import io.realm.RealmResults;

public class ECChatActivity extends EaseBaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and nulled in onDestroy; onClick uses it as the Context for the
	 * GroupDetailActivity Intent.
	 */
	public ECChatActivity self;

	@Bind(R.id.toolbar_left_img)
	ImageView toolbar_left_img;
	@Bind(R.id.toolbar_title_tv)
	TextView toolbarTitleTv;

	@Bind(R.id.toolbar_right_img)
	ImageView toolbarRightImg;
	/**
	 * Written by saveUsernameAndFinish before its transactions run, so the anonymous
	 * Realm.Transaction reads the current value from this field.
	 */
	private String count;
	private TxtCountBean countBean;
	/**
	 * Opened at the start of each saveUsernameAndFinish call and closed before finish().
	 */
	private Realm realm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity);
		// Must come after setContentView: the bound ids are looked up in frame_activity, and a
		// missing id makes binding throw.
		ButterKnife.bind((android.app.Activity) this);
		self = this;
		StatusBarUtil.with(this).setColor(getResources().getColor(R.color.white)).init();
		StatusBarUtil.setStatusBarMode(this, true, 0xFFCCCCCC, true);
		PushAgent.getInstance(this).onAppStart();
		setupViews();
		applyFonts();
		// Registered in ActivityStack here; onDestroy hands the same instance back through
		// finishIfFinishing.
		ActivityStack.getInstance().push(this);
	}

	/**
	 * Applies the FontHelper typeface to the title. The EditText array is empty, so only the title
	 * changes.
	 */
	private void applyFonts() {
		TextView[] textList = new TextView[]{
				toolbarTitleTv
		};
		EditText[] editList = new EditText[]{
		};
		for (int i = 0; i < textList.length; i++) {
			FontHelper.getInstance(this).applyTypeface(textList[i]);
		}
		for (int i = 0; i < editList.length; i++) {
			FontHelper.getInstance(this).applyTypeface(editList[i]);
		}
	}
	
	public void setupViews() {
		toolbar_left_img.setOnClickListener(this);
		// Created before the arguments are built so that the "txtBean" argument and
		// saveUsernameAndFinish refer to this one field.
		countBean = new TxtCountBean();
        ChatFragment chatFragment = new ChatFragment();
        //传入参数
        Bundle args = new Bundle();
        // "type" defaults to 0 when absent. The value 2 also decides below whether the right icon
        // appears.
        args.putInt("chatType", getIntent().getIntExtra("type", 0));
        args.putString("userId", getIntent().getStringExtra("fid"));
        args.putString("classId", getIntent().getStringExtra("classId"));
        args.putString("toUserName", getIntent().getStringExtra("toUserName"));
        args.putString("toGender", getIntent().getStringExtra("toGender"));
        args.putString("toAvatar", getIntent().getStringExtra("toAvatar"));
        args.putString("teacherId", AppContext.getInstance().loadUser().getTeacherId());
        args.putString("toId", "");
        args.putBoolean("isShare", getIntent().getBooleanExtra("isShare", false));
        args.putBoolean("isChooseShare", getIntent().getBooleanExtra("isChooseShare", false));
		args.putSerializable("share", getIntent().getSerializableExtra("share"));
		args.putString("shareExt", getIntent().getStringExtra("shareExt"));
        args.putSerializable("txtBean", countBean);
        chatFragment.setArguments(args);
        // Adds the fragment into the id_content container of frame_activity.
        getSupportFragmentManager().beginTransaction().add(R.id.id_content, chatFragment).commit();
        toolbarTitleTv.setText(getIntent().getStringExtra("toUserName"));
        // Example: type 2 shows class_list_icon and makes it clickable. Type 0 or any other value
        // hides it.
        if (getIntent().getIntExtra("type", 0) == 2) {
			toolbarRightImg.setVisibility(View.VISIBLE);
			toolbarRightImg.setOnClickListener(this);
			toolbarRightImg.setImageResource(R.drawable.class_list_icon);
		}else{
			toolbarRightImg.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toolbar_left_img:
			saveUsernameAndFinish();
			break;
		case R.id.toolbar_right_img:
		    EMClient.getInstance().groupManager().getGroup(getIntent().getStringExtra("fid"));
            // Passes "fid" as "groupId", along with "classId" for the student request and
            // "toUserName" for the title of the next screen.
            Intent intent = new Intent();
            intent.putExtra("groupId", getIntent().getStringExtra("fid"));
            intent.putExtra("classId", getIntent().getStringExtra("classId"));
            intent.putExtra("toUserName", getIntent().getStringExtra("toUserName"));
            intent.setClass(self, GroupDetailActivity.class);
            startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true so the default back handling does not finish the activity before the Realm
		// write runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveUsernameAndFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void saveUsernameAndFinish() {
		count = countBean.getCount();
		realm = Realm.getDefaultInstance();
		// Loads every RealmBean row and scans it for a userid equal to "fid". isExits records
		// whether a match was found.
		RealmResults results = RealmHelper.with(realm).queryAll(RealmBean.class);
		LogUtils.debug(results.toString() + "size=====" + results.size());
		boolean isExits = false;
		for (Object item : results) {
			RealmBean realmBean = (RealmBean) item;
			if (realmBean.getUserid().equals(getIntent().getStringExtra("fid"))) {
				realmBean.getUsername();
				isExits = true;
				break;
			}
		}
		// Four cases. A non-empty count with an existing row updates the username, and with no row
		// inserts a new one. An empty count with an existing row sets the username to "", and with
		// no row does nothing.
		if (!StringUtils2.isEmpty(count)) {
			if (isExits) {
				realm.executeTransaction(new Realm.Transaction() {
					@Override
					public void execute(Realm realm) {
						// Looks the row up again inside the transaction by the "userid" field;
						// findFirst returns the first matching row.
						RealmBean result = (RealmBean) realm.where(RealmBean.class).equalTo("userid", getIntent().getStringExtra("fid")).findFirst();
						result.setUsername(count);
					}
				});
				} else {
				RealmBean realmBean = new RealmBean();
				realmBean.setUsername(count);
				realmBean.setUserid(getIntent().getStringExtra("fid"));
				RealmHelper.with(realm).insert(realmBean);
			}
		} else {
			if (isExits) {
				realm.executeTransaction(new Realm.Transaction() {
					@Override
					public void execute(Realm realm) {
						RealmBean result = (RealmBean) realm.where(RealmBean.class).equalTo("userid", getIntent().getStringExtra("fid")).findFirst();
						result.setUsername("");
					}
				});
			}
		}
		// Closes this call's Realm instance before leaving, since each call opens its own.
		realm.close();
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		self = null;
		ActivityStack.getInstance().finishIfFinishing(this);
	}
}
