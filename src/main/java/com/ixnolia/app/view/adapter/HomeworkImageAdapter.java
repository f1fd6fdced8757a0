/*
 * Binds homework attachments (pictures and videos) into a grid. Each item shows its in-memory
 * bitmap, a remote rounded image or a placeholder, and an empty last slot becomes an "add" tile.
 * Each bind hands the item's views back to its bean and collects the photo views of type-0,
 * upload-state-2 items, which the full-screen preview uses as its source views. Taps are routed by
 * upload state: state 2 opens the picture preview or the video player, and states 3 and 9 reset
 * the item and ask the activity to refresh. Deleting cancels transcoding and upload before the
 * activity removes the item.
 */
package com.ixnolia.app.view.adapter;

import com.ixnolia.app.api.RequestApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.BLUploadPicVideoBean;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.util2.DoubleClickGuard;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.util.MediaSaver;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.view.activity.BLAssignHomeWorkActivity;
import com.ixnolia.app.widget.ProcessImageView;
import com.github.ring.CircleProgress;
import com.hyphenate.easeui.ui.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.SketchImageView;

import net.moyokoo.diooto.ImageActivity;
import net.moyokoo.diooto.config.DiootoConfig;
import net.moyokoo.diooto.config.ImageMessageModel;

public class HomeworkImageAdapter extends BaseRecyclerAdapter2<BLUploadPicVideoBean> {
	private BLAssignHomeWorkActivity activity;
	/**
	 * Both tile bitmaps are decoded once in the constructor and reused on every bind.
	 */
	private final Bitmap placeholderBitmap;
	private final Bitmap addBitmap;
	/**
	 * Time of the last accepted delete tap, used by deletePic to ignore taps within 1500 ms of it.
	 */
	private long lastClickTime;
	/**
	 * Photo views of type-0, upload-state-2 items in bind order, handed to the preview as its
	 * source views.
	 */
	private List<View> imageViews = new ArrayList<>();

	/**
	 * Shows or hides the delete buttons and the add tile; a change shows only on the next bind.
	 */
	public boolean editable;

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public HomeworkImageAdapter(BLAssignHomeWorkActivity context) {
		super(context, R.layout.bl_item_grideview_homework);
		this.activity = context;
		placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_seat_square_icon);
		addBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_pic_icon);
	}

	//初始化数据
	@Override protected void convert(ItemViewHolder helper, final int position, final BLUploadPicVideoBean bean) {
		try {
			if (bean == null || activity == null) {
				return;
			}
			Bitmap bitmap = bean.getBitmap();
			String url = bean.getUrl();
			final String videoUrl = bean.getVideo_url();
			int type = bean.getType();
			ProcessImageView ivPhoto = (ProcessImageView) helper.findView(R.id.photo_img);
			// The bean keeps references to its row's views so later updates to that item can reach
			// them.
			bean.setProcessImageView(ivPhoto);
			ImageView ivPlay = (ImageView) helper.findView(R.id.play_btn_img);
			bean.setIvPlay(ivPlay);

			CircleProgress circleProgress = (CircleProgress) helper.findView(R.id.circleprogress);
			// Holders are recycled, so the progress ring is hidden and reset to 0 on every bind.
			circleProgress.setVisibility(View.GONE);
			circleProgress.setProgress(0);
			bean.setCircleProgress(circleProgress);
			bean.setPicVideoView();
			if (bitmap == null) {
				// Only the last position with neither bitmap nor URL becomes the add tile, and it
				// is hidden when not editable.
				if (StringUtils2.isEmpty(url) && position == dataList.size() - 1) {
					helper.setVisible(R.id.delete_img, false);
					ivPhoto.setImageBitmap(addBitmap);
					if (editable) {
						ivPhoto.setVisibility(View.VISIBLE);
					} else {
						ivPhoto.setVisibility(View.GONE);
					}
				} else {
					ivPhoto.setVisibility(View.VISIBLE);
					helper.setVisible(R.id.photo_img, true);
					if (editable) {
						helper.setVisible(R.id.delete_img, true);
					} else {
						helper.setVisible(R.id.delete_img, false);
					}
					//url不为空则加载网络图片
					if (!StringUtils2.isEmpty(url)) {
						helper.loadRoundedImage(R.id.photo_img, url, R.drawable.pic_seat_square_icon,R.drawable.pic_seat_square_icon,0.1f);
					} else {
						ivPhoto.setImageBitmap(placeholderBitmap);
					}
				}
			} else {
				if (editable) {
					helper.setVisible(R.id.delete_img, true);
				} else {
					helper.setVisible(R.id.delete_img, false);
				}
				ivPhoto.setImageBitmap(bitmap);
			}

			// Binding position 0 rebuilds the list from scratch, and the contains check keeps a
			// rebound view from being added twice.
			if (position == 0 && imageViews != null && imageViews.size() > 0) {
				imageViews.clear();
			}
			if(imageViews != null && bean.getType() == 0 && bean.getUploadState() == 2 && !imageViews.contains(ivPhoto)){
				imageViews.add(ivPhoto);
			}

			helper.setOnClickListener(R.id.delete_img, new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The position is the one captured at bind time.
					deletePic(bean, position);
				}
			});

			ivPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPicClicked(v, bean, position, videoUrl);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onPicClicked(View v, BLUploadPicVideoBean bean, int position, String videoUrl) {
		try {
			// Repeated taps on the same view id are dropped.
			if (DoubleClickGuard.isFastDoubleClick(v.getId())) {
				return;
			}
			if (bean.getUploadState() == 2) {
				if (bean.getType() == 0) {
					//点击图片放大查看
					List<String> picPaths = new ArrayList<>();
					// Example: beans [picture A, video, picture B], all in state 2 with paths;
					// tapping B gives picPaths [A, B] and startIndex 1.
					int startIndex = 0;
					List<BLUploadPicVideoBean> beans = getData();
					if (beans != null && beans.size() > 0) {
						for (int i = 0; i < beans.size(); i++) {
							BLUploadPicVideoBean picBean = beans.get(i);
							if (picBean != null && picBean.getType() == 0 && picBean.getUploadState() == 2) {
								if (!StringUtils2.isEmpty(picBean.getFilePath()) || !StringUtils2.isEmpty(picBean.getQiniuPath())) {
									if (picBean == bean) {
										startIndex = picPaths.size();
									}
									// The local file path wins over the remote path when both are
									// set.
									picPaths.add(StringUtils2.isEmpty(picBean.getFilePath()) ? picBean.getQiniuPath() : picBean.getFilePath());
								}
							}
						}
					}
					if (picPaths.size() > 0) {
						// The tapped picture's index among the preview pictures is used as the start index.
						openImagePreview(picPaths, imageViews,startIndex);
					}
				} else {
					if(isVideoBroken(position)){
						return;
					}
					playVideo(videoUrl);
				}
			} else if (bean.getUploadState() == 3) {
				// State 3 goes back to 0 and the activity rebuilds its list.
				bean.setUploadState(0);
				if (activity != null && !activity.isFinishing()) {
					activity.refreshMediaList();
				}
			} else if (bean.getUploadState() == 9) {
				// State 9 goes to 0 after 3 or more transcoding failures, otherwise to 6.
				if (bean.getTransFailCount() >= 3) {
					bean.setUploadState(0);
				} else {
					bean.setUploadState(6);
				}
				if (activity != null && !activity.isFinishing()) {
					activity.refreshMediaList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deletePic(BLUploadPicVideoBean bean, int position) {
		try {
			if (System.currentTimeMillis() - lastClickTime < 1500) {
				return;
			}
			lastClickTime = System.currentTimeMillis();
			// Transcoding and upload are cancelled before the activity drops the item.
			bean.cancelTransCoder();
			bean.cancelUpload();
			if (activity != null && !activity.isFinishing()) {
				activity.removeMediaItem(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void playVideo(String videoUrl) {
		try {
			MediaUtils.prepareForPlayback();
			Intent intent = new Intent();
			intent.setClass(activity, VideoPlayerActivity.class);
			intent.putExtra("localpath",videoUrl);
			intent.putExtra("title","视频");
			intent.putExtra("issave",true);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isVideoBroken(int position) {
		// The video counts as broken when the play icon on the activity's item at this position is
		// hidden.
		if(activity != null && activity.mediaItems != null && activity.mediaItems.size() > position) {
			ImageView ivPlay = activity.mediaItems.get(position).getIvPlay();
			if(ivPlay != null && ivPlay.getVisibility() == View.GONE) {
				retryOrShowNoNetwork();
				return true;
			}
		}
		return false;
	}

	private void retryOrShowNoNetwork() {
		// With a network it reloads the data, without one it only shows a toast.
		if (NetworkUtils2.isNetworkAvailable()) {
			refreshData();
		} else {
			AppContext.showToast(activity.getResources().getString(R.string.tip_no_internet));
		}
	}

	private void openImagePreview(List<String> picPaths, List<View> imageViews, int position) {
		try {
			List<ImageMessageModel> lists = new ArrayList<>();
			if (picPaths != null && picPaths.size() > 0) {
				for (int i = 0; i < picPaths.size(); i++) {
					ImageMessageModel model = new ImageMessageModel();
					String path = picPaths.get(i);
					// Paths that start with the text "null" get the resource host in its place;
					// replace swaps every occurrence of that text, not just the prefix.
					if(!StringUtils2.isEmpty(path) && path.startsWith("null")){
						path = path.replace("null", RequestApi.resourceHost("https://resource.homework.example/"));
					}
					model.setUrl(path);
					model.setIndex(i);
					lists.add(model);
				}
			}

			View[] views = null;
			if (imageViews != null && imageViews.size() > 0) {
				views = new View[imageViews.size()];
				for (int j = 0; j < views.length; j++) {
					views[j] = imageViews.get(j);
				}
			}
			// The preview opens only if the start index falls inside both the URL list and the
			// source-view list.
			if (activity != null && lists != null && lists.size() > position && views != null && views.length > position) {
				net.moyokoo.diooto.Diooto imagePreviewBuilder = new net.moyokoo.diooto.Diooto(activity);
				imagePreviewBuilder.indicatorVisibility(0)
						.urls(lists)
						.type(DiootoConfig.PHOTO)
						.immersive(true)
						.position(position, 0)
						.views(views)
						.loadPhotoBeforeShowBigImage(new net.moyokoo.diooto.Diooto.OnLoadPhotoBeforeShowBigImageListener() {
							@Override public void loadView(SketchImageView imageView, int position, String url) {
								if(!StringUtils2.isEmpty(url) && url.startsWith("null")){
									// The loader gets the URL again, so the same rewrite is
									// applied here.
									url = url.replace("null", RequestApi.resourceHost("https://resource.homework.example/"));
								}
								imageView.displayImage(url);
								final String path = url;
								imageView.setOnLongClickListener(new View.OnLongClickListener() {
									@Override
									public boolean onLongClick(View view) {
										try {
											MediaSaver mediaSaver = new MediaSaver();
											// A long press opens a save dialog hosted by the
											// preview screen; returning false leaves the event
											// unconsumed.
											DialogFactory.showSaveImageDialog(ImageActivity.h.get(), path, mediaSaver);
										} catch (Exception e) {
											e.printStackTrace();
										}
										return false;
									}
								});
							}
						})
						.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
