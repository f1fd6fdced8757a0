/*
 * Drives the image grid of PublishHomeWorkActivity. Each entry is a freshly picked bitmap, an
 * already uploaded image URL, or a trailing empty slot that serves as the add button. Binding
 * reads the activity's imagePaths by position, starts or reattaches uploads through the activity's
 * uploader for local bitmaps, and records each cell's view for the Diooto pager. A click opens
 * that pager over all non-empty paths, re-binds after a failed upload, or launches the Matisse
 * picker with request code 1020. The editable flag decides whether delete badges and the add slot
 * appear.
 */
package com.ixnolia.app.view.adapter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.HomeWorkBitmapBean;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.filter.ImageSizeFilter;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.PublishHomeWorkActivity;
import com.ixnolia.app.widget.ProcessImageView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.SketchImageView;

import net.moyokoo.diooto.config.DiootoConfig;
import net.moyokoo.diooto.config.ImageMessageModel;

public class PublishImageAdapter extends BaseRecyclerAdapter2<HomeWorkBitmapBean> {

	private PublishHomeWorkActivity activity;

	private final Bitmap placeholderBitmap;
	private final Bitmap addPicBitmap;
	private int spanCount = 4;
	public int itemSize;
	/**
	 * convert reads this only while binding, so a change shows only after the grid is rebound.
	 */
	public boolean editable;
	/**
	 * This list is filled only through placeView and is handed whole to the pager.
	 */
	private List<View> imageViews = new ArrayList<>();

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public PublishImageAdapter(PublishHomeWorkActivity activity) {
		super(activity, R.layout.publish_homework_gridview_item);
		this.activity = activity;
		placeholderBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pic_seat_square_icon);
		addPicBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.add_pic_icon);
		// Uses the same quarter-screen sizing as the other image grid, which gives 246px on a
		// 1080px screen at 3x density.
		itemSize = AppContext.screenWidth / spanCount - StringUtils2.dip2px(activity, 8f);
	}

	@Override
	protected void convert(final ItemViewHolder holder, final int position, HomeWorkBitmapBean bean) {
		final Bitmap bitmap = bean.getBitmap();
		final ProcessImageView processImageView = holder.getView(R.id.photo_img);
		// imagePaths is indexed by adapter position, so it must be at least as long as dataList or
		// this lookup throws.
		final String picPath = activity.imagePaths.get(position);
		if (bitmap == null) {
			processImageView.setProgress(100);
			// Only the last row with neither a bitmap nor a URL becomes the add tile; when not
			// editable the tile is hidden, so a read-only grid shows just the images.
			if (StringUtils2.isEmpty(bean.getUrl()) && position == dataList.size() - 1) {
				holder.setVisible(R.id.delete_img, false);
				setSquareImage(processImageView, addPicBitmap, itemSize);
				if (editable) {
					processImageView.setVisibility(View.VISIBLE);
				} else {
					processImageView.setVisibility(View.GONE);
				}
			} else {
				// Visibility is restored because a recycled holder may previously have been the
				// hidden add tile.
				processImageView.setVisibility(View.VISIBLE);
				holder.setVisible(R.id.photo_img, true);
				if (editable) {
					holder.setVisible(R.id.delete_img, true);
				} else {
					holder.setVisible(R.id.delete_img, false);
				}
				if (!StringUtils2.isEmpty(bean.getUrl())) {
					holder.setImageUrl(R.id.photo_img, bean.getUrl(), R.drawable.pic_seat_square_icon, R.drawable.pic_seat_square_icon, 0.1f, itemSize, itemSize);
				} else {
					setSquareImage(processImageView, placeholderBitmap, itemSize);
				}
			}
		} else {
			if (editable) {
				holder.setVisible(R.id.delete_img, true);
			} else {
				holder.setVisible(R.id.delete_img, false);
			}
			// The view is bound to its path before the upload check runs.
			activity.uploader.bindImageView(picPath, processImageView);
			LogUtils.log("picPath", " =================== " + picPath);
			// A path the uploader already holds, in any state but 3, just shows full progress; an
			// unknown path or one in state 3 starts an upload under the Upload/Homework/Image
			// prefix.
			if (activity.uploader.containsFile(picPath) && activity.uploader.getUploadState(picPath) != 3) {
				processImageView.setProgress(100);
			} else {
				activity.uploader.startUploadFile(activity, picPath, processImageView, "Upload/Homework/Image");
			}
			// The bitmap is set last, squaring the cell to itemSize.
			setSquareImage(processImageView, bitmap, itemSize);
		}

		// imageViews holds one view per row with a non-empty path, stored at that path's index in
		// the filtered path list, whatever the bind order. These views go to the pager alongside
		// the filtered path list.
		if (!StringUtils2.isEmpty(picPath)) {
			placeView(imageViews, activity.imagePaths, position, processImageView);
		}

		// Removal goes through the activity using the position captured at bind time.
		holder.setOnClickListener(R.id.delete_img, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bitmap != null) {
					activity.removeImageAt(position);
				} else {
					activity.removeImageAt(position);
				}
			}
		});
		processImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard keys on the shared photo view id, so rapid taps are dropped across all
				// cells, not just this one.
				if (DoubleClickGuard.isFastDoubleClick(R.id.photo_img)) {
					return;
				}
				// In read-only mode every tap previews, whatever the bitmap or upload state.
				if (!editable) {
					List<String> imagePaths = new ArrayList<>();
					for (int i = 0; i < activity.imagePaths.size(); i++) {
						String imagePath = activity.imagePaths.get(i);
						if (!StringUtils2.isEmpty(imagePath)) {
							// uploaded images are stored as relative paths and need the server prefix
							if (imagePath.startsWith("Upload/Homework/Image")) {
								imagePaths.add(activity.pendingMessage + imagePath);
							} else {
								imagePaths.add(imagePath);
							}
						}
					}
					if (imagePaths.size() > 0) {
						showImagePager(imagePaths, imageViews, position);
					}
					return;
				}
				// Tapping a local image whose upload failed rebinds the grid, so convert checks
				// the uploader again; otherwise the preview opens.
				if (bitmap != null) {
					if (processImageView.getUploadFail()) {
						notifyDataSetChanged();
					} else {
						List<String> imagePaths = new ArrayList<>();
						for (int i = 0; i < activity.imagePaths.size(); i++) {
							String imagePath = activity.imagePaths.get(i);
							if (!StringUtils2.isEmpty(imagePath)) {
								if (imagePath.startsWith("Upload/Homework/Image")) {
									imagePaths.add(activity.pendingMessage + imagePath);
								} else {
									imagePaths.add(imagePath);
								}
							}
						}
						if (imagePaths.size() > 0) {
							showImagePager(imagePaths, imageViews, position);
						}
					}
				} else {
					// With no bitmap in editable mode, a visible delete badge marks a real image
					// and a hidden badge marks the add tile.
					if (activity.imageItems != null && activity.imageItems.size() > 0) {
						if (holder.getView(R.id.delete_img).getVisibility() == View.VISIBLE) {
							List<String> imagePaths = new ArrayList<>();
							for (int i = 0; i < activity.imagePaths.size(); i++) {
								String imagePath = activity.imagePaths.get(i);
								if (!StringUtils2.isEmpty(imagePath)) {
									if (imagePath.startsWith("Upload/Homework/Image")) {
										imagePaths.add(activity.pendingMessage + imagePath);
									} else {
										imagePaths.add(imagePath);
									}
								}
							}
							if (imagePaths.size() > 0) {
								showImagePager(imagePaths, imageViews, position);
							}
						} else {
							// Opens the picker for up to 9 images with camera capture through the
							// app's file provider and an ImageSizeFilter(320, 320, 5 * 1024 *
							// 1024). Results return to the activity under request code 1020.
							Matisse.from(activity)
									.choose(MimeType.ofImage())
									.showSingleMediaType(true)
									.capture(true)
									.captureStrategy(new CaptureStrategy(true, context.getApplicationContext().getPackageName() + ".fileProvider",
											"temp"))
									.countable(false)
									.maxSelectable(9)
									.addFilter(new ImageSizeFilter(320, 320, 5 * 1024 * 1024))
									.spanCount(4)
									.restrictOrientation(1)
									.thumbnailScale(0.85f)
									.originalEnable(true)
									.maxOriginalSize(10)
									.autoHideToolbarOnSingleTap(true)
									.theme(R.style.Matisse_Zhihu)
									.imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
									.alreadySelected(activity.imageCount)
									.forResult(1020);
						}
					}
				}
			}
		});
	}

	public static void setSquareImage(ImageView imageView, Bitmap bitmap, int width) {
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = width;
		imageView.setLayoutParams(layoutParams);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Builds a confirm dialog that closes on outside touch, whose confirm button runs
	 * clickListener; widthMode is static, so the 0 set here also holds for later CommonDialog
	 * uses.
	 */
	private void showDeleteDialog(DialogInterface.OnClickListener clickListener) {
		CommonDialog.widthMode = 0;
		CommonDialog dialog = DialogFactory.createOutsideLockedDialog(context);
		dialog.setHtmlMessage("确定要删除此图片吗?");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setNegativeButton("取消", null);
		dialog.setPositiveButton("确定", clickListener);
		dialog.show();
	}

	/**
	 * 图片预览
	 *
	 * @param imageUrls 大图URL集合
	 * @param position  点击位置
	 */
	private void showImagePager(List<String> imageUrls, List<View> imageViews, int position) {
		// Each URL becomes a model whose index matches its place in imageUrls, which lines up with
		// imageViews as placeView fills it.
		List<ImageMessageModel> imageMessageModels = new ArrayList<>();
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageMessageModel imageMessageModel = new ImageMessageModel();
			imageMessageModel.setUrl(imageUrls.get(i));
			imageMessageModel.setIndex(i);
			imageMessageModels.add(imageMessageModel);
		}
		LogUtils.logMessage("imageMessageModels.size() ------------------- " + imageMessageModels.size());
		// A null list passes null views to the pager; otherwise the list is copied into an array
		// of the same length.
		View[] imageViewArray = null;
		if (imageViews != null) {
			imageViewArray = new View[imageViews.size()];
			for (int i = 0; i < imageViews.size(); i++) {
				View imageView = imageViews.get(i);
				imageViewArray[i] = imageView;
			}
		}
		// The pager starts at position in immersive mode, and each page's image is loaded through
		// the loadPhotoBeforeShowBigImage callback.
		new net.moyokoo.diooto.Diooto(activity)
				.indicatorVisibility(0)
				.urls(imageMessageModels)
				.type(DiootoConfig.PHOTO)
				.immersive(true)
				.position(position, 0)
				.views(imageViewArray)
				.loadPhotoBeforeShowBigImage(new net.moyokoo.diooto.Diooto.OnLoadPhotoBeforeShowBigImageListener() {
					@Override
					public void loadView(SketchImageView imageView, int position, String imagePath) {
						LogUtils.logMessage("loadView position 00 ------------------- " + position);
						imageView.displayImage(imagePath);
						// Returning false leaves the long press unconsumed.
						imageView.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								return false;
							}
						});
					}
				})
				.start();
	}
}
