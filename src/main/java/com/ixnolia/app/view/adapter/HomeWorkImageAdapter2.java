/*
 * Renders the grid of homework photos for ReplayImageHomeWorkActivity as square cells sized for
 * four columns. It reads the activity's imagePaths, bitmapBeans, uploader and uploadedCount as
 * shared state, indexed by the same position as the adapter's data. A cell with a local bitmap is
 * bound to the uploader and starts an upload unless one for that path already exists in a state
 * other than 3. A cell with only a URL loads that image, and the last cell with neither acts as
 * the add button. Tapping a filled cell opens the Diooto full-screen viewer over the non-empty
 * paths, while tapping the add cell opens the Matisse picker once camera permissions are granted.
 */
package com.ixnolia.app.view.adapter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvafen.basemoudle.PermissionManager;
import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.HomeWorkBitmapBean;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.filter.ImageSizeFilter;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.ReplayImageHomeWorkActivity;
import com.ixnolia.app.widget.ProcessImageView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.SketchImageView;

import net.moyokoo.diooto.config.DiootoConfig;
import net.moyokoo.diooto.config.ImageMessageModel;

public class HomeWorkImageAdapter2 extends BaseRecyclerAdapter2<HomeWorkBitmapBean> {
	private final Bitmap classBgBitmap;
	private ReplayImageHomeWorkActivity activity;
    /**
     * Image views of cells with a non-empty path, passed to the viewer as transition targets;
     * emptied when position 0 is bound.
     */
    private List<View> selectedViews = new ArrayList<>();
	public int itemSize;
	private int columnCount = 4;
	private final Bitmap addPicBitmap;
	public HomeWorkImageAdapter2(ReplayImageHomeWorkActivity activity) {
		super(activity, R.layout.publish_homework_gridview_item);
		this.activity = activity;
		classBgBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.class_bg_icon);
		addPicBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.add_pic_icon);
		// Cell edge is a quarter of the screen width minus 8 dp in pixels; e.g. a 1080 px screen
		// with 8 dp = 24 px gives 270 - 24 = 246 px.
		itemSize = (int) (AppContext.screenWidth / columnCount - StringUtils2.dip2px(activity, (float) 8));
	}

	@Override
	protected void bindItem(ItemViewHolder holder, int position, HomeWorkBitmapBean item) {
		final Bitmap bitmap = item.getBitmap();
		final ProcessImageView view = (ProcessImageView) holder.findView(R.id.photo_img);
		// imagePaths must hold an entry for every adapter position, or this throws.
		String imagePath = activity.imagePaths.get(position);
		if (bitmap == null) {
			// Full progress so no upload overlay shows on cells that have nothing to upload.
			view.setProgress(100);
			// Only the trailing cell without a URL becomes the add button, and it gets no delete
			// icon; an empty-URL cell elsewhere shows the class placeholder.
			if(StringUtils2.isEmpty(item.getUrl())&&(position == dataList.size() - 1)){
				holder.setVisible(R.id.delete_img,false);
				setSquareImage(view,addPicBitmap,itemSize);
			}else{
				holder.setVisible(R.id.delete_img, true);
				if(!StringUtils2.isEmpty(item.getUrl())){
					holder.loadBorderedImage(R.id.photo_img, item.getUrl(), R.drawable.class_bg_icon, R.drawable.class_bg_icon, 0.1f, itemSize, itemSize);
				}else {
					setSquareImage(view,classBgBitmap,itemSize);
				}
			}
		} else {
			holder.setVisible(R.id.delete_img, true);
			activity.uploader.bindImageView(imagePath, view);
			// 已存在
			if (activity.uploader.containsFile(imagePath) && activity.uploader.getUploadState(imagePath) != 3) {
				view.setProgress(100);
			} else {
				activity.uploader.startUploadFile(activity, imagePath, view, "Upload/Homework/Record");
			}
			setSquareImage(view,bitmap,itemSize);
		}
		// Clearing at position 0 drops views kept from an earlier pass, and later cells are
		// appended, so the list order follows binding order.
		if(!StringUtils2.isEmpty(imagePath)) {
			if (position == 0) {
				selectedViews.clear();
			}
			selectedViews.add(view);
		}
		holder.setOnClickListener(R.id.delete_img, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bitmap != null) {
					activity.removeImage(position);
				} else {
					activity.removeImage(position);
				}
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores a second tap on a photo within the guard's interval.
				if (DoubleClickGuard.isFastDoubleClick(R.id.photo_img)) return;
				if (bitmap != null) {
					// Rebinding all cells reruns the upload check in bindItem for this path
					// instead of opening the viewer.
					if (view.getUploadFail()) {
						notifyDataSetChanged();
					} else {
						// Collects only non-empty paths, so the add cell never reaches the viewer
						// as a blank entry.
						List<String> paths = new ArrayList<>();
						for (int i = 0; i < activity.imagePaths.size(); i++) {
							String path = activity.imagePaths.get(i);
							if(!StringUtils2.isEmpty(path)) {
								paths.add(path);
							}
						}
						// 打开大图
						if (paths.size() > 0) {
							showImageViewer(paths, selectedViews, position);
						}
					}
				} else {
					if (activity.bitmapBeans != null && activity.bitmapBeans.size() > 0) {
						View deleteImage =  holder.findView(R.id.delete_img);
						// A visible delete icon marks a cell with content, so it opens the viewer;
						// the add cell has the icon hidden and opens the picker instead.
						if (deleteImage.getVisibility() == View.VISIBLE) {
							// 删除按钮显示，可以查看大图
							List<String> paths = new ArrayList<>();
							for (int i = 0; i < activity.imagePaths.size(); i++) {
								String path = activity.imagePaths.get(i);
								if(!StringUtils2.isEmpty(path)) {
									paths.add(path);
								}
							}
							// 打开大图
							if (paths.size() > 0) {
								showImageViewer(paths, selectedViews, position);
							}
						} else {
							// 打开本地相册
							if (PermissionManager.getInstance(activity).hasPermissions(PermissionManager.cameraPermissions)) {
								// Picker allows up to 9 images, passes ImageSizeFilter 320, 320
								// and 5242880 (5 × 1024 × 1024), passes uploadedCount as already
								// selected, and returns its result to the activity under request
								// code 1020.
								Matisse.from(activity).choose(MimeType.ofImage())
										.showSingleMediaType(true).capture(true)
										.captureStrategy(new CaptureStrategy(true, context.getApplicationContext().getPackageName() + ".fileProvider","temp"))
										.countable(false)
										.maxSelectable(9)
										.addFilter(new ImageSizeFilter(320, 320, 5242880))
										.spanCount(4).restrictOrientation(1)
										.thumbnailScale(0.85f).originalEnable(true)
										.maxOriginalSize(10)
										.autoHideToolbarOnSingleTap(true)
										.theme(R.style.Matisse_Zhihu).imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
										.alreadySelected(activity.uploadedCount).forResult(1020);
							} else {
								// Without camera permissions only the request is made; the picker
								// is not opened in this tap.
								PermissionManager.getInstance(activity).requestPermissions(PermissionManager.cameraPermissions);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Changes the view's existing layout params, so the view must already have them, as it does
	 * once inflated into a parent.
	 */
	public static void setSquareImage(ImageView imageView, Bitmap bitmap, int itemSize) {
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.width = itemSize;
		layoutParams.height = itemSize;
		imageView.setLayoutParams(layoutParams);
		imageView.setImageBitmap(bitmap);
	}

	private void showDeleteConfirm(DialogInterface.OnClickListener listener) {
		CommonDialog.widthMode = 0;
		CommonDialog dialog = DialogFactory.createOutsideLockedDialog(context);
		dialog.setHtmlMessage("确定要删除此图片吗?");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setNegativeButton("取消", null);
		dialog.setPositiveButton("确定", listener);
		dialog.show();
	}

	private void showImageViewer(List<String> urlList, List<View> viewList, int position) {
		//构建数据源List<ImageMessageModel>
		List<ImageMessageModel> imageMessageModelList = new ArrayList<>();
		// Each model's index is its place in urlList, which the viewer pairs with position to pick
		// the first page.
		for (int i = 0; i < urlList.size(); i++) {
			ImageMessageModel imageMessage = new ImageMessageModel();
			imageMessage.setUrl(urlList.get(i));
			imageMessage.setIndex(i);
			imageMessageModelList.add(imageMessage);
		}
		//如果显示转场动画,需要传入目标view的集合
		View[] viewArray = null;
		if (viewList != null) {
			int size = viewList.size();
			viewArray = new View[size];
			for (int i = 0; i < size; i++) {
				viewArray[i] = viewList.get(i);
			}
		}
		new net.moyokoo.diooto.Diooto(activity).indicatorVisibility(0).urls(imageMessageModelList)
				//背景颜色
				.type(DiootoConfig.PHOTO)
				//开启缩放下拉效果
				.immersive(true).position(position, 0).views(viewArray).loadPhotoBeforeShowBigImage(new net.moyokoo.diooto.Diooto.OnLoadPhotoBeforeShowBigImageListener() {
			@Override
			public void loadView(SketchImageView imageView, int position, String imgUrl) {
				LogUtils.debug("loadView position 00 ------------------- " + position);
				imageView.displayImage(imgUrl);
				// Returning false leaves long presses unconsumed, and no save dialog is offered
				// here, unlike the homework list viewer.
				imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						return false;
					}
				});
			}
		}).start();
	}
}
