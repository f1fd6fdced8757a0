/*
 * Binds each HomeWorkBitmapBean to one square cell of a grid-style recycler adapter on the
 * publish-homework screen. convert picks one of three cell states: an add-picture button (no
 * bitmap, empty thumb), a server item (no bitmap, thumb set), or a locally chosen item (bitmap
 * present). Local items are handed to the activity's uploader by path. Tapping an item whose url
 * is set stops media and opens VideoPlayerActivity with that url. The delete badge calls back into
 * the activity by the captured position.
 */
package com.ixnolia.app.view.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.HomeWorkBitmapBean;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.PublishHomeWorkActivity;
import com.ixnolia.app.widget.ProcessImageView;
import com.hyphenate.easeui.ui.VideoPlayerActivity;

public class PublishHomeWorkImageAdapter extends
		BaseRecyclerAdapter2<HomeWorkBitmapBean> {
	/**
	 * Decoded once in the constructor and reused for every add-picture cell.
	 */
	private final Bitmap addPicBitmap;// 默认选择图
	/**
	 * Square edge in pixels, used for both local bitmaps and remotely loaded thumbnails.
	 */
	public int itemSize;
	private PublishHomeWorkActivity activity;
	/**
	 * Only read in the constructor, so changing it later does not resize cells.
	 */
	private int columnCount = 4;
	/**
	 * Placeholder shown when a server item has a thumb but no url.
	 */
	private final Bitmap squareBitmap;// 默认为正方形图进行缓存
	/**
	 * Defaults to false: in that mode the add-picture cell is hidden and no delete badge shows.
	 */
	private boolean editable;

	public PublishHomeWorkImageAdapter(PublishHomeWorkActivity activity) {
		super(activity, R.layout.publish_homework_gridview_item);
		this.activity = activity;

		squareBitmap = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.pic_seat_square_icon);
		addPicBitmap = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.add_pic_icon);
		// Screen width split into columns, minus 8dp; e.g. a 1080px screen at density 3 gives
		// 1080/4 - 24 = 246px.
		itemSize = AppContext.screenWidth / columnCount
				- StringUtils2.dp2px(activity, 8);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	protected void convert(ItemViewHolder helper, int pos,
			final HomeWorkBitmapBean bean) {
		// Copied into a final local so the anonymous click listeners below can capture it.
		final int position = pos;
		final Bitmap bitmap = bean.getBitmap();
		ProcessImageView photoImg = helper.findView(R.id.photo_img);
		// The play overlay is shown in every state, including the add-picture cell.
		helper.setVisible(R.id.play_btn_img, true);

		if (bitmap == null)// 缩略图不存在
		{
			photoImg.setProgress(100);// 防止进度显示
			// No bitmap and no thumb marks the add-picture button.
			if (StringUtils2.isEmpty(bean.getThumb())) {// 添加图片按钮

				helper.setVisible(R.id.delete_img, false);
				showSquareImage(photoImg, addPicBitmap, itemSize);

				if (editable) {
					photoImg.setVisibility(View.VISIBLE);
				} else {
					photoImg.setVisibility(View.GONE);
				}

			} else {// 服务器图片

				photoImg.setVisibility(View.VISIBLE);
				helper.setVisible(R.id.photo_img, true);
				if (editable) {
					helper.setVisible(R.id.delete_img, true);
				} else {
					helper.setVisible(R.id.delete_img, false);

				}

				// The test is on the url, but the image loaded is the thumb; an item with a thumb
				// but an empty url gets the square placeholder instead.
				if (!StringUtils2.isEmpty(bean.getUrl())) {// 缩略图存在
					helper.loadBorderedImage(R.id.photo_img, bean.getThumb(),
							R.drawable.pic_seat_square_icon,
							R.drawable.pic_seat_square_icon, 0.1f, itemSize,
							itemSize);
				} else {// 显示默认占位图

					showSquareImage(photoImg, squareBitmap, itemSize);

				}
			}
		} else {// 本地已经选择完毕图片

			if (editable) {
				helper.setVisible(R.id.delete_img, true);
			} else {
				helper.setVisible(R.id.delete_img, false);

			}
			// Local cells look up activity.imagePaths by the same position, so that list must stay
			// index-aligned with the adapter data or this throws or picks the wrong file.
			String picPath = activity.imagePaths.get(position);
			activity.uploader.bindImageView(picPath, photoImg);
			LogUtils.log("picPath", " =================== " + picPath);

			// Uploading starts when the uploader does not yet track this path or reports state 3;
			// otherwise the cell is shown as fully uploaded.
			if (activity.uploader.containsFile(picPath)
					&& activity.uploader.getUploadState(picPath) != 3) {
				photoImg.setProgress(100);
			} else {

				activity.uploader.startUploadFile(activity, picPath, photoImg,
						"Upload/Homework/Image");
			}
			showSquareImage(photoImg, bitmap, itemSize);

		}

		// Both branches call removeVideoAt with the captured position, and no confirmation dialog
		// is shown here.
		helper.setOnClickListener(R.id.delete_img, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bitmap != null) {
					activity.removeVideoAt(position);
				} else {
					activity.removeVideoAt(position);
				}

			}
		});

		photoImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DoubleClickGuard.isFastDoubleClick(R.id.photo_img))
					return;

				// Read-only mode: any cell with a url opens the player, and the rest of the
				// handler is skipped.
				if (!editable) {
					String localPath = bean.getUrl();

					if (!StringUtils2.isEmpty(localPath)) {
						MediaUtils.stopAll();
						Intent intent = new Intent();
						intent.setClass(activity, VideoPlayerActivity.class);
						intent.putExtra("localpath", localPath);
						intent.putExtra("title", "视频");
						intent.putExtra("iswebclass", true);
						intent.putExtra("issave", true);
						activity.startActivity(intent);
					}
					return;
				}

				if (bitmap != null) {
					// A local cell whose upload failed calls the inherited refresh() instead of
					// opening the player.
					if (photoImg.getUploadFail()) {
						refresh();
					} else {
						String localPath = bean.getUrl();

						if (!StringUtils2.isEmpty(localPath)) {
							MediaUtils.stopAll();
							Intent intent = new Intent();
							intent.setClass(activity,
									VideoPlayerActivity.class);
							intent.putExtra("localpath", localPath);
							intent.putExtra("title", "视频");
							intent.putExtra("iswebclass", true);
							intent.putExtra("issave", true);
							activity.startActivity(intent);
						}
					}
				} else {
					// For cells without a bitmap, the player opens only when a delete badge is
					// visible, so the add-picture cell (badge hidden above) never opens it.
					if (activity.imageItems != null
							&& activity.imageItems.size() > 0
							&& helper.findView(R.id.delete_img).getVisibility() == View.VISIBLE) {
						String localPath = bean.getUrl();

						if (!StringUtils2.isEmpty(localPath)) {
							MediaUtils.stopAll();
							Intent intent = new Intent();
							intent.setClass(activity,
									VideoPlayerActivity.class);
							intent.putExtra("localpath", localPath);
							intent.putExtra("title", "视频");
							intent.putExtra("iswebclass", true);
							intent.putExtra("issave", true);
							activity.startActivity(intent);
						}
					}
				}

			}
		});

	}

	private void showDeleteConfirm(DialogInterface.OnClickListener listener) {
		// widthMode is static and shared, so it is set before the dialog is built.
		CommonDialog.widthMode = 0;
		CommonDialog deleteDialog = DialogFactory.createOutsideLockedDialog(context);
		deleteDialog.setHtmlMessage("确定要删除此图片吗?");
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.setNegativeButton("取消", null);
		deleteDialog.setPositiveButton("确定", listener);

		deleteDialog.show();
	}

	// 为图片视图设置方形的bitmap
	public static void showSquareImage(ImageView target, Bitmap bmp,
			int itemSize) {
		// Mutates the view's existing params and reassigns them so the new size triggers a layout
		// pass.
		ViewGroup.LayoutParams params = target.getLayoutParams();
		params.width = itemSize;
		params.height = itemSize;
		target.setLayoutParams(params);
		target.setImageBitmap(bmp);
	}

}
