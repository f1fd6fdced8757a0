/*
 * Binds recorded voice clips to rows that show a length label, a play bar whose width grows with
 * the clip length, and a delete control. Playback goes through the AudioPlayer2 singleton: its
 * playbackId holds this adapter's ownerIndex and its pendingSeek holds the row position. Because
 * of this, several adapters can share one player, and each animates only its own playing row.
 * Tapping a row either stops it or resets the player and plays that clip, preferring a copy cached
 * in the app cache directory. Each bind queues http clips for download into that directory.
 * Deletion goes through the adapter's own onClick and a confirm dialog. It then removes the bean
 * from the adapter data and from the activity's voiceItems.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.HomeWorkVoiceBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.download.FileDownloader;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.FileUtils2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.PublishHomeWorkActivity;

public class PublishHomeWorkVoiceAdapter extends
		BaseRecyclerAdapter2<HomeWorkVoiceBean> implements OnClickListener {
	/**
	 * Defaults to true, so delete controls show unless turned off.
	 */
	private boolean showDelete = true;
	private boolean editable;
	private Activity activity;
	/**
	 * Written into AudioPlayer2.playbackId so the player can tell which adapter's list owns the
	 * playing clip.
	 */
	private int ownerIndex = -1;
	/**
	 * Adds a grey background, vertical padding and a 12dp left indent to the play bar.
	 */
	private boolean highlighted;

	/**
	 * Read once at construction; used both as the download target and as the directory searched
	 * for cached copies.
	 */
	private final String voiceDir = AppContext.getInstance().cacheDir;

	public PublishHomeWorkVoiceAdapter(Activity activity, int ownerIndex,
			boolean highlighted) {
		super(activity, R.layout.publish_homework_voice_item);
		this.activity = activity;
		this.ownerIndex = ownerIndex;
		this.highlighted = highlighted;		
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	protected void convert(ItemViewHolder helper, final int pos,
			final HomeWorkVoiceBean bean) {
		final int position = pos;

		// 设置对应字体
		int[] res = new int[] { R.id.voice_whenlong_tv, R.id.delete_tv };
		for (int i = 0; i < res.length; i++) {
			TextView findView = helper.findView(res[i]);
			FontHelper.getInstance(context).applyTypeface(findView);
		}

		// Seconds followed by two single quotes, e.g. 12 becomes 12''.
		helper.setText(R.id.voice_whenlong_tv, bean.getVoiceTime() + "''");

		if (showDelete) {
			// The image control stays hidden but is still tagged; both controls route to this
			// adapter's onClick with the bean as tag.
			helper.setVisible(R.id.delete_img, false).setTagAndClickListener(
					R.id.delete_img, bean, this);
			helper.setVisible(R.id.delete_tv, true).setTagAndClickListener(
					R.id.delete_tv, bean, this);
		} else {
			helper.setVisible(R.id.delete_img, false);
			helper.setVisible(R.id.delete_tv, false);
		}

		RelativeLayout layout = helper.findView(R.id.voice_bg_layout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
				.getLayoutParams();
		int marginLeft = 0, defaultPadding = StringUtils2.dp2px(context, 12);
		// Transparent colour and zero padding in the else branch undo the highlighted styling on
		// recycled rows.
		if (highlighted) {
			marginLeft = StringUtils2.dp2px(context, 12);
			int padding = StringUtils2.dp2px(context, 10);

			layout.setPadding(0, padding, 0, padding);
			layout.setBackgroundColor(Color.parseColor("#F8F8F8"));
		} else {
			layout.setPadding(0, 0, 0, 0);
			layout.setBackgroundColor(Color.parseColor("#00000000"));
		}

		if (editable) {
			params.leftMargin = 0;

			// In edit mode the divider is hidden only under the last row; in read mode every row
			// shows it.
			if (pos < dataList.size() - 1) {
				helper.setVisible(R.id.view1, true);
			} else {
				helper.setVisible(R.id.view1, false);
			}

		} else {
			params.leftMargin = StringUtils2.dp2px(context, 15);
			helper.setVisible(R.id.view1, true);
		}

		int minWidth = 80;
		int maxWidth = 160;
		// Integer math in dp: 80 + 160 * seconds / 300, so a 30s clip gives 80 + 4800/300 = 96dp,
		// and a 300s clip gives 240dp.
		int width = minWidth + maxWidth * bean.getVoiceTime()
				/ (5 * 60);
		width = StringUtils2.dp2px(context, width);
		int height = StringUtils2.dp2px(context, 45);
		// A fresh params object replaces the bar's params on every bind, carrying the highlighted
		// left margin.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				height);
		lp.setMargins(marginLeft, 0, 0, 0);
		RelativeLayout playLayout = helper.findView(R.id.voice_layout);
		playLayout.setLayoutParams(lp);

		final ImageView aniImg = helper.findView(R.id.voice_ani_img);// 动画视图
		// Reattaches the animation when a recycled row comes back into view while its clip is
		// still playing.
		if (AudioPlayer2.getInstance().playing
				&& AudioPlayer2.getInstance().playbackId == ownerIndex
				&& AudioPlayer2.getInstance().pendingSeek == position) {
			AudioPlayer2.getInstance().setAnimationView(
					aniImg, 0);
		}

		final String voicePath = bean.getVoicePath();

		helper.setOnClickListener(R.id.voice_layout, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils2.isEmpty(voicePath)) {
					return;
				}
				// Tapping the row that is playing clears both markers to -1 and resets the player.
				// Tapping any other row stops current playback, claims the markers, then plays.
				if (AudioPlayer2.getInstance().playbackId == ownerIndex
						&& AudioPlayer2.getInstance().pendingSeek == position
						&& AudioPlayer2.getInstance().playing) {
					if (AudioPlayer2.getInstance().playbackId == ownerIndex
							&& AudioPlayer2.getInstance().pendingSeek == position) {
						AudioPlayer2.getInstance().pendingSeek = -1;
						AudioPlayer2.getInstance().playbackId = -1;
					}

					if (AudioPlayer2.getInstance().playing) {
						AudioPlayer2.getInstance().reset();
					}
				} else {
					if (AudioPlayer2.getInstance().playing) {
						AudioPlayer2.getInstance().reset();
					}
					// Markers are set before playback so that a later rebind of this row sees it
					// as playing.
					AudioPlayer2.getInstance().pendingSeek = position;
					AudioPlayer2.getInstance().playbackId = ownerIndex;

					String playPath = FileUtils2.getLocalPath(voiceDir,
							voicePath);
					// Strips the file URI prefix to get a plain path for the existence check.
					// Without a cached file, the original voicePath is played directly.
					String locationPath = playPath.replace("file:///", "");

					if (StringUtils2.isEmpty(playPath)
							|| !FileUtils2.fileExists(locationPath)) {
						playPath = voicePath;
					}
					
					LogUtils.log("playPath", " ================= " + playPath);
					AudioPlayer2.getInstance().playWithAnimation(
							playPath, aniImg);
				}
			}
		});

		if (!StringUtils2.isEmpty(voicePath)
				&& voicePath.startsWith("http")) {
			// Runs on every bind of a remote clip, so whether repeats are skipped depends on
			// FileDownloader.
			FileDownloader.getInstance().download(voicePath, voiceDir);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.delete_img:
		case R.id.delete_tv:
			// The bean comes from the tag set in convert, so removal is by object rather than by
			// position.
			final HomeWorkVoiceBean voiceBean = (HomeWorkVoiceBean) v.getTag();
			showDeleteConfirm(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					dataList.remove(voiceBean);
					// The adapter list is updated first. The activity's voiceItems and list are
					// then updated through its static instance, and that step is skipped when the
					// instance is null.
					setData(dataList);
					if (PublishHomeWorkActivity.instance != null) {
						PublishHomeWorkActivity.instance.voiceItems
								.remove(voiceBean);
						PublishHomeWorkActivity.instance.refreshVoiceList();
					}
				}
			});
			break;
		}
	}

	private void showDeleteConfirm(DialogInterface.OnClickListener listener) {
		// widthMode is static and shared, so it is set before the dialog is built.
		CommonDialog.widthMode = 0;
		CommonDialog deleteDialog = DialogFactory.createOutsideLockedDialog(context);
		deleteDialog.setHtmlMessage("确定要删除此录音吗?");
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.setNegativeButton("取消", null);
		deleteDialog.setPositiveButton("确定", listener);

		deleteDialog.show();
	}
}
