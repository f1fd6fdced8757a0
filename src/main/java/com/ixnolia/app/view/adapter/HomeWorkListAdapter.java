/*
 * Binds each SchoolAssignmentListBean into one homework card: author, class, time, text, an image
 * grid, a list of voice clips, and either a video grid or a single inline video. mode selects
 * between the sent view, which shows a reply count, and the received view, which shows a delete
 * action and the update time. Taps on reply and delete go to the EventHandler as dispatch(0, ...)
 * and dispatch(1, ...). Images open the Diooto viewer, and videos start VideoPlayerActivity when
 * the network is up. setClickListener, setButtonText and setHeaderFlags only affect cards bound
 * after they are called.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.HomeWorkBitmapBean;
import com.ixnolia.app.bean.HomeWorkVoiceBean;
import com.ixnolia.app.bean.SchoolAssignmentListBean;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.homework.adapter.BaseListAdapter;
import com.ixnolia.app.homework.widgets.CircleVideoView;
import com.ixnolia.app.image.ImageLoader;
import com.ixnolia.app.util.MediaSaver;
import com.ixnolia.app.util.MediaUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.callback.EventHandler;
import com.ixnolia.app.view.holder.HomeworkViewHolder;
import com.ixnolia.app.widget.MultiImageView;
import com.hyphenate.easeui.ui.VideoPlayerActivity;
import com.hyphenate.easeui.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.panpf.sketch.SketchImageView;

import net.moyokoo.diooto.ImageActivity;
import net.moyokoo.diooto.config.DiootoConfig;
import net.moyokoo.diooto.config.ImageMessageModel;

public class HomeWorkListAdapter extends BaseListAdapter<SchoolAssignmentListBean, RecyclerView.ViewHolder> implements View.OnClickListener {

	/**
	 * MODE_SENT shows the reply count and the send time; MODE_RECEIVED shows delete and the update
	 * time.
	 */
	public static final int MODE_SENT = 0;
	public static final int MODE_RECEIVED = 1;
	private EventHandler listener;
	private boolean showHeader;
	private boolean showClassName;
	private int mode = MODE_SENT;
	/**
	 * Label for the reply button, applied on every bind.
	 */
	private String buttonText = "查看";
	/**
	 * Helper handed to the save-image dialog opened by a long press in the viewer.
	 */
	private MediaSaver dialogHelper = new MediaSaver();
	private Activity activity;

	public HomeWorkListAdapter(Activity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	public void setClickListener(EventHandler listener) {
		this.listener = listener;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public void setHeaderFlags(boolean showHeader, boolean showClassName) {
		this.showHeader = showHeader;
		this.showClassName = showClassName;
	}

	@Override
	public int getItemViewType(int position) {
			// One card layout serves every row.
			return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_assignment_item_layout, parent, false);
			return new HomeworkViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindAssignment((HomeworkViewHolder) holder, position);
	}

	private void bindAssignment(HomeworkViewHolder holder, int position) {
		final SchoolAssignmentListBean assignment = items.get(position);
		// Fonts are reapplied on every bind because holders are recycled between cards.
		TextView[] textViews = new TextView[] { holder.nameTv, holder.nameTypeTv, holder.timeTv, holder.contentTv, holder.replyTv, holder.deleteTv, holder.sourceTv, holder.replyCountTv };
		for (int i = 0; i < textViews.length; i++)
			FontHelper.getInstance(activity).applyTypeface(textViews[i]);
		// Top divider appears only on the first card, and only when a header is shown.
		if (showHeader) {
			if (position == 0) {
				holder.topDivider.setVisibility(View.VISIBLE);
			} else {
				holder.topDivider.setVisibility(View.GONE);
			}
		} else {
			holder.topDivider.setVisibility(View.GONE);
		}
		// Every card except the last gets a bottom divider.
		if (items == null || position < items.size() - 1)
			holder.bottomDivider.setVisibility(View.VISIBLE);
		else
			holder.bottomDivider.setVisibility(View.GONE);
			if (showClassName) {
				holder.sourceTv.setVisibility(View.VISIBLE);
				holder.sourceTv.setText(assignment.getClass_name());
			} else {
				holder.sourceTv.setVisibility(View.GONE);
			}
			holder.nameTv.setText(assignment.getUser_name());
			ImageLoader.loadTransformed(activity, assignment.getAvatar(), R.drawable.stance_little_icon, R.drawable.stance_little_icon, holder.headImg, 0);
			// Both branches read sent_at here; the received branch below replaces it with
			// updated_at.
			long time = mode == MODE_SENT ? assignment.getSent_at() : assignment.getSent_at();
			if (mode == MODE_SENT) {
				time = assignment.getSent_at();
				holder.deleteTv.setVisibility(View.GONE);
				holder.replyCountTv.setVisibility(View.VISIBLE);
				// Example: 12 comments from 30 students shows 已回复：12/30.
				holder.replyCountTv.setText("已回复：" + assignment.getComments_count() + "/" + assignment.getStudents_count());
			} else {
				holder.deleteTv.setVisibility(View.VISIBLE);
				holder.replyCountTv.setVisibility(View.GONE);
				time = assignment.getUpdated_at();
				// Set only in received mode; in sent mode the delete button is hidden, so a
				// listener left on a recycled holder cannot be tapped.
				holder.deleteTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null)
							listener.dispatch(1, assignment);
					}
				});
			}
			// time is passed to Date, so it is read as epoch milliseconds.
			String displayTime = DateUtil.getTimestampString(new Date(time), true);
			holder.timeTv.setText(displayTime);
			// body
			if (!StringUtils2.isEmpty(assignment.getText())) {
				holder.contentTv.setVisibility(View.VISIBLE);
				holder.contentTv.setText(assignment.getText());
			} else
				holder.contentTv.setVisibility(View.GONE);

			// image
			if (assignment != null && assignment.getHomeWorkHeadBeanList() != null && assignment.getHomeWorkHeadBeanList().size() > 0) {
				List<HomeWorkBitmapBean> tempBitmapList = assignment.getHomeWorkHeadBeanList();
				List<String> list = new ArrayList<>();
				for (int i = 0; i < tempBitmapList.size(); i++) {
					list.add(tempBitmapList.get(i).getUrl());
				}
				holder.imageView.setVisibility(View.VISIBLE);
				// Grid width is the screen width minus 16 dp on each side.
				holder.imageView.MAX_WIDTH = (int) ((AppContext.screenWidth) - StringUtils2.dip2px(activity, 16)*2);
				holder.imageView.setList(list, true);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				int imageRow = 0;

				// 2 or 3 images take 1 row, 4 to 6 take 2, and 7 or more take 3; a single image
				// keeps 0 and uses the wrap-content branch below.
				if (list.size() == 2 || list.size() == 3) {
					imageRow = 1;
				} else if (list.size() >= 4 && list.size() <= 6) {
					imageRow = 2;
				} else if (list.size() >= 7) {
					imageRow = 3;
				}
				LogUtils.log("position", " ------------------ " + position);
				LogUtils.log("params.bottomMargin", " ------------------ " + params.bottomMargin);
				if(list.size() > 1) {
					params.bottomMargin = 0;
					if (holder.imageView.pxMoreWandH > 0) {
						// Example: cell 200 px, padding 8 px, 5 images gives (200 + 8) × 2 minus 5
						// dp. Height is set only once pxMoreWandH is positive; until then the
						// previous height stays.
						params.height = (holder.imageView.pxMoreWandH + holder.imageView.pxImagePadding) * imageRow- StringUtils2.dip2px(activity, 5);
					}
				}
				else {
					// A single image sizes itself and gets a 17 dp bottom margin instead.
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					params.bottomMargin = StringUtils2.dip2px(activity, 17);
				}
				holder.imageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						getPreviewBuilder(position);
					}
					// Rebuilds the viewer data on each tap from list, with each index matching its
					// place in the grid.
					private void getPreviewBuilder(int position){

						//构建数据源List<ImageMessageModel>
						List<ImageMessageModel> imageMessageModelList = new ArrayList<>();
						for (int i = 0; i < list.size(); i++) {
							ImageMessageModel imageMessage = new ImageMessageModel();
							imageMessage.setUrl(list.get(i));
							imageMessage.setIndex(i);
							imageMessageModelList.add(imageMessage);
						}
						//如果显示转场动画,需要传入目标view的集合
						View[] viewArray = null;
						// The grid's own child views serve as transition targets for the viewer.
						if (holder.imageView.viewList != null) {
							int size = holder.imageView.viewList.size();
							viewArray = new View[size];
							for (int i = 0; i < size; i++) {
								viewArray[i] = holder.imageView.viewList.get(i);
							}
						}
						LogUtils.debug("position ------------------- " + position);
						new net.moyokoo.diooto.Diooto(HomeWorkListAdapter.this.activity).indicatorVisibility(0).urls(imageMessageModelList)
								//背景颜色
								.type(DiootoConfig.PHOTO)
								//开启缩放下拉效果
								.immersive(true).position(position, 0).views(viewArray).loadPhotoBeforeShowBigImage(new net.moyokoo.diooto.Diooto.OnLoadPhotoBeforeShowBigImageListener() {
							@Override
							public void loadView(SketchImageView imageView, int position, final String imgUrl) {
								LogUtils.debug("loadView position 00 ------------------- " + position);

								imageView.displayImage(imgUrl);
								imageView.setOnLongClickListener(new View.OnLongClickListener() {
									@Override
									public boolean onLongClick(View view) {
										// Long press offers to save the image through the activity
										// held by ImageActivity.h; returning false leaves the
										// event unconsumed.
										DialogFactory.showSaveImageDialog(ImageActivity.h.get(), imgUrl, dialogHelper);
										return false;
									}
								});
							}
						}).start();

					}
				});
			}
			else {
				holder.imageView.setVisibility(View.GONE);
			}

			if (assignment != null && assignment.getHomeWorkVoiceBeanList() != null && assignment.getHomeWorkVoiceBeanList().size() > 0) {
				List<HomeWorkVoiceBean> tempViocieList = assignment.getHomeWorkVoiceBeanList();
				holder.audioList.setVisibility(View.VISIBLE);
				holder.audioList.setFocusable(false);
				holder.audioList.setFocusableInTouchMode(false);
				// A fresh read-only voice adapter on each bind, with delete and editing off; it
				// receives the card position.
				PublishHomeWorkVoiceAdapter adapter = new PublishHomeWorkVoiceAdapter(activity, position, false);
				adapter.setShowDelete(false);
				adapter.setEditable(false);
				// Vertical scrolling is turned off so the inner list does not scroll inside the
				// outer one.
				LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
					@Override
					public boolean canScrollVertically() {
						return false;
					}
				};
				layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
				holder.audioList.setLayoutManager(layoutManager);
				holder.audioList.setPullRefreshEnabled(false);
				holder.audioList.setLoadingMoreEnabled(false);
				// Clearing scroll listeners removes any left from an earlier bind of the recycled
				// holder.
				holder.audioList.clearOnScrollListeners();
				holder.audioList.setAdapter(adapter);
				adapter.setData(tempViocieList);
			}
			else {
				holder.audioList.setVisibility(View.GONE);
			}
			//在这里添加视频显示列表
			if (assignment != null && assignment.getHomeWorkVideoBeanList() != null && assignment.getHomeWorkVideoBeanList().size() > 1) {
				List<HomeWorkBitmapBean> tempBitmapList = assignment.getHomeWorkVideoBeanList();
				List<String> thumb = new ArrayList<>();
				final List<String> videoUrl = new ArrayList<>();
				for (int i = 0; i < tempBitmapList.size(); i++) {
					thumb.add(tempBitmapList.get(i).getThumb());
					videoUrl.add(tempBitmapList.get(i).getUrl());
				}
				holder.videoGrid.setVisibility(View.VISIBLE);
				holder.videoGrid.setIsVideo(true);
				// The video grid is 20 dp narrower than the screen.
				holder.videoGrid.MAX_WIDTH = (int) ((AppContext.screenWidth) - StringUtils2.dip2px(activity, 20));
				holder.videoGrid.setList(thumb, true);
				ViewGroup.LayoutParams params = holder.videoGrid.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				int imageRow = 0;

				if (thumb.size() == 2 || thumb.size() == 3) {
					imageRow = 1;
				} else if (thumb.size() >= 4 && thumb.size() <= 6) {
					imageRow = 2;
				} else if (thumb.size() >= 7) {
					imageRow = 3;
				}
				if(thumb.size() > 1) {
					if (holder.videoGrid.pxMoreWandH > 0) {
						// Same row formula as the image grid, without the 5 dp trim.
						params.height = (holder.videoGrid.pxMoreWandH + holder.videoGrid.pxImagePadding) * imageRow;
					}
				}
				holder.videoGrid.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						if (!NetworkUtils2.isNetworkConnected()) {
							AppContext.showToast(activity.getResources().getString(R.string.network_exception_retry_again));
						} else {
							// Checks the index against the URL list before launching the player.
							if(videoUrl != null && position < videoUrl.size()){
								LogUtils.log("videoUrl", " *********** " + videoUrl.get(position));
								// Stops any clip that is playing before the player opens.
								MediaUtils.stopPlaying();

								String localpath = videoUrl.get(position);
								Intent intent = new Intent();
								intent.setClass(activity, VideoPlayerActivity.class);
								intent.putExtra("localpath", localpath);
								intent.putExtra("title", "视频");
								intent.putExtra("iswebclass",true);
                                intent.putExtra("issave",true);
								activity.startActivity(intent);
							}
						}
					}
				});
			}
			else {
				holder.videoGrid.setVisibility(View.GONE);
				if(assignment != null && assignment.getHomeWorkVideoBeanList() != null && assignment.getHomeWorkVideoBeanList().size() == 1){
					// The single video is copied into the bean's videoUrl and cover so the inline
					// player below can show it; this writes into the model.
					assignment.setVideoUrl(assignment.getHomeWorkVideoBeanList().get(0).getUrl());
					assignment.setVideoCoverUrl(assignment.getHomeWorkVideoBeanList().get(0).getThumb());
				}
			}
			if (!StringUtils2.isEmpty(assignment.getVideoUrl())) {
				// Inline video is a square two thirds of the screen width less 25 dp; e.g. with
				// 1080 px and 25 dp = 75 px, (1080 - 75) / 3 × 2 = 670 px.
				int imgw = ((AppContext.screenWidth) - StringUtils2.dip2px(activity, 25)) / 3 * 2;
				LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) holder.videoView.getLayoutParams();
				layoutparams.width = imgw;
				layoutparams.height = imgw;
				holder.videoView.setLayoutParams(layoutparams);
				holder.videoView.setVisibility(View.VISIBLE);
				holder.videoView.setVideoUrl(assignment.getVideoUrl());
				holder.videoView.setVideoImgUrl(assignment.getVideoCoverUrl());
				// The stored position comes back in onPlayClick, but the URL is read from the
				// captured assignment.
				holder.videoView.setPostion(position);
				holder.videoView.setOnPlayClickListener(new CircleVideoView.OnPlayClickListener() {
					@Override
					public void onPlayClick(int position) {
						if (!NetworkUtils2.isNetworkConnected()) {
							AppContext.showToast(activity.getResources().getString(R.string.network_exception_retry_again));
						} else {
							LogUtils.log("url", " *********** " + assignment.getVideoUrl());
							MediaUtils.stopPlaying();
							String url = assignment.getVideoUrl();
							Intent intent = new Intent();
							intent.setClass(activity, VideoPlayerActivity.class);
							intent.putExtra("localpath", url);
							intent.putExtra("title", "视频");
							intent.putExtra("iswebclass", true);
							intent.putExtra("issave",true);
							activity.startActivity(intent);
						}
					}
				});
			}else {
				holder.videoView.setVisibility(View.GONE);
			}
			holder.replyTv.setText(buttonText);
			// Reply dispatches event 0 with this card's bean.
			holder.replyTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null)
						listener.dispatch(0, assignment);
				}
			});
	}

	@Override
	public int getItemCount() {
		// Requires items to be non-null.
		return items.size();
	}

	@Override
	public void onClick(View v) {

	}

}
