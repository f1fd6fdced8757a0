/*
 * Shows one week's homework for a class: a header with the assignment's text, images and audio,
 * then a pull-to-refresh list of answers, each holding nested reply items. A refresh checks the
 * publish and existence flags, then fetches the assignment detail and the reply count. Only a
 * positive count leads to fetching the answer list, and locally stored pending video uploads are
 * merged into it. Replies start from a popup that opens image, voice or video screens. A video
 * reply may be compressed, then goes out as two uploads through UploadManager3, whose onValues
 * callback steps through uploadType before the reply is posted. Static instance fields link this
 * fragment to the pager fragment, the weekly fragment and the host activity.
 */
package com.ixnolia.app.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import okhttp3.Call;

import com.garvafen.basemoudle.BottomSelectDialog;
import com.garvafen.basemoudle.PermissionManager;
import com.beilete.silicompressorr.videocompression.VideoController;
import com.ixnolia.app.R;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.CodeMessageBean;
import com.ixnolia.app.bean.HomeWorkBitmapBean;
import com.ixnolia.app.bean.HomeWorkVoiceBean;
import com.ixnolia.app.bean.User;
import com.ixnolia.app.callback.ValueCallback;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.dialog.CommonDialog;
import com.ixnolia.app.dialog.DialogFactory;
import com.ixnolia.app.homework.adapter.AssignmentListAdapter;
import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.homework.bean.CommentItem2;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.service.UploadHomeWorkService;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.upload.UploadManager3;
import com.ixnolia.app.util.AudioPlayer2;
import com.ixnolia.app.util2.BitmapUtil;
import com.ixnolia.app.util2.JsonUtils;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.util2.ServiceUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.util2.VideoTranscoder;
import com.ixnolia.app.videorecord.ui.activity.MediaRecorderActivity;
import com.ixnolia.app.view.adapter.HomeWorkImageAdapter;
import com.ixnolia.app.view.adapter.PublishHomeWorkVoiceAdapter;
import com.ixnolia.app.view.activity.HomeWorkActivity;
import com.ixnolia.app.view.activity.HomeWorkRecordVoiceActivity;
import com.ixnolia.app.view.activity.PublishHomeWorkActivity;
import com.ixnolia.app.view.activity.ReplayImageHomeWorkActivity;
import com.ixnolia.app.view.base.BaseFragment;
import com.ixnolia.app.widget.ScrollSpeedLinearLayoutManger;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own button and for the reply popup's options. It is also the
 * ValueCallback given to UploadManager3, whose results arrive in onValues.
 */
public class HomeWorkFragment extends BaseFragment implements OnClickListener, ValueCallback {
	public static final String imageTag = "EASEMOBIMG";
	/**
	 * Passed as the remote folder argument to every startUpload call in uploadMedia.
	 */
	public static final String uploadRecordPath = "Upload/Homework/Record";
	@Bind(R.id.assignment_homework_tv)
	public TextView assignmentHomeworkTv;
	public int weeklyIsSend;// 课程是否发布0|1
	public int workExist;// 课程作业是否存在 0|1
	/**
	 * Id of the answer being replied to. It comes from the "sendTweetClassId" argument or from the
	 * tapped popup target. discussWork posts replies under it, and requestReplies compares it with
	 * answer ids to pick a scroll target when answerType is 1.
	 */
	public int sendTweetClassId;
	@Bind(R.id.error_layout)
	EmptyLayout mErrorLayout;
	/**
	 * Static handle to the live fragment: set on every onCreateView and cleared in onDestroy.
	 * sendReply's success path goes through it, so a reply that arrives after destruction is not
	 * added to the list.
	 */
	public static HomeWorkFragment instance;
	@Bind(R.id.recyclerview)
    public XRecyclerView mRecyclerView;
	private HomeWorkImageAdapter imageAdapter;
	private PublishHomeWorkVoiceAdapter voiceAdapter;
	private List<HomeWorkVoiceBean> voiceList = new ArrayList<HomeWorkVoiceBean>();
	private List<HomeWorkBitmapBean> imageList = new ArrayList<HomeWorkBitmapBean>();
	private List<CommentEntry> replyList = new ArrayList<CommentEntry>();
	private String weeklyId;
	private String classId;
	private String questionId;
	private AssignmentListAdapter replyAdapter;
	private View rootView;
	private boolean needsRefresh = true;
	/**
	 * Index in replyList of the answer being replied to. addReplyToItem uses it to place new
	 * items, and saveLocalUpload stores it in the pending record.
	 */
	private int workPosition;
	/**
	 * Stored as the pending record's child_position. mergePendingUploads later inserts the record
	 * at this index within its answer's items.
	 */
	private int childPosition;
	/**
	 * Index of the reply item the user acted on. addReplyToItem adds up item heights from this
	 * index onward to work out its scroll distance. At -1, every item is counted.
	 */
	public int selectedPosition = -1;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_VOICE = 2;
	@Bind(R.id.rlayout)
    RelativeLayout rlayout;
	private PopupWindow popupWindow;
	private LinearLayout headLayout;
	private TextView contentTv;
	private XRecyclerView imageRecyclerView;
	private XRecyclerView voiceRecyclerView;
	private RelativeLayout voiceTitleLayout;
	private TextView voiceTitleTv;
	private View bottomDivideView;
	private TextView replyNumTv;
    private View replyDivideLine;
    private int replies;
    private int studentNums;
	/**
	 * These three fields link scrollToItem and the scroll listener. When the target row is below
	 * the screen, scrollToItem saves the position and offset and sets scrollPending. The next
	 * onScrolled finishes the offset scroll and clears the flag.
	 */
	private boolean scrollPending;
	private int scrollTargetPosition;
	private int scrollOffset;
	private ScrollSpeedLinearLayoutManger linearLayoutManager;
	private String videoPath;
	private String coverPath;
	private long videoDurationMs;
	private long videoSize;
	/**
	 * Gate for onValues: upload results are acted on only while this is true. It stays true
	 * between the two stages of a video upload and is cleared once a reply is posted or an upload
	 * fails.
	 */
	private boolean isUploading;
	/**
	 * Set when the user presses the cancel button in the upload dialog. showUploadFailDialog reads
	 * it to skip the failure dialog that the cancelled request produces, then resets it.
	 */
	private boolean isUploadCancelled = false;
	private UploadManager3 uploadHelper;
	/**
	 * Key from the first video stage, uploaded from the path given with type 1. sendReply sends it
	 * as the reply's "content".
	 */
	private String uploadedImageKey;
	/**
	 * Key from the second stage, uploaded from coverPath. sendReply sends it as the reply's
	 * "image".
	 */
	private String uploadedVideoKey;
	/**
	 * Path given to the latest uploadMedia call. Retries reuse it, and sendReply decodes it to
	 * measure an image reply's size.
	 */
	private String pendingMediaPath;
	/**
	 * Stage of the current upload: 0 for an image, 1 for the first video file, 2 for the cover.
	 * Other values come through unchanged from other mediaType values. uploadMedia stores -1 as 0.
	 */
	private int uploadType;
	private String weeklyTitle;
	private String teachWeek;
	private int weeklyExistContent;
	/**
	 * Scroll request from the arguments. At 1, requestReplies scrolls to the answer whose id
	 * equals sendTweetClassId. At 2, it scrolls to the item whose discuss id equals discussId. At
	 * -1 or 0, it does not scroll.
	 */
	private int answerType = -1;
	protected int discussId = -1;
	private final int unusedFlag = 0;

	@Override
	protected int getLayoutResId() {
		return R.layout.bl_activity_homework_layout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated, bound and set up only once. Later calls reuse it, so the
		// arguments are read and listeners are attached a single time per fragment object.
		if (rootView == null) {
			rootView = inflater.inflate(getLayoutResId(), container, false);
			ButterKnife.bind(this, rootView);

			// Missing keys fall back to defaults: 0 for flags and counts, -1 for the scroll and
			// reply ids, and an empty title. The id strings stay null.
			Bundle args = getArguments();
			if (args != null) {
				weeklyId = args.getString("weekly_id");
				classId = args.getString("class_id");
				questionId = args.getString("question_id");
				weeklyIsSend = args.getInt("weekly_is_send", 0);
				weeklyExistContent = args.getInt("weekly_exist_content", 0);
				workExist = args.getInt("work_exist", 0);
				replies = args.getInt("replies", 0);
				studentNums = args.getInt("student_nums", 0);
				weeklyTitle = args.getString("weekly_title", "");
				teachWeek = args.getString("teach_week");
				answerType = args.getInt("answer_type", -1);
				sendTweetClassId = args.getInt("sendTweetClassId", -1);
				discussId = args.getInt("discuss_id", -1);
			}

			// onViewClick does the one-time setup of the uploader, the list, the header and the
			// listeners, even though it receives no click.
			onViewClick(rootView);
		}

		instance = this;
		// A reused root view may still be attached to the container from an earlier view creation.
		// A view with a parent cannot be added again, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewClick(View baseparentview) {
		// Each setup creates a fresh uploader that reports to this fragment. onDestroy releases it
		// and sets the field to null.
		uploadHelper = new UploadManager3();
		uploadHelper.setCallback(this);
		applyFonts();

		assignmentHomeworkTv.setOnClickListener(this);
		// Hidden until a refresh decides whether the assign or modify button applies.
		assignmentHomeworkTv.setVisibility(View.GONE);

		linearLayoutManager = new ScrollSpeedLinearLayoutManger(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setTextTypeface(FontHelper.getInstance(getActivity()).typeface);
        // The header holds the assignment content, so it must exist before any detail response
        // fills contentTv and the inner lists.
        mRecyclerView.addHeaderView(createHeadView());
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(false);
        replyAdapter = new AssignmentListAdapter(getActivity());
        // Read with odd names kept: the reply adapter gets no listener here.
        replyAdapter.setListener(null, false);
        mRecyclerView.setAdapter(replyAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// Four cases while online. Published with no work shows a "no homework" message.
				// Unpublished with no work shows the assign button, and tapping the empty layout
				// opens the publish screen in new mode. Either state with work fetches the detail.
				// In every online case, requestReplyCount runs afterward, whether or not work
				// exists.
				if (NetworkUtils2.isNetworkConnected()) {
					if (weeklyIsSend == 1) {
						if (workExist == 1) {
							reloadData();
						} else {
							assignmentHomeworkTv.setVisibility(View.GONE);
							mErrorLayout.setErrorMessage("本周没有留作业~");
							mErrorLayout.setErrorType(EmptyLayout.NODATA);
							mRecyclerView.refreshComplete();
						}
					} else {
						if (workExist == 1) {
							reloadData();
						} else {
							assignmentHomeworkTv.setVisibility(View.VISIBLE);
							assignmentHomeworkTv.setText("留作业");
							mErrorLayout.setErrorType(EmptyLayout.NODATA);
							mErrorLayout.setErrorMessage("本周还未留作业~");
							mRecyclerView.refreshComplete();
							mErrorLayout.setErrorImag(R.drawable.homework_nodata_icon);
							mErrorLayout.setBtnTvClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									AudioPlayer2.getInstance().reset();
									openPublishActivity(false);
								}
							});
						}
					}

					requestReplyCount();
				} else {
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
					mRecyclerView.refreshComplete();
				}
			}

			@Override
			public void onLoadMore() {
			}
		});
        // A tap on the error layout reloads only the assignment detail. Reply data is fetched
        // again only through a full refresh.
        mErrorLayout.setOnLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				reloadData();
			}
		});

        // setRefreshing(true) comes after the loading listener is set, so the refresh it starts
        // reaches onRefresh and performs the first load. updateWeeklyInfo and refreshWithQuestion
        // reload the same way.
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        mRecyclerView.setRefreshing(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			int scrollCount = 0;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Finishes a scroll started by scrollToItem after scrollToPosition has brought the
				// target row on screen. For example, target 7 with first visible 5 gives child
				// index 2. The scroll distance is that child's top plus the header height plus the
				// saved offset, with 150dp more when the offset is 0. If the target is still off
				// screen, the pending flag is dropped anyway.
				if (scrollPending) {
					scrollPending = false;
					int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
					int visibleIndex = scrollTargetPosition - firstVisible;
					if (visibleIndex >= 0 && visibleIndex < mRecyclerView.getChildCount()) {
						View view = mRecyclerView.getChildAt(visibleIndex);
						int top = view.getTop();
						if (scrollOffset == 0) {
							mRecyclerView.scrollBy(0, top + headLayout.getHeight() + scrollOffset + StringUtils2.dpToPx(getActivity(), 150));
						} else {
							mRecyclerView.scrollBy(0, top + headLayout.getHeight() + scrollOffset);
						}
					}
				}
			}
		});
	}

	/**
	 * Called when another week or class is chosen. It replaces the identifying fields, copies the
	 * title and week to the pager fragment and starts a refresh that reloads with the new ids. The
	 * refresh is posted to the UI thread, so callers off that thread may use this method.
	 */
	public void updateWeeklyInfo(int isSend, String classId, String weeklyId, String questionId, int existContent, int workExist, String teachWeek, String weeklyTitle) {
		this.weeklyIsSend = isSend;
		this.classId = classId;
		this.weeklyId = weeklyId;
		this.questionId = questionId;
		this.weeklyExistContent = existContent;
		this.workExist = workExist;
		this.weeklyTitle = weeklyTitle;
		this.teachWeek = teachWeek;

		if (HomeWorkViewPagerFragment.instance != null) {
			HomeWorkViewPagerFragment.instance.weeklyTitle = weeklyTitle;
			HomeWorkViewPagerFragment.instance.teachWeek = teachWeek;
		}

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mRecyclerView.setRefreshing(true);
			}
		});

		if (WeeklyFragment.instance != null) {
			// The weekly fragment gets the same publish state and ids, so both pages describe the
			// same week.
			WeeklyFragment.instance.setWeeklyData(isSend, classId, weeklyId, existContent);
		}
	}

	private void applyFonts() {
		 // Only the assign button is covered here. The header texts get their typeface in
		 // createHeadView, and the popup texts in showReplyPopup.
		 TextView [] textViews = { this.assignmentHomeworkTv};
		 for(int i = 0 ; i < textViews.length ; i++){
		 	FontHelper.getInstance(getActivity()).applyTypeface(textViews[i]);
		 }
	}

	/**
	 * Builds the list header that shows the assignment. Neither inner list can scroll vertically,
	 * so the outer list does all scrolling. Images go in a 4-column grid, and audio clips go in a
	 * plain vertical list.
	 */
	protected View createHeadView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.homework_head_layout, null);
		headLayout = view.findViewById(R.id.head_layout);
		contentTv = view.findViewById(R.id.homework_content_tv);
		imageRecyclerView = view.findViewById(R.id.homework_recyclerview_img);
		voiceRecyclerView = view.findViewById(R.id.homework_recyclerview_voice);
		voiceTitleLayout = view.findViewById(R.id.voice_title_layout);
		voiceTitleTv = view.findViewById(R.id.voice_title_tv);
		bottomDivideView = view.findViewById(R.id.bottom_divide_view);
		replyNumTv = view.findViewById(R.id.homework_reply_num_tv);
        replyDivideLine = view.findViewById(R.id.homework_reply_divide_line);

		FontHelper.getInstance(getActivity()).applyTypeface(contentTv);
		FontHelper.getInstance(getActivity()).applyTypeface(voiceTitleTv);

		imageAdapter = new HomeWorkImageAdapter(getActivity());
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		imageRecyclerView.setLayoutManager(gridLayoutManager);
		imageRecyclerView.setTextTypeface(FontHelper.getInstance(getActivity()).typeface);
		imageRecyclerView.setPullRefreshEnabled(false);
		imageRecyclerView.setLoadingMoreEnabled(false);
		imageRecyclerView.setAdapter(imageAdapter);

		// The voice adapter receives workPosition's value at header creation time, not a live
		// reference to the field.
		voiceAdapter = new PublishHomeWorkVoiceAdapter(getActivity(), workPosition, false);
		voiceAdapter.setShowDelete(false);
		LinearLayoutManager voiceLayoutManager = new LinearLayoutManager(getActivity()) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		voiceLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		voiceRecyclerView.setLayoutManager(voiceLayoutManager);
		voiceRecyclerView.setTextTypeface(FontHelper.getInstance(getActivity()).typeface);
		voiceRecyclerView.setPullRefreshEnabled(false);
		voiceRecyclerView.setLoadingMoreEnabled(false);
		voiceRecyclerView.setAdapter(voiceAdapter);

        // Uses the reply count from the arguments. requestReplyCount later updates this line with
        // the server's count.
        if (replies <= 0) {
            if (replyNumTv != null) {
                replyNumTv.setVisibility(View.GONE);
                replyDivideLine.setVisibility(View.GONE);
            }
        } else {
            if (replyNumTv != null) {
                replyNumTv.setVisibility(View.VISIBLE);
                replyDivideLine.setVisibility(View.VISIBLE);
                replyNumTv.setText("回复 · " + replies);
            }
        }

		return view;
	}

   /**
    * Called once an assignment has been published under a new question id. Setting workExist to 1
    * makes the refresh started at the end take the path that loads the detail for qId. The pager
    * fragment is updated first so its button state matches.
    */
   public void refreshWithQuestion(String qId) {
	   questionId = qId;
	   workExist = 1;
	   if (HomeWorkViewPagerFragment.instance != null) {
		   HomeWorkViewPagerFragment.instance.workExist = 1;
		   HomeWorkViewPagerFragment.instance.questionId = qId;
		   HomeWorkViewPagerFragment.instance.refreshButtonState();
	   }
	   mRecyclerView.setRefreshing(true);
   }

	private void reloadData() {
		if (NetworkUtils2.isNetworkConnected()) {
			requestHomeWork();
		} else {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		}
	}

	/**
	 * Loads the assignment detail for questionId. Every outcome ends the refresh spinner. Only
	 * code 0 clears both lists and parses the body. Every other result shows the network-error
	 * layout; ApiService.handleErrorCode handles the code first, and failing that, a non-empty
	 * server message is shown as a toast.
	 */
	private void requestHomeWork() {
		ApiService.getWorkInfo(getActivity(), questionId, new ResponseCallback2() {
			@Override
			public void onResponse(Object result) {
				handleResponse((String) result);
			}

			@Override
			public void onError(Call call, Exception e) {
				LogUtils.logDebug("作业详情 onError=========", e.getMessage());
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				mRecyclerView.refreshComplete();
			}

			public void handleResponse(String response) {
				LogUtils.logDebug("作业详情 response66====", response);
				mRecyclerView.refreshComplete();
				CodeMessageBean bean = JsonUtils.parseCodeMessage(response);
				if (bean != null && bean.getCode() == 0) {
					if (imageList == null) {
						imageList = new ArrayList<HomeWorkBitmapBean>();
					}
					// Both lists are cleared before parsing because parseHomeWorkContent only
					// appends. Without this, each refresh would duplicate the images and clips.
					imageList.clear();
					if (voiceList == null) {
						voiceList = new ArrayList<HomeWorkVoiceBean>();
					}
					voiceList.clear();
					parseHomeWorkContent(response);
				} else if (bean != null && ApiService.handleErrorCode(getActivity(), bean.getCode(), bean.getMessage(), response)) {
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				} else if (bean != null && !StringUtils2.isEmpty(bean.getMessage())) {
					AppContext.showToast(bean.getMessage());
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				} else {
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
				}
			}
		});
	}

	/**
	 * Fills the header from data.content. content.text becomes contentText, each images entry's
	 * url becomes an image bean, and each audio entry's url and time become a voice bean. The url
	 * is used as both the play path and the stored path. A missing "data" object or malformed JSON
	 * is logged, and the view update below still runs with whatever was parsed.
	 */
	private void parseHomeWorkContent(String response) {
		String contentText = null;
		try {
			JSONObject data = new JSONObject(response).getJSONObject("data");
			JSONObject contentObj = data.optJSONObject("content");
			if (contentObj != null) {
				contentText = contentObj.optString("text");

				JSONArray imagesArray = contentObj.optJSONArray("images");
				if (imagesArray != null && imagesArray.length() > 0) {
					if (imageList == null) {
						imageList = new ArrayList<HomeWorkBitmapBean>();
					}
					for (int i = 0; i < imagesArray.length(); i++) {
						JSONObject imageObj = imagesArray.getJSONObject(i);
						String imageUrl = imageObj.optString("url");
						HomeWorkBitmapBean imageBean = new HomeWorkBitmapBean();
						imageBean.setUrl(imageUrl);
						imageList.add(imageBean);
					}
				}

				JSONArray audioArray = contentObj.optJSONArray("audio");
				if (audioArray != null && audioArray.length() > 0) {
					if (voiceList == null) {
						voiceList = new ArrayList<HomeWorkVoiceBean>();
					}
					for (int i = 0; i < audioArray.length(); i++) {
						JSONObject audioObj = audioArray.getJSONObject(i);
						String audioUrl = audioObj.optString("url");
						int audioTime = audioObj.optInt("time");
						HomeWorkVoiceBean voiceBean = new HomeWorkVoiceBean();
						voiceBean.setVoicePath(audioUrl);
						voiceBean.setVoiceQiNiuPath(audioUrl);
						voiceBean.setVoiceTime(audioTime);
						voiceList.add(voiceBean);
					}
				}
			}
		} catch (JSONException e) {
			Log.e("解析作业的头部数据失败", e.getMessage());
		}

		// Once published, the button stays hidden. Before publishing, an existing assignment shows
		// the modify label. In both states, nothing changes here when workExist is not 1.
		if (weeklyIsSend == 1) {
			if (workExist == 1) {
				assignmentHomeworkTv.setVisibility(View.GONE);
			}
		} else {
			if (workExist == 1) {
				assignmentHomeworkTv.setVisibility(View.VISIBLE);
				assignmentHomeworkTv.setText("修  改");
			}
		}

		// The header is filled, and the error layout hidden, only when work exists. Otherwise the
		// loading or error state shown earlier stays in place.
		if (workExist == 1) {
			if (!StringUtils2.isEmpty(contentText)) {
				contentTv.setVisibility(View.VISIBLE);
				contentTv.setText(contentText);
			} else {
				contentTv.setText("");
				contentTv.setVisibility(View.GONE);
			}

			if (imageList != null && imageList.size() > 0) {
				imageRecyclerView.setVisibility(View.VISIBLE);
				imageAdapter.setData(imageList);
			} else {
				imageRecyclerView.setVisibility(View.GONE);
			}

			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					StringUtils2.dpToPx(getActivity(), 10));
			if (voiceList != null && voiceList.size() >= 1) {
				if (voiceList.size() > 0) {
					voiceTitleLayout.setVisibility(View.GONE);
					voiceRecyclerView.setVisibility(View.VISIBLE);
					// Each clip row is given 53dp, and the list height is set to the row total
					// because the list does not scroll. For example, 3 clips make 159dp. The top
					// margin is 0 after text, or 16dp when no text is shown.
					int itemHeight = StringUtils2.dpToPx(getActivity(), 53);
					LinearLayout.LayoutParams voiceParams = (LinearLayout.LayoutParams) voiceRecyclerView.getLayoutParams();
					voiceParams.height = itemHeight * voiceList.size();
					if (!StringUtils2.isEmpty(contentText)) {
						voiceParams.topMargin = 0;
					} else {
						voiceParams.topMargin = StringUtils2.dpToPx(getContext(), 16);
					}
					voiceAdapter.setData(voiceList);
				}
			} else {
				voiceTitleLayout.setVisibility(View.GONE);
				voiceRecyclerView.setVisibility(View.GONE);
				// With no audio, a visible image grid pulls the bottom divider up by 45dp; without
				// images, the divider has no margin. These params are applied only in this
				// no-audio branch.
				if (imageRecyclerView.getVisibility() == View.VISIBLE) {
					dividerParams.setMargins(0, -StringUtils2.dpToPx(getActivity(), 45), 0, 0);
				} else {
					dividerParams.setMargins(0, 0, 0, 0);
				}
				bottomDivideView.setLayoutParams(dividerParams);
			}

			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		}
	}

	/**
	 * Loads the answer list for questionId and shows it after merging locally pending video
	 * uploads. It then may scroll to a target chosen by answerType. The error branches match
	 * requestHomeWork's.
	 */
	public void requestReplies() {
		ApiService.getWorkAnswerList(getActivity(), questionId,
				new ResponseCallback2() {
                    @Override
                    public void onResponse(Object result) {
                        handleResponse((String) result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtils.logDebug("学生回复作业的数据 onError=========", e.getMessage());
                        mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        mRecyclerView.refreshComplete();
                    }

                    public void handleResponse(String response) {
                        LogUtils.logDebug("学生回复作业的数据 response66====", response);
                        mRecyclerView.refreshComplete();
                        CodeMessageBean bean = JsonUtils.parseCodeMessage(response);
                        if (bean != null && bean.getCode() == 0) {
                            replyList = JsonUtils.parseHomeWorkAnswers(response);
                            mergePendingUploads();
                            replyAdapter.setItems(replyList);
                            replyAdapter.notifyDataSetChanged();

                            if (answerType > 0) {
                                // Item heights are estimates in dp by content type: 300 for type
                                // 1, 170 for type 2, and for type 4 a value from the photo count
                                // (1 gives 300, 0 to 3 give 180, 4 to 6 give 300, more give 410).
                                // Type 9 gives 120 plus 25 per 15-character line. Any other type
                                // adds nothing.
                                for (int i = 0; i < replyList.size(); i++) {
                                    CommentEntry entry = replyList.get(i);
                                    if (answerType == 1) {
                                        int answerId = entry.getAnswerId();
                                        if (answerId == sendTweetClassId) {
                                            int totalOffset = 0;
                                            // Adds up the items of at most the two answers above
                                            // the match; the range check skips indexes below 0.
                                            // For a match at index 1, only answer 0 is counted.
                                            // For a match at index 0, the total stays 0, and
                                            // scrollToItem then adds its 150dp default.
                                            for (int j = i - 1; j >= i - 2; j--) {
                                                if (j >= 0 && j < replyList.size()) {
                                                    CommentEntry prevEntry = replyList.get(j);
                                                    List<CommentEntry.HomeworkItem> items = prevEntry.getItems();
                                                    if (items != null && items.size() > 0) {
                                                        for (int k = 0; k < items.size(); k++) {
                                                            CommentEntry.HomeworkItem item = items.get(k);
                                                            int type = item.getContent_type();
                                                            switch (type) {
                                                                case 1:
                                                                    totalOffset += StringUtils2.dpToPx(getActivity(), 300);
                                                                    break;
                                                                case 2:
                                                                    totalOffset += StringUtils2.dpToPx(getActivity(), 170);
                                                                    break;
                                                                case 4:
                                                                    int picCount = item.getComment_photo().size();
                                                                    int dp = 180;
                                                                    switch (picCount) {
                                                                        case 1:
                                                                            dp = 300;
                                                                            break;
                                                                        case 0:
                                                                        case 2:
                                                                        case 3:
                                                                            dp = 180;
                                                                            break;
                                                                        case 4:
                                                                        case 5:
                                                                        case 6:
                                                                            dp = 300;
                                                                            break;
                                                                        default:
                                                                            dp = 410;
                                                                            break;
                                                                    }
                                                                    totalOffset += StringUtils2.dpToPx(getActivity(), dp);
                                                                    break;
                                                                case 9:
                                                                    String audioContent = item.getContent();
                                                                    // Line count is the length divided by 15, plus 1.
                                                                    // For example, 40 characters give 40/15+1 = 3 lines
                                                                    // and 120+75 = 195dp. A null content would throw
                                                                    // here.
                                                                    int audioLines = audioContent.length() / 15 + 1;
                                                                    totalOffset += StringUtils2.dpToPx(getActivity(), 120 + audioLines * 25);
                                                                    break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            scrollOffset = 0;
                                            scrollToItem(i, totalOffset);
                                            // The first matching answer ends the whole response
                                            // handling, so later answers with the same id are not
                                            // used.
                                            return;
                                        }
                                    } else if (answerType == 2) {
                                        // In this mode, each answer's items are added up to and
                                        // including the one whose discuss id equals discussId. The
                                        // break leaves only the item loop, so later answers are
                                        // still scanned.
                                        List<CommentEntry.HomeworkItem> items = entry.getItems();
                                        if (items != null) {
                                            int totalOffset = 0;
                                            for (int k = 0; k < items.size(); k++) {
                                                CommentEntry.HomeworkItem item = items.get(k);
                                                int type = item.getContent_type();
                                                switch (type) {
                                                    case 1:
                                                        totalOffset += StringUtils2.dpToPx(getActivity(), 300);
                                                        break;
                                                    case 2:
                                                        totalOffset += StringUtils2.dpToPx(getActivity(), 170);
                                                        break;
                                                    case 4:
                                                        int picCount = item.getComment_photo().size();
                                                        int dp = 180;
                                                        switch (picCount) {
                                                            case 1:
                                                                dp = 300;
                                                                break;
                                                            case 0:
                                                            case 2:
                                                            case 3:
                                                                dp = 180;
                                                                break;
                                                            case 4:
                                                            case 5:
                                                            case 6:
                                                                dp = 300;
                                                                break;
                                                            default:
                                                                dp = 410;
                                                                break;
                                                        }
                                                        totalOffset += StringUtils2.dpToPx(getActivity(), dp);
                                                        break;
                                                    case 9:
                                                        String audioContent = item.getContent();
                                                        int audioLines = audioContent.length() / 15 + 1;
                                                        totalOffset += StringUtils2.dpToPx(getActivity(), 120 + audioLines * 25);
                                                        break;
                                                }

                                                if (item.getDiscuss_id() == discussId) {
                                                    scrollOffset = 0;
                                                    scrollToItem(i, totalOffset);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (bean != null && ApiService.handleErrorCode(getActivity(), bean.getCode(), bean.getMessage(), response)) {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        } else if (bean != null && !StringUtils2.isEmpty(bean.getMessage())) {
                            AppContext.showToast(bean.getMessage());
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }
                });
	}

	/**
	 * Appends item to the answer at position and refreshes the list. It then scrolls down by the
	 * estimated height of the items from selectedPosition through the end. For example, with
	 * selectedPosition 2 and 4 items, items 2 and 3 are summed, and the scroll happens at k = 3. A
	 * position past the end changes nothing. A selectedPosition at or past the item count adds the
	 * item but does not scroll.
	 */
	public void addReplyToItem(int position, CommentEntry.HomeworkItem item) {
		try {
			List<CommentEntry.HomeworkItem> items = new ArrayList<CommentEntry.HomeworkItem>();
			List<CommentEntry> entries = new ArrayList<CommentEntry>();
			if (replyList != null && position < replyList.size()) {
				for (int i = 0; i < replyList.size(); i++) {
					CommentEntry entry = replyList.get(i);
					if (position == i) {
						items = entry.getItems();
						if (items == null) {
							items = new ArrayList<CommentEntry.HomeworkItem>();
						}
						items.add(item);
						entry.setItems(items);
					}
					entries.add(entry);
				}
				replyList = entries;
				replyAdapter.setItems(replyList);
				replyAdapter.notifyDataSetChanged();

				if (items != null) {
					int totalOffset = 0;
					for (int k = 0; k < items.size(); k++) {
						if (k >= selectedPosition) {
							CommentEntry.HomeworkItem reply = items.get(k);
							int type = reply.getContent_type();
							// Uses the same content-type estimates as requestReplies, except that
							// photo items are 20dp shorter: 160, 280 or 390.
							switch (type) {
								case 1:
									totalOffset += StringUtils2.dpToPx(getActivity(), 300);
									break;
								case 2:
									totalOffset += StringUtils2.dpToPx(getActivity(), 170);
									break;
								case 4:
									int picCount = reply.getComment_photo().size();
									int dp = 160;
									switch (picCount) {
										case 1:
											dp = 280;
											break;
										case 0:
										case 2:
										case 3:
											dp = 160;
											break;
										case 4:
										case 5:
										case 6:
											dp = 280;
											break;
										default:
											dp = 390;
											break;
									}
									totalOffset += StringUtils2.dpToPx(getActivity(), dp);
									break;
								case 9:
									String audioContent = reply.getContent();
									int audioLines = audioContent.length() / 15 + 1;
									totalOffset += StringUtils2.dpToPx(getActivity(), 120 + audioLines * 25);
									break;
							}

							if (k >= items.size() - 1) {
								mRecyclerView.scrollBy(0, totalOffset);
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pending video replies decoded from the app-wide stored JSON. Both mergePendingUploads and
	 * saveLocalUpload read it again from storage before use.
	 */
	private List<CommentEntry.HomeworkItem> uploadRecords = new ArrayList<CommentEntry.HomeworkItem>();

	/**
	 * Inserts each stored pending record for the current question into the answer whose id matches
	 * the record's answer_id. It goes at index child_position when that index is inside the list,
	 * or at the end otherwise. With 5 items and child_position 2, the match at k = 1 inserts at
	 * index 2. A child_position of 0 never matches and appends. Records stored without a question
	 * id throw, and the catch stops the merge.
	 */
	public void mergePendingUploads(){
		try {
			String uploadData = AppContext.getInstance().getHomeworkVideo();
			if (!StringUtils2.isEmpty(uploadData)) {
				uploadRecords = StringUtils2.parseDiscussList(uploadData);
			} else {
				uploadRecords = new ArrayList<CommentEntry.HomeworkItem>();
			}

			for (int i = 0; i < uploadRecords.size(); i++) {
				CommentEntry.HomeworkItem record = uploadRecords.get(i);
				if (record.getQuestion_id().equals(questionId)) {
					int recordChildPos = record.getChild_position();

					List<CommentEntry> entries = new ArrayList<CommentEntry>();
					if (replyList != null) {
						for (int j = 0; j < replyList.size(); j++) {
							CommentEntry entry = replyList.get(j);
							if (entry.getAnswerId() == record.getAnswer_id()) {
								List<CommentEntry.HomeworkItem> items = entry.getItems();
								if (items == null) {
									items = new ArrayList<CommentEntry.HomeworkItem>();
								}
								if (items.size() > 0) {
									for (int k = 0; k < items.size(); k++) {
										if (recordChildPos - 1 == k) {
											if (k < items.size() - 1) {
												items.add(k + 1, record);
											} else {
												items.add(record);
											}
											entry.setItems(items);
											break;
										} else {
											if (k >= items.size() - 1) {
												items.add(record);
												entry.setItems(items);
												break;
											}
										}
									}
								} else {
									items.add(record);
									entry.setItems(items);
								}
							}
							entries.add(entry);
						}
						replyList = entries;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the publish screen. Modify mode applies to an unpublished assignment that exists, or
	 * when isModifySended is passed. The current header text and the image and voice lists go
	 * along as JSON, so the editor starts from what is shown. A hidden text view passes an empty
	 * string.
	 */
	public void openPublishActivity(boolean isModifySended) {
		Intent intent = new Intent();
		if ((weeklyIsSend == 0 && workExist == 1) || isModifySended) {// 未发布状态下有作业，可编辑和修改
			intent.putExtra("isModify", true);
			if (isModifySended) {
				intent.putExtra("isModifySended", true);
			}
		} else {
			intent.putExtra("isModify", false);
		}
		intent.putExtra("homeworkContentTxt", contentTv.getText().toString());
		try {
			if (voiceList != null && voiceList.size() > 0) {
				intent.putExtra("homeworkContentVoice", StringUtils2.toJson(voiceList));
			}
			if (imageList != null && imageList.size() > 0) {
				intent.putExtra("homeworkContentImage", StringUtils2.toJson(imageList));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("weekly_id", weeklyId);
		intent.putExtra("class_id", classId);

		intent.setClass(getActivity(), PublishHomeWorkActivity.class);
		startActivity(intent);
	}

	/**
	 * The reply list is fetched only when the count is above 0; with 0 replies the existing list
	 * is emptied. Failures change no UI in this fragment.
	 */
	private void requestReplyCount() {
		ApiService.getQuestionReplies(getActivity(), weeklyId, classId, new ResponseCallback2() {
			@Override
			public void onResponse(Object result) {
				handleResponse((String) result);
			}

			@Override
			public void onError(Call call, Exception e) {
				LogUtils.logDebug("作业回复人数 onError=========", e.getMessage());
			}

			public void handleResponse(String response) {
				LogUtils.logDebug("作业回复人数 response66====", response);
				CodeMessageBean bean = JsonUtils.parseCodeMessage(response);
				if (bean != null && bean.getCode() == 0) {
					try {
						JSONObject data = new JSONObject(response).getJSONObject("data");
						if (data != null) {
							replies = data.optInt("replies", 0);
							studentNums = data.optInt("student_nums", 0);

							// The pager fragment gets the fresh counts and redraws its buttons
							// before this fragment's own header line changes.
							if (HomeWorkViewPagerFragment.instance != null) {
                                HomeWorkViewPagerFragment.instance.replies = replies;
                                HomeWorkViewPagerFragment.instance.studentNums = studentNums;
                                HomeWorkViewPagerFragment.instance.refreshButtonState();
                            }

							if (replies > 0) {
								if (replyNumTv != null) {
									replyNumTv.setVisibility(View.VISIBLE);
                                    replyDivideLine.setVisibility(View.VISIBLE);
									replyNumTv.setText("回复 · " + replies);
								}
								requestReplies();
							} else {
								if (replyNumTv != null) {
									replyNumTv.setVisibility(View.GONE);
                                    replyDivideLine.setVisibility(View.GONE);
								}
								replyList = new ArrayList<CommentEntry>();
								replyAdapter.setItems(replyList);
								replyAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (bean != null && ApiService.handleErrorCode(getActivity(), bean.getCode(), bean.getMessage(), response)) {
				} else if (bean != null && !StringUtils2.isEmpty(bean.getMessage())) {
				}
			}
		});
	}

	/**
	 * Deletes one reply on the server by its discuss id. On success, only that item is removed
	 * from the answer at item.position, and nothing is fetched again. Failures show a toast,
	 * except when handleErrorCode handles the code.
	 */
	private void deleteReply( final CommentItem2 item) {
		dialogEnabled = true;
		showWaitDialog("删除中...");
		ApiService.deleteDiscuss(getActivity(), item.discussId + "",
				new ResponseCallback2() {
                    @Override
                    public void onResponse(Object result) {
                        handleResponse((String) result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtils.logDebug("删除作业评论 onError=========", e.getMessage());
                        AppContext.showToast("删除失败，请稍后再试！");
                        hideWaitDialog();
                    }

                    public void handleResponse(String response) {
                        hideWaitDialog();
                        LogUtils.logDebug("删除作业评论 response66====", response);
                        CodeMessageBean bean = JsonUtils.parseCodeMessage(response);
                        if (bean != null && bean.getCode() == 0) {
                            try {
                                removeReplyFromList(item.position, item.discussId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (bean != null && ApiService.handleErrorCode(getActivity(), bean.getCode(), bean.getMessage(), response)) {
                        } else if (bean != null && !StringUtils2.isEmpty(bean.getMessage())) {
                            AppContext.showToast(bean.getMessage());
                        } else {
                            AppContext.showToast("删除失败，请稍后再试！");
                        }
                    }
                });
	}

	/**
	 * Replaces the items of the answer at position with a copy that drops every item whose discuss
	 * id matches, so duplicates of that id all go. A position past the end changes nothing. Local
	 * placeholders use their random 10000 to 19999 ids, so confirmCancelReply also uses this
	 * method.
	 */
	private void removeReplyFromList(int position, int discussId) {
		List<CommentEntry> newEntries = new ArrayList<CommentEntry>();

		if (replyList != null && position < replyList.size()) {
			for (int i = 0; i < replyList.size(); i++) {
				CommentEntry entry = replyList.get(i);
				if (position == i) {
					List<CommentEntry.HomeworkItem> newItems = new ArrayList<CommentEntry.HomeworkItem>();
					List<CommentEntry.HomeworkItem> items = entry.getItems();
					if (items != null && items.size() > 0) {
						for (int j = 0; j < items.size(); j++) {
							CommentEntry.HomeworkItem item = items.get(j);
							if (item.getDiscuss_id() != discussId) {
								newItems.add(item);
							}
						}
					}
					entry.setItems(newItems);
					newEntries.add(entry);
				} else {
					newEntries.add(entry);
				}
			}
			replyList = newEntries;
			replyAdapter.setItems(replyList);
			replyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Posts a finished reply under sendTweetClassId. mediaType 4 is an image: its size is decoded
	 * from pendingMediaPath. mediaType 1 is a video: its size is decoded from coverPath, and the
	 * cover key, duration and a size of 0 are added. Both fall back to 400x400 when no bitmap is
	 * decoded. Other types send only the content. If JSON building fails, replyContent stays empty
	 * and is still posted.
	 */
	private void sendReply(String mediaPath, final int mediaType, final String coverImagePath, final long videoDuration) {
		String replyContent = "";
		try {
			JSONObject jsonObj = new JSONObject();
			if (mediaType == 4) {
				jsonObj.put("open_type", 4);
				int imgWidth = 400;
				int imgHeight = 400;
				if (!StringUtils2.isEmpty(pendingMediaPath)) {
					Bitmap bitmap = BitmapUtil.decodeFile(pendingMediaPath);
					if (bitmap != null) {
						imgWidth = bitmap.getWidth();
						imgHeight = bitmap.getHeight();
						bitmap.recycle();
					}
				}
				jsonObj.put("imageWidth", imgWidth);
				jsonObj.put("imageHeight", imgHeight);
			} else if (mediaType == 1) {
				int imgWidth = 400;
				int imgHeight = 400;
				if (!StringUtils2.isEmpty(coverPath)) {
					Bitmap bitmap = BitmapUtil.decodeFile(coverPath);
					if (bitmap != null) {
						imgWidth = bitmap.getWidth();
						imgHeight = bitmap.getHeight();
						bitmap.recycle();
					}
				}
				jsonObj.put("open_type", 1);
				jsonObj.put("image", coverImagePath);
				jsonObj.put("imageWidth", imgWidth);
				jsonObj.put("imageHeight", imgHeight);
				jsonObj.put("size", 0);
				jsonObj.put("time", videoDuration);
			}
			jsonObj.put("content", mediaPath);
			replyContent = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LogUtils.logDebug("content", " YYYYYYYYYYY " + replyContent);

		ApiService.discussWork(getActivity(), sendTweetClassId + "", replyContent, new ResponseCallback2() {
			@Override
			public void onResponse(Object result) {
				handleResponse((String) result);
			}

			@Override
			public void onError(Call call, Exception e) {
				LogUtils.logDebug("发送作业评论 onError=========", e.getMessage());
				hideWaitDialog();
				// Every failure clears the host activity's selected images, so the next reply
				// starts from an empty selection.
				if (HomeWorkActivity.instance != null && HomeWorkActivity.instance.imagePaths != null) {
					HomeWorkActivity.instance.imagePaths.clear();
				}
				showUploadFailDialog(false);
			}

			public void handleResponse(String response) {
				LogUtils.logDebug("发送作业评论 response66====", response);
				CodeMessageBean bean = JsonUtils.parseCodeMessage(response);
				if (bean != null && bean.getCode() == 0) {
					AppContext.showToast("发送成功！");
					CommentEntry.HomeworkItem newReply = JsonUtils.parseHomeWorkAnswer(response);
					// The new item is appended at workPosition through the static instance. Once
					// the fragment is destroyed, the list is not touched.
					if (instance != null && newReply != null) {
						instance.addReplyToItem(workPosition, newReply);
					}
					if (HomeWorkActivity.instance != null && HomeWorkActivity.instance.imagePaths != null) {
						HomeWorkActivity.instance.imagePaths.clear();
					}
					// A finished video reply detaches the uploader from the dialog's percent
					// label.
					if (mediaType == 1) {
						uploadHelper.percentView = null;
					}
				} else if (bean != null && ApiService.handleErrorCode(getActivity(), bean.getCode(), bean.getMessage(), response)) {
					hideWaitDialog();
				} else if (bean != null) {
					AppContext.showToast(bean.getMessage());
					if (HomeWorkActivity.instance != null && HomeWorkActivity.instance.imagePaths != null) {
						HomeWorkActivity.instance.imagePaths.clear();
					}
					showUploadFailDialog(false);
				} else {
					if (HomeWorkActivity.instance != null && HomeWorkActivity.instance.imagePaths != null) {
						HomeWorkActivity.instance.imagePaths.clear();
					}
					showUploadFailDialog(false);
				}
				hideWaitDialog();
			}
		});
	}

	@Override
	public void onValue(Object data) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued compression progress, so the handler does not write to the dialog after
		// destruction.
		if (this.progressHandler != null) {
			this.progressHandler.removeMessages(0);
		}
		instance = null;
		// Cancels this activity's OkHttp calls, then resets and stops the shared audio player and
		// clears its static instance. The uploader is released last and set to null.
		OkHttpManager.getInstanceWithHeaders().cancel(getActivity());
		AudioPlayer2.getInstance().reset();
		AudioPlayer2.getInstance().stop();
		AudioPlayer2.instance = null;
		uploadHelper.release();
		uploadHelper = null;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			// The assign/modify button stops playback and opens the publish screen. The mode
			// follows weeklyIsSend and workExist.
			case R.id.assignment_homework_tv:
				AudioPlayer2.getInstance().reset();
				openPublishActivity(false);
				break;
			case R.id.work_word_layout:
			case R.id.work_photo_layout:
				if (AudioPlayer2.getInstance().playing) {
					AudioPlayer2.getInstance().reset();
				}
				// Text and photo replies share one screen. The target answer, its list position
				// and the comment index are kept in fields for addReplyToItem's later scroll.
				CommentItem2 imageReplyTarget = (CommentItem2) v.getTag();
				sendTweetClassId = imageReplyTarget.answerId;
				workPosition = imageReplyTarget.position;
				selectedPosition = imageReplyTarget.commentPosition;
				intent.putExtra("position", workPosition);
				intent.putExtra("sendTweetClassId", sendTweetClassId);
				intent.putExtra("weekly_id", weeklyId);
				intent.putExtra("class_id", classId);
				intent.setClass(getActivity(), ReplayImageHomeWorkActivity.class);
				startActivity(intent);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.work_voice_layout:
				if (AudioPlayer2.getInstance().playing) {
					AudioPlayer2.getInstance().reset();
				}
				// Voice replies pass the target straight to the recorder screen and leave this
				// fragment's fields unchanged.
				CommentItem2 voiceReplyTarget = (CommentItem2) v.getTag();
				intent.putExtra("isSend", true);
				intent.putExtra("sendTweetClassId", voiceReplyTarget.answerId);
				intent.putExtra("position", voiceReplyTarget.position);
				intent.setClass(getActivity(), HomeWorkRecordVoiceActivity.class);
				getActivity().startActivity(intent);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.work_video_layout:
				// Checks the camera permissions first, then audio. A missing permission only
				// starts the request and returns, so the user has to tap again once it is granted.
				if (!PermissionManager.getInstance(getActivity()).hasPermissions(PermissionManager.cameraPermissions)) {
					PermissionManager.getInstance(getActivity()).requestPermissions(PermissionManager.cameraPermissions);
					return;
				}
				if (!PermissionManager.getInstance(getActivity()).hasPermission(Manifest.permission.RECORD_AUDIO)) {
					PermissionManager.getInstance(getActivity()).requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO });
					return;
				}
				if (AudioPlayer2.getInstance().playing) {
					AudioPlayer2.getInstance().reset();
				}
				// Unlike the voice option, this one stores the target answer, positions and
				// comment index in fields, because saveLocalUpload builds its pending record from
				// them once recording returns.
				CommentItem2 videoReplyTarget = (CommentItem2) v.getTag();
				sendTweetClassId = videoReplyTarget.answerId;
				workPosition = videoReplyTarget.position;
				childPosition = videoReplyTarget.childPosition;
				selectedPosition = videoReplyTarget.commentPosition;
				LogUtils.logDebug("config2.commentPosition", " KKKKKKKKKKKKK == " + videoReplyTarget.commentPosition);
				intent.putExtra("parentFrom", "homework");
				intent.putExtra("isShowLoad", true);
				intent.setClass(getActivity(), MediaRecorderActivity.class);
				// The recording comes back to HomeWorkActivity.onActivityResult under request code 1020.
				getActivity().startActivityForResult(intent, 1020);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.cancel_view:
			case R.id.cancel_tv:
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
		}
	}

	/**
	 * Prepares the wait dialog for one upload stage and starts it. Type 1 (video) and types 0 and
	 * -1 (image) bind the dialog's percent label and progress bar to the uploader and clear its
	 * lists. Type 2 (cover) shows a fixed 100%. Any other type shows a plain sending dialog. The
	 * cancel button acts only while an upload runs. It cancels the activity's OkHttp calls and
	 * sets both cancel flags, so the failure that follows shows no dialog.
	 */
	public void uploadMedia(String mediaPath, int mediaType) {
		dialogEnabled = true;
		if (mediaType == 1) {
			showWaitDialog("视频上传", true);
			waitDialogBack(true);
			uploadHelper.percentView = getMessageView();
			uploadHelper.progressBar = getProgressBar();
			getActionButton().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.logDebug("取消上传uploadType", " ************* " + isUploading);
					if (isUploading) {
						isUploadCancelled = true;
						OkHttpManager.getInstanceWithHeaders().cancel(getActivity());
						if (uploadHelper != null) {
							LogUtils.logDebug("取消上传isCancelUpload", " ************* " + isUploadCancelled);
							uploadHelper.uploadCancelled = true;
						}
					}
				}
			});
			uploadHelper.clearLists();
		} else if (mediaType == 2) {
			this.uploadHelper.percentView = null;
			this.uploadHelper.progressBar = null;
			showWaitDialog("视频上传", true);
			getMessageView().setText("100%");
			getProgressBar().setProgress(100);
			if (getActionButton() != null) {
				getActionButton().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isUploading) {
							isUploadCancelled = true;
							OkHttpManager.getInstanceWithHeaders().cancel(getActivity());
							if (uploadHelper != null) {
								uploadHelper.uploadCancelled = true;
							}
						}
					}
				});
			}
			waitDialogBack(true);
		} else if (mediaType == 0 || mediaType == -1) {
			showWaitDialog("图片上传", true);
			waitDialogBack(true);
			this.uploadHelper.percentView = getMessageView();
			this.uploadHelper.progressBar = getProgressBar();
			if (getActionButton() != null) {
				getActionButton().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isUploading) {
							isUploadCancelled = true;
							OkHttpManager.getInstanceWithHeaders().cancel(getActivity());
							if (uploadHelper != null) {
								uploadHelper.uploadCancelled = true;
							}
						}
					}
				});
			}
			uploadHelper.clearLists();
		} else {
			showWaitDialog("正在发送...");
		}

		// Path and stage are saved before the network check, so the retry dialog can repeat this
		// exact call.
		pendingMediaPath = mediaPath;
		isUploading = true;
		if (mediaType == -1) {
			uploadType = 0;
		} else {
			uploadType = mediaType;
		}

		// With no network, nothing is sent, and isUploading stays true until a retry or a later
		// result clears it.
		if (!NetworkUtils2.isNetworkConnected()) {
			hideWaitDialog();
			showNetworkRetryDialog();
		} else {
			uploadHelper.startUpload(getActivity(), mediaPath, null, uploadRecordPath, 0);
		}
	}

	/**
	 * Offers to repeat the last upload stage. A cover stage (2) retries only the cover, with the
	 * first video key still held.
	 */
	private void showNetworkRetryDialog() {
		CommonDialog.widthMode = 0;
		CommonDialog dialog = DialogFactory.createOutsideLockedDialog(getActivity());
		dialog.setTitle("提示");
		dialog.setIconVisibility(8);
		dialog.setShowErrorIcon(false);
		dialog.setHtmlMessage(getResources().getString(R.string.network_exception_retry_again));
		dialog.setBackKeyBlocked(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setNegativeButton("取消", null);
		dialog.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				uploadMedia(pendingMediaPath, uploadType);
			}
		});
		dialog.show();
	}

	/**
	 * Records a finished recording, saves it as a pending local reply, and warns about long
	 * uploads for files over 10 MB. The size is bytes / 1048576. For example, 15728640 bytes give
	 * 15.00, shown with two decimals.
	 */
	public void onVideoRecorded(String videoPath, String coverPath, long duration, long videoSize) {
		this.videoPath = videoPath;
		this.coverPath = coverPath;
		this.videoDurationMs = duration;
		this.videoSize = videoSize;

		LogUtils.logDebug("mVideoPath", " ***************** " + videoPath);
		LogUtils.logDebug("mCoverPath", " ***************** " + coverPath);
		LogUtils.logDebug("mVideoWhenLong", " ***************** " + duration);
		LogUtils.logDebug("mVideoSize", " ***************** " + videoSize);

		saveLocalUpload();

		double videoSizeInMb = (double) videoSize;
		videoSizeInMb = videoSizeInMb / 1048576.0D;
		LogUtils.logDebug("size", " ***************** " + videoSizeInMb);

		if (videoSizeInMb > 10.0D) {
			CommonDialog.widthMode = 0;
			CommonDialog dialog = DialogFactory.createOutsideLockedDialog(getActivity());
			dialog.setTitleTextSize(18.0F);
			dialog.setTitle("温馨提示");
			dialog.setIconVisibility(8);
			dialog.setHtmlMessage("该视频为" + new DecimalFormat("#.00").format(videoSizeInMb) + "MB，上传时间较长，请耐心等待");
			dialog.setBackKeyBlocked(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setPositiveOnlyButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Adds the recording to the stored pending list as a placeholder video reply. It copies the
	 * week's context so the placeholder can be matched back by question and answer ids. Then it
	 * makes sure UploadHomeWorkService is running. If the user's id or sex does not parse as an
	 * integer, the exception is printed, and nothing is saved.
	 */
	private void saveLocalUpload() {
		try {
			String uploadData = AppContext.getInstance().getHomeworkVideo();
			if (!StringUtils2.isEmpty(uploadData)) {
				uploadRecords = StringUtils2.parseDiscussList(uploadData);
			} else {
				uploadRecords = new ArrayList<CommentEntry.HomeworkItem>();
			}

			final CommentEntry.HomeworkItem record = new CommentEntry.HomeworkItem();
			User user = AppContext.getInstance().loadUser();
			record.setPosition(workPosition);
			record.setChild_position(childPosition);
			// upload_state is 1 when this is the only pending record, and 2 when others are
			// already stored ahead of it.
			if (uploadRecords.size() > 0) {
				record.setUpload_state(2);
			} else {
				record.setUpload_state(1);
			}
			record.setAnswer_id(sendTweetClassId);

			// 本地占位回复的临时 id，范围 10000~19999
			int ranNum = new Random().nextInt(10000) + 10000;
			record.setDiscuss_id(ranNum);
			record.setUid(Integer.parseInt(user.getTeacherId()));
			record.setUsername(user.getTeacher_name());
			record.setHeadinfo("");
			record.setAvatar(user.getAvatar());
			record.setSex(Integer.parseInt(user.getSex()));
			record.setAdd_time(System.currentTimeMillis());

			// Content type 1 is the video type, the same one the height estimates size at 300dp.
			int contentType = 1;
			record.setType(contentType);
			record.setWeekly_id(weeklyId);
			record.setClass_id(classId);
			record.setQuestion_id(questionId);
			record.setWeekly_is_send(weeklyIsSend);
			record.setWeekly_exist_content(weeklyExistContent);
			record.setWork_exist(workExist);
			record.setReplies(replies);
			record.setStudent_nums(studentNums);
			record.setWeekly_title(weeklyTitle);
			record.setTeach_week(teachWeek);

			String content = videoPath;
			record.setContent_type(contentType);
			record.setContent(content);
			record.setVideocover_url(coverPath);
			record.setTime(videoDurationMs);
			record.setSize(videoSize);

			uploadRecords.add(record);
			String uploadDataStr = StringUtils2.toJson(uploadRecords);
			AppContext.getInstance().setHomeworkVideo(uploadDataStr);

			// The running check uses the service's class name as a string, so that string must
			// match the class above. A service already running gets the placeholder shown at once.
			// A newly started one gets it 1.5 seconds later, after startService.
			boolean isUploadServiceRunning = ServiceUtils.isServiceRunning(getActivity(), "com.ixnolia.app.service.UploadHomeWorkService");
			if (isUploadServiceRunning) {
				addReplyToItem(workPosition, record);
			} else {
				Intent intent = new Intent(getActivity(), UploadHomeWorkService.class);
				getActivity().startService(intent);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run () {
						if (record != null) {
							addReplyToItem(workPosition, record);
						}
					}
				}, 1500L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the fragment.
	 * Transcoder progress sent as what 0 with the percent in arg1 is shown in the dialog title
	 * there.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				LogUtils.logInfo("onCompressProgress == 压缩进度：" + msg.arg1 + "%");
				if (compressProgressTv == null) {
					compressProgressTv = getTitleView();
				}
				if (compressProgressTv != null) {
					compressProgressTv.setText("视频压缩中..." + msg.arg1 + "%");
				}
			}
		}
	};
	private TextView compressProgressTv;

	private void transcodeVideo(String inputPath) {
		// The output path cuts the input one character before the last '.' and appends
		// "_out.mp4". For "/sd/v/abc.mp4" the result is "/sd/v/ab_out.mp4". A path with no dot
		// makes substring throw.
		if (!StringUtils2.isEmpty(inputPath)) {
			String outPath = inputPath.substring(0, inputPath.lastIndexOf(".") - 1) + "_out.mp4";
			String commandStr = "-y -i " + inputPath + " -strict -2 -vcodec libx264 -preset ultrafast -crf 22 -acodec aac -ar 44100 -ac 2 -b:a 96k " + outPath;
			// Any stale output file is deleted so the new run does not find an old result.
			// compressVideo deletes it again before compressing.
			File videoFile = new File(outPath);
			if (videoFile.exists()) {
				videoFile.delete();
			}
			compressVideo(commandStr, inputPath, outPath);
		} else {
			AppContext.showToast("抱歉，要上传的视频不存在！");
		}
	}

	/**
	 * Compresses only when the input exists, is over 20 MB and is not known to be 640 pixels wide
	 * or less. For example, 35 MB at width 1280 is compressed, while 35 MB at width 480, or any 12
	 * MB file, is not. A skipped file is uploaded directly only when it is the recorded videoPath.
	 * A missing input file still goes on to compression.
	 */
	private void compressVideo(String commandStr, String inputPath, String outPath) {
		File videoFile = new File(inputPath);
		boolean shouldCompress = true;
		if (videoFile.exists()) {
			long fileSize = videoFile.length();
			float fileSizeMB = (float) fileSize / 1048576.0f;
			LogUtils.logDebug("要上传的视频大小为", " ******************* " + fileSizeMB);
			int videoWidth = VideoController.getVideoWidth(inputPath);
			LogUtils.logDebug("videoWidth", " 000000000 " + videoWidth);
			LogUtils.logDebug("fileSize", " 000000000 " + fileSizeMB + "MB");
			if (fileSizeMB <= 20.0F || (videoWidth > 0 && videoWidth <= 640)) {
				shouldCompress = false;
			}
		}

		if (!shouldCompress) {
			if (!StringUtils2.isEmpty(videoPath) && videoPath.equals(inputPath)) {
				hideWaitDialog();
				uploadMedia(inputPath, 1);
			}
			return;
		}

		File outFile = new File(outPath);
		if (outFile.exists()) {
			outFile.delete();
		}

		dialogEnabled = true;
		showWaitDialog("视频压缩", true);
		this.waitDialogBack(true);
		this.compressProgressTv = getTitleView();
		if (compressProgressTv != null) {
			this.compressProgressTv.setText("视频压缩中...");
		}
		setWaitDialogProgress(0);
		// The dialog's button is cleared and its text replaced with a notice, so compression
		// offers no cancel action.
		setButton("", null);
		setButtonText("视频压缩时间可能比较长，请耐心等待...");

		// The output folder is taken from this.videoPath, not inputPath. mkdirs returns false for
		// a folder that already exists, so isDirectory covers that case.
		int index = this.videoPath.lastIndexOf("/");
		String dirPath = this.videoPath.substring(0, index);
		File dir = new File(dirPath);
		boolean mkdirs = dir.mkdirs();
		if (mkdirs || dir.isDirectory()) {
			LogUtils.logInfo("mCurrentPhotoPath == " + inputPath);
			LogUtils.logInfo("f.getPath() == " + dir.getPath());

			VideoTranscoder.getInstance().compressVideo(inputPath, outPath, new VideoTranscoder.TranscodeListener() {
				@Override
				public void onSuccess(String result) {
					LogUtils.logInfo("onCompressSuccess == 压缩成功 path = " + result);
					File compressedFile = new File(result);
					long compressedSize = compressedFile.length();
					float sizeInKb = (float) compressedSize / 1024.0f;
					// The compressed size is logged in KB below 1024 KB and in MB otherwise. For
					// example, 2048 KB logs as 2.0 MB. The result is then uploaded as the first
					// video stage.
					String sizeDesc = sizeInKb < 1024.0f ? sizeInKb + " KB" : sizeInKb / 1024.0f + " MB";
					LogUtils.logInfo("压缩后的视频大小 == " + sizeDesc);
					hideWaitDialog();
					uploadMedia(result, 1);
				}

				@Override
				public void onFailure(int errorCode) {
					LogUtils.logInfo("onCompressFail == 压缩失败");
					hideWaitDialog();
					setWaitDialogProgress(-1);
					// The failure dialog's retry runs transcodeVideo on videoPath again.
					showUploadFailDialog(true);
				}

				@Override
				public void onProgress(int progress) {
					LogUtils.logDebug("压缩进度", " ******************* " + progress + "%");
					Message msg = Message.obtain();
					msg.what = 0;
					msg.arg1 = progress;
					progressHandler.sendMessage(msg);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Audio stops whenever the fragment leaves the foreground.
		AudioPlayer2.getInstance().reset();
	}

	/**
	 * Shows the bottom popup with reply options. Each option view carries item as its tag, so
	 * onClick can read the target answer back with getTag. The cancel text's background must be a
	 * GradientDrawable for the cast to succeed.
	 */
	public void showReplyPopup(Activity context, final CommentItem2 item, View parentView) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.reply_homework_popwindow_layout, null);
		TextView cancelTv = view.findViewById(R.id.cancel_tv);
		RelativeLayout wordLayout = view.findViewById(R.id.work_word_layout);
		RelativeLayout photoLayout = view.findViewById(R.id.work_photo_layout);
		RelativeLayout videoLayout = view.findViewById(R.id.work_video_layout);
		RelativeLayout voiceLayout = view.findViewById(R.id.work_voice_layout);
        View cancelView = view.findViewById(R.id.cancel_view);

        TextView wordTv = view.findViewById(R.id.work_word_tv);
        TextView photoTv = view.findViewById(R.id.work_photo_tv);
        TextView videoTv = view.findViewById(R.id.work_video_tv);
        TextView voiceTv = view.findViewById(R.id.work_voice_tv);
		TextView [] textViews = { cancelTv, wordTv, photoTv, videoTv, voiceTv };
		for(int i = 0 ; i < textViews.length ; i++){
			FontHelper.getInstance(getActivity()).applyTypeface(textViews[i]);
		}

		GradientDrawable gd = (GradientDrawable) cancelTv.getBackground();
		gd.setColor(Color.parseColor("#ecf0f6"));

		wordLayout.setTag(item);
		wordLayout.setOnClickListener(this);
		photoLayout.setTag(item);
		photoLayout.setOnClickListener(this);
		videoLayout.setTag(item);
		videoLayout.setOnClickListener(this);
		voiceLayout.setTag(item);
		voiceLayout.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
        cancelView.setOnClickListener(this);

		// Width matches the parent and height wraps the content. The reference is kept so onClick
		// can dismiss the popup after any option.
		popupWindow = new PopupWindow(view, -1, -2);
		popupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(-1879048192);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	public void showActionMenu(final CommentItem2 item) {
		BottomSelectDialog menuDialog = new BottomSelectDialog(getActivity());
		menuDialog.show();
		menuDialog.setOnOptionSelectedListener(new BottomSelectDialog.OnOptionSelectedListener() {
			@Override
			public void onClick(int selectedIndex) {
				// Only the first option acts: it asks to confirm deletion. Other choices close the
				// menu and do nothing.
				if (selectedIndex == 0) {
					confirmDelete(item);
				}
			}
		});
	}

	private void confirmDelete(final CommentItem2 item) {
		CommonDialog.widthMode = 0;
		CommonDialog dialog = DialogFactory.createOutsideLockedDialog(getActivity());
		dialog.setHtmlMessage("确定要删除吗？");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Connectivity is checked on confirmation, not when the dialog opens.
				if (NetworkUtils2.isNetworkConnected()) {
					deleteReply(item);
				} else {
					AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
				}
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(R.string.cancel_text, null);
		dialog.show();
	}

	/**
	 * Cancels a pending local reply. The upload service drops its job for key, and the placeholder
	 * with discussId is removed from the answer at position. When no service instance exists, the
	 * dialog just closes and the placeholder stays.
	 */
	public void confirmCancelReply(final String key, final int position, final int discussId) {
		CommonDialog.widthMode = 0;
		CommonDialog dialog = DialogFactory.createOutsideLockedDialog(getActivity());
		dialog.setHtmlMessage("确定要取消此次回复吗？");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (UploadHomeWorkService.instance != null) {
					UploadHomeWorkService.instance.removeItem(key);
					removeReplyFromList(position, discussId);
				}
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(R.string.cancel_text, null);
		dialog.show();
	}

	@Override
	public void onValues(Object filePath, Object uploadedKey, Object succeeded) {
		LogUtils.logDebug("isUploading", " ************* " + isUploading);
		LogUtils.logDebug("uploadType", " ************* " + this.uploadType);
		boolean isSuccess = (Boolean) succeeded;
		LogUtils.logDebug("(boolean) s2", " ************* " + isSuccess);

		// Results that arrive while no upload is active, such as after one has finished or failed,
		// are ignored. uploadedKey is the uploaded key and succeeded the success flag; a null
		// succeeded would fail unboxing above.
		if (this.isUploading) {
			if (isSuccess) {
				String qiniuKey = (String) uploadedKey;
				LogUtils.logDebug("qiniuKey", " ************* " + qiniuKey);
				// Type 0 posts an image reply and ends the upload. Type 1 keeps the first key and
				// starts the cover upload as type 2, so isUploading stays true. Type 2 posts the
				// video reply with both keys and ends the upload.
				switch (this.uploadType) {
					case 0:
						sendReply(qiniuKey, 4, "", 0L);
						isUploading = false;
						break;
					case 1:
						uploadedImageKey = qiniuKey;
						uploadMedia(coverPath, 2);
						uploadHelper.percentView = null;
						break;
					case 2:
						uploadedVideoKey = qiniuKey;
						sendReply(uploadedImageKey, 1, uploadedVideoKey, videoDurationMs);
						isUploading = false;
						break;
				}
			} else {
				hideWaitDialog();
				if (HomeWorkActivity.instance != null && HomeWorkActivity.instance.imagePaths != null) {
					HomeWorkActivity.instance.imagePaths.clear();
				}
				isUploading = false;

				LogUtils.logDebug("上传失败 uploadType", " ************* " + this.uploadType);
				// Upload types 0 to 2 get the retry dialog. Any other stored type only shows a
				// toast.
				if (uploadType == 0 || uploadType == 1 || uploadType == 2) {
					showUploadFailDialog(false);
				} else {
					AppContext.showToast("发送失败，请稍后重新发送！");
				}
			}
		}
	}

	/**
	 * Shows a retry dialog for a compression or upload failure unless the failure came from a user
	 * cancel. The flag is reset in both cases, so the next real failure is reported. The retry
	 * listener keeps the upload type as it stands when the dialog opens.
	 */
	private void showUploadFailDialog(boolean isCompress) {
		LogUtils.logDebug("上传失败 isCancelUpload", " ************* " + this.isUploadCancelled);
		if (!isUploadCancelled) {
			CommonDialog.widthMode = 0;
			CommonDialog dialog = DialogFactory.createOutsideLockedDialog(getActivity());
			dialog.setTitle(isCompress ? "视频压缩" : (uploadType == 0 ? "图片上传" : "视频上传"));
			dialog.setIconVisibility(8);
			dialog.setShowErrorIcon(true);
			dialog.setHtmlMessage(isCompress ? "压缩视频失败" : "上传失败");
			dialog.setBackKeyBlocked(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setNegativeButton("取消", null);
			dialog.setPositiveButton(isCompress ? "重新压缩" : "重新上传", new RetryClickListener(this.uploadType, isCompress));
			dialog.show();
		}

		this.isUploadCancelled = false;
	}

	/**
	 * Scrolls so that the row at position sits below the header, shifted by offset, or by 150dp
	 * when offset is 0. A row at or above the first visible one is jumped to, then offset. A
	 * visible row is scrolled by its child's top. For example, first 2 and last 6 with target 4
	 * use child index 2. A row below the screen is jumped to, and onScrolled finishes the offset.
	 */
	private void scrollToItem(int position, int offset) {
		int firstVisible = this.linearLayoutManager.findFirstVisibleItemPosition();
		int lastVisible = this.linearLayoutManager.findLastVisibleItemPosition();
		this.scrollTargetPosition = position;
		this.scrollOffset = offset;

		if (position <= firstVisible) {
			mRecyclerView.scrollToPosition(position);
			if (scrollOffset == 0) {
				mRecyclerView.scrollBy(0, headLayout.getHeight() + scrollOffset + StringUtils2.dpToPx(getActivity(), 150));
			} else {
				mRecyclerView.scrollBy(0, headLayout.getHeight() + scrollOffset);
			}
			LogUtils.logDebug("getheight",headLayout.getHeight()+"");
		} else if (position <= lastVisible) {
			int childIndex = position - firstVisible;
			View childView = mRecyclerView.getChildAt(childIndex);
			int top = childView.getTop();
			if (scrollOffset == 0) {
				mRecyclerView.scrollBy(0, top + headLayout.getHeight() + scrollOffset + StringUtils2.dpToPx(getActivity(), 150));
			} else {
				mRecyclerView.scrollBy(0, top + headLayout.getHeight() + scrollOffset);
			}
		} else {
			mRecyclerView.scrollToPosition(position);
			scrollPending = true;
		}
	}

	/**
	 * Retry action for showUploadFailDialog. A compression failure re-runs transcodeVideo on
	 * videoPath. A failure in either video stage restarts from the first stage with videoPath, so
	 * a failed cover upload also re-uploads the video. An image failure uploads pendingMediaPath
	 * again.
	 */
	class RetryClickListener implements DialogInterface.OnClickListener {
		int type;
		boolean isCompress;

		public RetryClickListener(int type, boolean isCompress) {
			this.type = type;
			this.isCompress = isCompress;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (isCompress) {
				transcodeVideo(videoPath);
			} else if (type == 1 || type == 2) {
				uploadMedia(videoPath, 1);
			} else if (type == 0) {
				uploadMedia(pendingMediaPath, type);
			}
		}
	}
}
