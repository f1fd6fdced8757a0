/*
 * Connects the weekly comment view to the comment API and the Qiniu upload service.
 * loadWeeklyComment, loadCommentDetail, updateComment, deleteComment and displayComment send no
 * request: they go through TaskRunner, whose background step returns null, so their callbacks only
 * pass the given values back to the view on the main thread. fetchComments reads the comment list
 * 20 at a time, keeping its offset in pageIndex. Publishing with attachments is a chain:
 * requestUploadToken gets a token, uploadFiles uploads every file and, once all succeed, calls
 * publishComment with the joined keys. After detachView, view calls are skipped but toasts and
 * publishing still happen.
 */
package com.ixnolia.app.weeklycomment.mvp.presenter;

import okhttp3.Call;

import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.Result;
import com.ixnolia.app.util2.Logger;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.util2.VideoTranscoder;
import com.ixnolia.app.weeklycomment.activity.MainActivity;
import com.ixnolia.app.weeklycomment.adapter.CommentAdapter;
import com.ixnolia.app.weeklycomment.bean.Comment;
import com.ixnolia.app.weeklycomment.bean.CommentDetail;
import com.ixnolia.app.weeklycomment.bean.Comment2;
import com.ixnolia.app.weeklycomment.callback.ResultCallback;
import com.ixnolia.app.weeklycomment.mvp.contract.WeeklyCommentContract;
import com.ixnolia.app.weeklycomment.mvp.model.TaskRunner;
import com.ixnolia.app.weeklycomment.util.CommentHelper;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * WeeklyCommentPresenter 负责实现与周报评论相关的业务逻辑
 * 遵循 MVP（Model-View-Presenter）模式，处理视图（View）与模型之间的交互，管理评论的加载、发布和删除等功能
 */
public class WeeklyCommentPresenter implements WeeklyCommentContract.Presenter {
    // 视图接口，用于更新界面内容
    private WeeklyCommentContract.View2 view;
    /**
     * Public and set only from a successful list response whose data text contains "count";
     * otherwise it keeps its previous value.
     */
    public int totalCount = 0;  // 评论总数
    /**
     * Multiplied by 20 to form the request offset; after two successful loads it is 2, so the next
     * request asks for offset "40". Reset only by a loadType of 1.
     */
    private int pageIndex = 0;  // 当前页数索引 - 加载评论列表时用到了
    /**
     * Shared by every upload batch: cleared at the start of uploadFiles and rebuilt when a batch's
     * last upload completes.
     */
    private String uploadedFileUrls = "";  // 上传后文件的 URL 列表
    private TaskRunner taskRunner = new TaskRunner();  // 任务管理器，用于处理异步任务

    /**
     * 构造函数，初始化 Presenter
     *
     * @param view 用于更新界面的视图接口
     */
    public WeeklyCommentPresenter(WeeklyCommentContract.View2 view) {
        // May later be nulled by detachView, which is why every view call in this class checks for
        // null first.
        this.view = view;
    }

    /**
     * 加载评论数据
     * 根据 loadType 确定加载的类型
     *
     * @param isQuickReplay 是否是快速回复
     * @param loadType 加载类型（刷新或加载更多）
     * @param idFlag 周报发送ID
     */
    @Override
    public void loadComments(boolean isQuickReplay, int loadType, String idFlag) {
        // Only logs; the request itself is made in fetchComments.
        Logger.debug("loadType ----------- " + loadType);
        Logger.debug("isQuickReplay ----------- " + isQuickReplay);
        // 调用内部方法从服务器获取评论
        fetchComments(isQuickReplay, loadType, idFlag);
    }

    /**
     * 加载周报详细信息
     * 加载完成后更新相关信息到界面
     *
     * @param array 周报的数据
     */
    @Override
    public void loadWeeklyComment(String array) {
        // The task's result is always null and ignored; the string reaches showWeeklyInfo
        // unchanged once the empty background step finishes on the main thread.
        taskRunner.runSaveTask(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (view != null) {
                    view.showWeeklyInfo(array);
                }
            }//end onResult()
        });//end runSaveTask
    }

    /**
     * 加载评论详情
     * 获取某条评论的详细信息并展示
     *
     * @param position 评论列表中的位置，用于定位要加载的评论详情
     */
    @Override
    public void loadCommentDetail(final int position) {
        // The detail is built by CommentHelper.createCommentDetail with no arguments, so position
        // only tells the view which item it belongs to; it arrives as the commentId parameter of
        // showCommentDetail.
        taskRunner.runDeleteTask(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                CommentDetail commentDetail = CommentHelper.createCommentDetail();
                if (view != null) {
                    view.showCommentDetail(position, commentDetail);
                }
            }//end onResult()
        });//end runDeleteTask
    }//end loadCommentDetail()

    /**
     * 更新评论内容
     * 根据用户的交互更新特定评论的内容
     *
     * @param position 评论列表中的位置，用于定位要更新的评论项
     * @param commentContent 评论的内容
     */
    @Override
    public void updateComment(final int position, final String commentContent) {
        // 使用 taskRunner 执行异步任务
        taskRunner.runPraiseTask(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // 如果视图对象不为空，通知视图显示评论更新结果
                if (view != null) {
                    // Nothing is sent to the server here; position and text are echoed to
                    // showCommentSent once the empty task finishes.
                    view.showCommentSent(position, commentContent);
                }
            }//end onResult
        });//end runPraiseTask
    }//end updateComment

    /**
     * 删除评论
     * 执行删除操作并返回结果
     *
     * @param position 评论列表中的位置，用于定位要删除的评论项
     * @param resultMsg 删除操作的结果信息
     */
    @Override
    public void deleteComment(final int position, final String resultMsg) {
        // No deletion request is made here; the string received as resultMsg is handed to
        // showDeleteResult as its result text together with the position.
        taskRunner.runFetchTask(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (view != null) {
                    view.showDeleteResult(position, resultMsg);
                }
            }
        });
    }

    /**
     * 通知视图显示新评论
     *
     * @param comment 新评论的内容
     */
    public void onSaveSuccess(Comment comment) {
        if (view != null) {
            // Uses loadType 0, which is not the value 1 that the contract uses for a reload from
            // the first page.
            view.showNewComment(0, comment);
        }
    }

    /**
     * 评论上的私信按钮被点击。该按钮在评论列表中总是隐藏，这里只记录。
     *
     * @param userId 评论者
     */
    public void onMessageClick(String userId) {
        // Only logs the user id; no view or server call follows.
        Logger.log("onMessageClick", " == " + userId);
    }

    /**
     * 显示评论内容
     *
     * @param adapter 评论适配器
     * @param text 评论文本
     * @param params 评论的其他参数
     */
    public void displayComment(CommentAdapter adapter, String text, Comment params) {
        // A null params returns before any task is scheduled. The other fields of params are read
        // later inside the callback, so changes made to it before the callback runs are seen.
        if (params == null) {
            return;
        }
        // 根据任务结果对用户评论进行状态更新
        taskRunner.runReplyTask(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // NEW builds a whole Comment2 row for showCommentItem; PUBLIC and REPLY build a
                // CommentItemDetail for the row at params.position; any other type leaves detail
                // null and still calls showReplyDetail.
                if (params.commentType == Comment.CommentType.NEW) {
                    // 新增评论
                    Comment2 commentEntity = CommentHelper.buildNewComment(adapter, params, text);
                    if (view != null) {
                        view.showCommentItem(commentEntity);
                        // The position is reset to -1 only when the view was notified; with a
                        // detached view it keeps the value it was given.
                        params.position = -1;
                    }
                } else {
                    Comment2.CommentItemDetail detail = null;
                    if (params.commentType == Comment.CommentType.PUBLIC) {
                        // 直接回复帖子
                        detail = CommentHelper.buildPublicComment(adapter, params, text);
                    } else if (params.commentType == Comment.CommentType.REPLY) {
                        // 回复评论
                        detail = CommentHelper.buildReplyComment(adapter, params, params.toUserId, text);
                    }
                    if (view != null) {
                        view.showReplyDetail(params.position, detail);
                        // Same reset as in the NEW branch, after the reply detail has been passed
                        // on.
                        params.position = -1;
                    }
                }//end else
            }//end onResult()
        });//end runReplyTask
    }//end displayComment

    /**
     * 从视图中解除绑定
     * 用于在视图不再需要时调用，避免内存泄露
     */
    public void detachView() {
        // Callbacks already queued by TaskRunner or the network still run afterwards, but they
        // skip every view call; toasts and publishComment are not affected.
        this.view = null; // 解除对视图的引用
    }

    /**
     * 从服务器获取评论
     *
     * @param isQuickReplay 是否是快速回复
     * @param loadType 加载类型（刷新或加载更多）
     * @param idFlag 周报发送ID
     */
    public void fetchComments(final boolean isQuickReplay, final int loadType, String idFlag) {
        Logger.log("weekly_send_id", " == " + idFlag);
        Logger.log("loadType", " == " + loadType);
        // Any loadType other than 1 continues from the current pageIndex, so repeated load-more
        // calls walk forward page by page.
        if (loadType == 1) {
            pageIndex = 0;//加载=1的时候，重置偏移量为0
        }
        // Offset and limit go as strings: with pageIndex 3 the request asks for offset "60" and
        // limit "20".
        ApiService.getNoticeOrCommentList(isQuickReplay, idFlag, String.valueOf((pageIndex) * 20), String.valueOf(20), new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                // The response is treated as raw JSON text and parsed in handleResponse.
                handleResponse((String)response);
            }

            @Override
            public void onError(Call call, Exception e) {
                if (view != null) {
                    // A network error sends a null list with code -1000; pageIndex is not
                    // advanced, so a retry asks for the same page.
                    view.showComments(loadType, null, -1000, "数据加载失败，请重新加载");
                }
                Logger.log("获取周报评论列表onError=========", e.getMessage());
            }

            public void handleResponse(String str) {
                Logger.log("获取周报评论列表response66====", str);

                Gson gson = new Gson();
                try {
                    // Gson reads only the envelope's code and message; the same text is parsed
                    // again with org.json to reach the data object.
                    Result result = gson.fromJson(str, Result.class);
                    if (result != null && result.getCode() == 0) {
                        JSONObject root = new JSONObject(str);//外层对象
                        JSONObject object = root.getJSONObject("data");
                        // The test is a plain substring check on the whole data text, so a nested
                        // key such as "reply_count" also passes it; optInt then finds no top-level
                        // "count" and sets totalCount to 0.
                        if (object.toString().contains("count")) {//获取总数
                            totalCount = object.optInt("count", 0);
                        }

                        // Any exception from parsing here, or from the view call below, falls
                        // through to the catch and is shown as a load failure.
                        List<Comment2> commentList = CommentHelper.parseComments(object);

                        if (view != null) {
                            view.showComments(loadType, commentList, result.getCode(), result.getMessage());
                        }

                        // Advanced only after a successful response has been handed on, so the
                        // next non-reload call fetches the following 20 items.
                        pageIndex++;//页数加1

                    } else if (result != null && ApiService.handleErrorCode(MainActivity.instance, result.getCode(), result.getMessage(), str)) {
                    } else {//需要处理错误
                        // Reached when the code is non-zero and handleErrorCode returned false;
                        // when it returned true, the view gets no showComments call at all.
                        if (view != null) {
                            view.showComments(loadType, null, result.getCode(), result.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // Syntax errors and any other exception end here and are shown with the same
                    // -1000 code and message as a network error.
                    Logger.log("JsonSyntaxException====", e.getMessage());
                    if (view != null) {
                        view.showComments(loadType, null, -1000, "数据加载失败，请重新加载");
                    }
                }//end catch Exception
            }//end handleResponse
        });
    }

    /**
     * 发布评论
     *
     * @param weekly_send_id 周报发送ID
     * @param weekly_id 周报ID
     * @param sender_id 发送者ID
     * @param contentType 内容类型
     * @param qiniu_file_path_key 七牛文件路径关键字
     * @param content_attr 内容属性
     */
    public void publishComment(final String weekly_send_id, final String weekly_id, String sender_id,
                               int contentType, final String qiniu_file_path_key, final String content_attr) {
        // Failures are shown as a toast. The view is never notified from this method.
        ApiService.commentWeekly(weekly_send_id, weekly_id, sender_id, contentType, qiniu_file_path_key, content_attr, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            @Override
            public void onError(Call call, Exception e) {
                Logger.log("周报评论发布失败onError=========", e.getMessage());
                AppContext.showToast("抱歉，评论发布失败，请检查网络后重新发布！");
            }

            public void handleResponse(String str) {
                Logger.log("周报评论发布response====", str);

                Gson gson = new Gson();
                try {
                    Result result = gson.fromJson(str, Result.class);
                    if (result != null && result.getCode() == 0) {
                        // A successful publish only logs; pageIndex and totalCount stay unchanged.
                        Logger.log("周报评论发布成功 -- ", "周报评论发布成功");
                    } else if (result != null && ApiService.handleErrorCode(MainActivity.instance, result.getCode(), result.getMessage(), str)) {
                    } else {//需要处理错误
                        // Reached when handleErrorCode returned false; the server's message is
                        // shown as the toast text.
                        Logger.log("周报评论发布失败 -- ", result.getMessage());
                        AppContext.showToast(result.getMessage());
                    }
                } catch (Exception e) {
                    Logger.log("周报评论发布失败 -- ", "" + e.getMessage());
                    Logger.log("JsonSyntaxException====", e.getMessage());
                    AppContext.showToast("抱歉，评论发布失败，请检查网络后重新发布！");
                }
            }//end handleResponse
        });
    }//end publishComment()

    /**
     * 请求上传令牌并上传文件
     * @param weekly_send_id 周报发送ID
     * @param weekly_id 周报ID
     * @param sender_id 发送者ID
     * @param contentType 内容类型
     * @param qiniu_file_path 本地文件路径，多个以逗号分隔
     * @param content_attr 时长
     * @param thum_path_png 缩略图路径
     * @param size_pic_png 缩略图大小
     */
    public void requestUploadToken(final String weekly_send_id, final String weekly_id, String sender_id,
                                    final int contentType, final String qiniu_file_path, final int content_attr,
                                    final String thum_path_png, final long size_pic_png) {
        // The publish arguments are captured by this callback and handed unchanged to uploadFiles
        // once a token arrives.
        ApiService. getUploadToken(new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }

            @Override
            public void onError(Call call, Exception e) {
                Logger.log("7牛token获取失败onError=========", e.getMessage());
                AppContext.showToast("抱歉，评论发布失败，请检查网络后重新发布！");
            }

            public void handleResponse(String str) {
                // 响应中含有上传令牌，不写入日志
                Logger.log("7牛token response====", "");

                Gson gson = new Gson();
                try {
                    Result result = gson.fromJson(str, Result.class);
                    if (result != null && result.getCode() == 0) {
                        Logger.log("7牛token获取成功 -- ", "7牛token获取成功");
                        JSONObject root = new JSONObject(str);//外层对象
                        JSONObject object = root.getJSONObject("data");

                        // The data object must be non-empty; optString gives "" when upToken is
                        // missing, and that value is still passed on to uploadFiles.
                        if (object != null && !object.toString().equals("{}")) {//获取7牛upToken
                            String upQiNiuToken = object.optString("upToken");
                            Logger.log("upQiNiuToken", " ==== ***");
                            uploadFiles(upQiNiuToken, weekly_send_id, weekly_id, sender_id, contentType, qiniu_file_path, content_attr, thum_path_png, size_pic_png);
                        } else {
                            AppContext.showToast("抱歉，评论发布失败，请检查网络后重新发布！");
                        }
                    } else if (result != null && ApiService.handleErrorCode(MainActivity.instance, result.getCode(), result.getMessage(), str)) {
                    } else {//需要处理错误
                        Logger.log("7牛token获取失败 -- ", result.getMessage());
                        AppContext.showToast(result.getMessage());
                    }
                } catch (Exception e) {
                    Logger.log("7牛token获取失败 -- ", "" + e.getMessage());
                    Logger.log("JsonSyntaxException====", e.getMessage());
                    AppContext.showToast("抱歉，评论发布失败，请检查网络后重新发布！");
                }
            }//end handleResponse
        });
    }

    /**
     * 上传文件，全部上传完成后发布评论
     *
     * @param upQiNiuToken 七牛上传令牌
     * @param weekly_send_id 周报发送ID
     * @param weekly_id 周报ID
     * @param sender_id 发送者ID
     * @param contentType 内容类型
     * @param qiniu_file_path 本地文件路径，多个以逗号分隔
     * @param content_attr 时长
     * @param thum_path_png 缩略图路径
     * @param size_pic_png 缩略图大小
     */
    private void uploadFiles(final String upQiNiuToken, final String weekly_send_id, final String weekly_id,
                             final String sender_id, final int contentType, final String qiniu_file_path,
                             final int content_attr, final String thum_path_png, final long size_pic_png) {
        // Final copy of the duration, written into the attribute JSON once the batch completes.
        final int content_attr2 = content_attr;

        String[] fileList = new String[0];
        final String[] filePaths = new String[2];
        uploadedFileUrls = "";
        // 即将上传的文件数
        int leng = 0;
        // Type 1 uploads two files, the main file in slot 0 and the thumbnail in slot 1; type 2
        // uploads qiniu_file_path alone; any other type splits the comma list, so
        // "a.jpg,b.jpg,c.jpg" gives three uploads. If the split yields no entries, as for ",", the
        // loop does not run and nothing is published or shown.
        if (contentType == 1) {
            leng = 2;//上传文件并附带缩略图
            filePaths[0] = qiniu_file_path;
            filePaths[1] = thum_path_png;
        } else if (contentType == 2) {
            leng = 1;
        } else {
            fileList = qiniu_file_path.split(",");
            if (fileList != null) {
                leng = fileList.length;
            }
        }

        // Each batch counts its own completions, so a second comment sent before the first
        // finished does not mix with it.
        final int[] completedCount = {0};// 本批已上传的文件数
        // One slot per upload, indexed by input position, so the joined keys keep the input order
        // whatever order the uploads finish in. Publishing waits until completedCount reaches
        // this length.
        final String[] uploadedUrls = new String[leng];
        // Final copy of leng for the completion callback, which compares completedCount against
        // it.
        final int count = leng;
        Logger.log("leng", " ************** " + leng);
        for (int i = 0; i < leng; i++) {
            final int index = i;
            //文件路径
            String filePath;
            if (contentType == 1) {
                filePath = filePaths[i];
            } else if (contentType == 2) {
                filePath = qiniu_file_path;
            } else {
                filePath = fileList[i];
            }
            Logger.log("filePath", " ---- " + filePath);
            filePath = filePath.replace("file://", "");
            Logger.log("filePath00", " ---- " + filePath);
            //获取文件名后缀
            int dotIndex = filePath.lastIndexOf(".");// 从后往前，第一次出现的点的位置
            // For "/sdcard/a/clip.mp4" the last dot is at the extension, so the suffix is "p.mp4";
            // a path without a dot gives an empty suffix.
            String suffix = dotIndex > 0 ? filePath.substring(dotIndex - 1) : "";//后缀连同点前的一个字符

            long currentTime = System.currentTimeMillis();//时间戳
            String year = StringUtils2.formatDate(currentTime, "yyyy");
            String monthday = StringUtils2.formatDate(currentTime, "MMdd");
            //服务器路径
            String keyPrefix = "upload/weekly/";//前段主目录
            //七牛保存的文件key
            String key = keyPrefix + year + "/" + monthday + "/" +
                    currentTime + new Random().nextLong() + suffix;

            VideoTranscoder.getInstance();
            UploadManager uploadManager = VideoTranscoder.getUploadManager();
            // Each file is uploaded by its own put call; the handler below receives the key, the
            // response info and the JSON reply for that one file.
            uploadManager.put(filePath, key, upQiNiuToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // index is the file's position in the input, so it matches the slot that this
                    // completion fills.
                    Logger.log("第" + index + "个文件qiniu", key + ",\r\n " + info + ",\r\n " + response);
                    Logger.log("info.isOK()", " === " + info.isOK());
                    Logger.log("completedCount", " === " + completedCount[0]);

                    // Each completion counts once and stores its key in its own index slot; a
                    // failed upload leaves null there, and then nothing is published.
                    completedCount[0]++;
                    uploadedUrls[index] = info.isOK() ? key : null;
                    Logger.log("leng", " === " + count);

                    // Only the last completion to arrive goes on; if any slot is null a single
                    // toast is shown and nothing is published or retried.
                    if (completedCount[0] == count) {
                        Logger.log("资源全部上传完毕", " *** " + uploadedFileUrls);
                        for (String uploadedUrl : uploadedUrls) {
                            if (uploadedUrl == null) {
                                AppContext.showToast("抱歉，评论发布失败，请检查网络后重新发布！");
                                return;
                            }
                        }

                        String content_attr_X = "";
                        //上传到服务器的文件访问路径
                        if (contentType == 2) {
                            // Type 2 publishes its one key with attributes like {"time":15} for a
                            // duration of 15.
                            uploadedFileUrls = uploadedUrls[0];
                            content_attr_X = "{\"time\":" + content_attr2 + "}";
                        } else if (contentType == 1) {
                            uploadedFileUrls = uploadedUrls[0];

                            // Type 1 publishes the main file's key and puts the thumbnail key and
                            // size in the attributes: time 15, key k2 and size 2048 give
                            // {"time":15,"image":"k2","size":2048}.
                            content_attr_X = "{\"time\":" + content_attr2 + ",\"image\":\"" + uploadedUrls[1] + "\",\"size\":" + size_pic_png + "}";
                        } else {
                            // Other types join the keys with commas in input order, k0, k1, k2
                            // giving "k0,k1,k2", and leave the attribute string empty.
                            uploadedFileUrls = "";
                            for (int j = 0; j < uploadedUrls.length; j++) {
                                if (j == uploadedUrls.length - 1) {
                                    uploadedFileUrls += uploadedUrls[j];
                                } else {
                                    uploadedFileUrls += uploadedUrls[j] + ",";
                                }
                            }
                        }

                        Logger.log("qiniuFilePathKey", " %%%%%%%%%% " + uploadedFileUrls);
                        Logger.log("content_attr", " %%%%%%%%%% " + content_attr_X);

                        Logger.log("周报评论发布", "b");
                        // The joined keys go to publishComment as qiniu_file_path_key, and its
                        // result is reported by toast and log only.
                        publishComment(weekly_send_id, weekly_id, sender_id, contentType, uploadedFileUrls, content_attr_X);

                    }//end 所有文件上传完毕
                }//end complete
            },//end new UpCompletionHandler
                    new UploadOptions(VideoTranscoder.buildKeyParams("", "", (String) null), null, true, new UpProgressHandler() {
                        // The upload options take key params from VideoTranscoder.buildKeyParams,
                        // leave the mime type null and turn CRC checking on; progress is only
                        // logged here.
                        @Override
                        public void progress(String key, double percent) {
                            Logger.log("percent", "================" + percent);
                        }//end progress
                    }, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            // Always false, so uploads started here are never cancelled through
                            // this signal.
                            return false;
                        }
                    })//end new UploadOptions
            );
        }//end for
    }
}//end WeeklyCommentPresenter
