/*
 * Presents the homework comment screen. Local comment actions are handed to AsyncDispatcher and
 * reported back to the view on a later main-thread pass, while network calls page the comment list
 * and publish comments. Publishing with attachments is a chain: requestUploadToken fetches an
 * upload token, uploadFiles sends each file to Qiniu, and when all have finished postComment sends
 * the keys to the server. The view is set in the constructor and cleared by detachView, and each
 * view call checks it for null, so callbacks arriving after detach change nothing on screen.
 * pageIndex, totalCount and uploadedPaths are mutable state shared across these calls.
 */
package com.ixnolia.app.homework.presenter;

import okhttp3.Call;

import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.Result;
import com.ixnolia.app.homework.adapter.AssignmentListAdapter;
import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.homework.bean.CommentItem2;
import com.ixnolia.app.homework.bean.TopicData;
import com.ixnolia.app.homework.callback.ResultCallback;
import com.ixnolia.app.homework.contract.HomeWorkContract;
import com.ixnolia.app.homework.util.HomeWorkDataUtils;
import com.ixnolia.app.homework.task.AsyncDispatcher;
import com.ixnolia.app.okhttp.callback.ResponseCallback2;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.util2.VideoTranscoder;
import com.ixnolia.app.view.activity.HomeWorkActivity;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class HomeWorkCommentPresenter implements HomeWorkContract.HomeWorkPresenter {

    /**
     * Null after detachView; each use below is guarded by a null check.
     */
    private HomeWorkContract.HomeWorkView view;


    /**
     * Set by fetchComments, and only when the response data mentions count.
     */
    public int totalCount = 0;//该作文下的评论总数

    /**
     * 页码
     */
    private int pageIndex = 0;
    /**
     * The keys of the last batch to finish. Each batch counts its completions and keeps its keys in
     * uploadFiles' own locals, so a second comment sent before the first finished does not mix
     * with it.
     */
    private String uploadedPaths = "";

    /**
     * Defers the local actions' callbacks; it does no background work of its own.
     */
    private AsyncDispatcher dispatcher = new AsyncDispatcher();
    public HomeWorkCommentPresenter(HomeWorkContract.HomeWorkView view) {
        this.view = view;
    }

    // 发评论 展示
    public void pushEntry(CommentItem2 item) {
        // Shows the item at position 0 at once, with no dispatcher or network step.
        if (view != null) {
            view.showEntry(0, item);
        }
    }

    /**
     * After this, pending dispatcher and network callbacks skip their view updates.
     */
    public void detachView() {
        this.view = null;
    }

    // 获取评论列表
    @Override
    public void loadComments(boolean refreshOrMore, final int loadType, String compositionId) {
        LogUtils.debug("loadType ----------- " + loadType);
        LogUtils.debug("isQuickReplay ----------- " + refreshOrMore);
        fetchComments(refreshOrMore, loadType, compositionId);
    }

    @Override
    public void deleteComment(final String commentId) {
        // Nothing is sent to the server here; the view only receives the id once the deferred
        // callback runs.
        dispatcher.runRefresh(new ResultCallback() {
            @Override
            public void onResult(Object o) {
                if (view != null) {
                    view.showDeleted(commentId);
                }
            }
        });
    }

    @Override
    public void loadItem(final int itemId) {

        // The topic comes from HomeWorkDataUtils rather than a request, and itemId is only echoed
        // back to showTopic.
        dispatcher.runSubmit(new ResultCallback() {
            @Override
            public void onResult(Object o) {
                TopicData homework = HomeWorkDataUtils.getTopic();

                if (view != null) {
                    view.showTopic(itemId, homework);
                }

            }
        });


    }


    @Override
    public void updateComment(final int type, final String content) {

        // runDelete behaves like every other dispatcher method; the message is shown after one
        // deferral.
        dispatcher.runDelete(new ResultCallback() {
            @Override
            public void onResult(Object o) {
                if (view != null) {
                    view.showMessage(type, content);
                }
            }
        });


    }

    @Override
    public void hideComment(final int type, final String content) {

        dispatcher.runHide(new ResultCallback() {
            @Override
            public void onResult(Object o) {
                if (view != null) {
                    view.showHidden(type, content);
                }
            }
        });

    }


    // Add public / reply / new entry
    public void handleEntry(final AssignmentListAdapter adapter, final String replyContent, final CommentItem2 item) {
        // A null item schedules no deferred work at all.
        if (item == null) {
            return;
        }

        dispatcher.runUpdate(new ResultCallback() {
            @Override
            public void onResult(Object o) {
                // NEW builds a whole CommentEntry from the adapter's data; PUBLIC and REPLY build
                // a HomeworkItem that the view places at item.index.
                if (item.type == CommentItem2.CommentType.NEW) { // New entry
                    CommentEntry entry = HomeWorkDataUtils.buildNewEntry(adapter, item, replyContent);
                    if (view != null) {
                        view.showNewComment(entry);
                        // The item's positions are reset to -1 after use, but only when a view is
                        // attached.
                        item.index = -1;
                        item.subIndex = -1;
                    }
                    return;
                }

                CommentEntry.HomeworkItem resultItem = null;
                if (item.type == CommentItem2.CommentType.PUBLIC) {

                    resultItem = HomeWorkDataUtils.buildPublicItem(adapter, item, replyContent);

                } else if (item.type == CommentItem2.CommentType.REPLY) { // Reply to someone

                    resultItem = HomeWorkDataUtils.buildReplyItem(adapter, item, item.replyContent, replyContent);
                }

                if (view != null) {
                    // item.index is read here before the reset below, so the reset must stay after
                    // this call. If item.type matched neither PUBLIC nor REPLY, resultItem is
                    // still null when shown.
                    view.showReplyResult(item.index, resultItem);
                    item.index = -1;
                    item.subIndex = -1;
                }
            }
        });


    }


    /**************************-----------------网络请求--------------------**********************************************/

    /**
     * 获取评论列表
     *
     * @param refreshOrMore
     * @param loadType
     * @param weeklyId
     */
    private void fetchComments(boolean refreshOrMore, final int loadType, String weeklyId) {
        LogUtils.log("weekly_send_id", " == " + weeklyId);
        LogUtils.log("loadType", " == " + loadType);

        // loadType 1 restarts from the first page; other values continue from pageIndex. E.g.
        // after two successful loads pageIndex is 2, so the next request asks for offset "40" with
        // limit "20", while a loadType 1 call asks for offset "0".
        if (loadType == 1) {
            pageIndex = 0;
        }
        // Offset and page size are sent as strings; refreshOrMore is passed through to ApiService
        // as given.
        ApiService.getNoticeOrCommentList(refreshOrMore, weeklyId, pageIndex * 20 + "", 20 + "", new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                String responseStr = (String) response;
                handleResponse(responseStr);
            }

            @Override
            public void onError(Call call, Exception error) {
                if (view != null) {
                    // A network failure reports code -1000 with a null list, the same shape as a
                    // parse failure below.
                    view.showComments(loadType, null, -1000, "数据加载失败，请重新加载");
                }
                LogUtils.log("获取周报评论列表onError=========", error.getMessage());
            }

            public void handleResponse(String response) {
                LogUtils.log("获取周报评论列表response66====", response);
                Gson gson = new Gson();
                try {
                    Result result = gson.fromJson(response, Result.class);
                    // Gson reads only the code and message here; the data part is parsed again
                    // with org.json.
                    if (result != null && result.getCode() == 0) {//请求成功
                        JSONObject object = new JSONObject(response);
                        JSONObject data = object.getJSONObject("data");
                        // This is a text search over the whole data object, so a nested field
                        // containing count also passes; optInt then falls back to 0 when there is
                        // no top-level count.
                        if (data.toString().contains("count")) {//判断返回的数据data中是否包含count
                            totalCount = data.optInt("count", 0);
                        }
                        List<CommentEntry> entryList = HomeWorkDataUtils.parseEntries(data);

                        if (view != null) {
                            view.showComments(loadType, entryList, result.getCode(), result.getMessage());
                        }
                        // The page advances only after a successful parse, so a failed load asks
                        // for the same page next time.
                        pageIndex++;
                    } else if (result == null || !ApiService.handleErrorCode(HomeWorkActivity.instance, result.getCode(), result.getMessage(), response)) {
                        if (view != null) {
                            view.showComments(loadType, null, result.getCode(), result.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from either JSON parse or from parseEntries end here and are
                    // reported as code -1000.
                    LogUtils.log("JsonSyntaxException====", e.getMessage());

                    if (view != null) {
                        view.showComments(loadType, null, -1000, "数据加载失败，请重新加载");
                    }
                }
            }
        });
    }


    /**
     * 发布评论
     */
    public void postComment(String userId, String weekId, String compositionId, int type, String content, String content_attr) {
        // Failures are shown as a toast. The view is never told whether posting worked.
        ApiService.commentWeekly(userId, weekId, compositionId, type, content, content_attr, new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                String responseStr = (String) response;
                handleResponse(responseStr);
            }

            @Override
            public void onError(Call call, Exception error) {
                LogUtils.log("周报评论发布失败onError=========", error.getMessage());
                AppContext.showToast("抱歉，评论发布失败，请检查网络后重新发布！");
            }

            public void handleResponse(String response) {
                LogUtils.log("周报评论发布response====", response);
                Gson gson = new Gson();
                try {
                    Result result = gson.fromJson(response, Result.class);
                    // Success is only logged; the list is not reloaded here.
                    if (result != null && result.getCode() == 0) {
                        LogUtils.log("周报评论发布成功 -- ", "周报评论发布成功");

                    } else if (result == null || !ApiService.handleErrorCode(HomeWorkActivity.instance, result.getCode(), result.getMessage(), response)) {
                        // Reached only when handleErrorCode did not take care of the code.
                        LogUtils.log("周报评论发布失败 -- ", result.getMessage());
                        AppContext.showToast(result.getMessage());
                    }

                } catch (Exception e) {
                    LogUtils.log("周报评论发布失败 -- ", e.getMessage() + "");
                    AppContext.showToast("抱歉，评论发布失败，请检查网络后重新发布！");
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                }
            }
        });
    }


    /**
     * 获取七牛token
     */
    public void requestUploadToken(String userId, String weekId, String compositionId, int type, String filePaths, int time, String imagePath, long size) {
        ApiService.getUploadToken(new ResponseCallback2() {
            @Override
            public void onResponse(Object response) {
                String responseStr = (String) response;
                handleResponse(responseStr);
            }

            @Override
            public void onError(Call call, Exception error) {
                LogUtils.log("7牛token获取失败onError=========", error.getMessage());
                AppContext.showToast("抱歉，评论发布失败，请检查网络后重新发布！");
            }

            public void handleResponse(String response) {
                // the response carries the upload token, so its content is not logged
                LogUtils.log("7牛token response====", "***");
                Gson gson = new Gson();
                try {
                    Result result = gson.fromJson(response, Result.class);
                    if (result != null && result.getCode() == 0) {
                        LogUtils.log("7牛token获取成功 -- ", "7牛token获取成功");
                        JSONObject object = new JSONObject(response);
                        JSONObject data = object.getJSONObject("data");
                        // Empty data "{}" counts as failure; optString yields an empty string when
                        // upToken is absent.
                        if (data != null && !data.toString().equals("{}")) {
                            String upQiNiuToken = data.optString("upToken");
                            LogUtils.log("upQiNiuToken", " ==== ***");

                            // All upload arguments pass through unchanged, so the chain continues
                            // only on this success branch.
                            uploadFiles(upQiNiuToken, userId, weekId,compositionId, type, filePaths, time, imagePath, size);

                        } else {
                            AppContext.showToast("抱歉，评论发布失败，请检查网络后重新发布！");
                        }
                    } else if (result == null || !ApiService.handleErrorCode(HomeWorkActivity.instance, result.getCode(), result.getMessage(), response)) {
                        LogUtils.log("7牛token获取失败 -- ", result.getMessage());
                        AppContext.showToast(result.getMessage());
                    }
                } catch (Exception e) {
                    LogUtils.log("7牛token获取失败 -- ", e.getMessage() + "");
                    LogUtils.log("JsonSyntaxException====", e.getMessage());
                    AppContext.showToast("抱歉，评论发布失败，请检查网络后重新发布！");
                }
            }
        });
    }

    /**
     * 上传文件到七牛，全部上传完成后发布评论（type 1：两个文件，type 2：一个文件，其他：逗号分隔的多个文件）
     */
    private void uploadFiles(final String upQiNiuToken, final String userId, final String weekId, final String compositionId, final int type, String filePaths, final int time, final String imagePath, final long size) {
        String[] filePathArray = null;
        String[] imagePathsArray = new String[0];//评论的视频封面和视频的路径
        // Cleared at the start of each batch; it is filled again only when the batch's last upload
        // completes.
        uploadedPaths = "";

        //获取filePathArray数组的长度
        int leng = 0;
        // Sets how many uploads run: type 2 one audio file, type 1 the video plus its cover image,
        // other types one per comma-separated path. E.g. "a.jpg,b.jpg" gives leng 2.
        if (type == 2) {
            //音频文件上传
            leng = 1;
        } else if (type == 1) {
            leng = 2;
            // Index 0 holds the video and index 1 the cover, which is why uploadedUrls[1] becomes
            // the image in content_attr.
            imagePathsArray = new String[2];
            imagePathsArray[0] = filePaths;
            imagePathsArray[1] = imagePath;
        } else {
            filePathArray = filePaths.split(",");
            if (filePathArray != null) {
                leng = filePathArray.length;
            }
        }

        //上传完成之后的URL数组
        final int[] completedCount = {0};
        // A one-element counter array and a fixed-size result array let the anonymous handlers
        // share progress for this batch only.
        final String[] uploadedUrls = new String[leng];

        LogUtils.log("leng", " ************** " + leng);

        for (int i = 0; i < leng; i++) {
            // Copies of the loop values that the completion handler can capture.
            final int fileIndex = i;
            final int fileCount = leng;
            String filePath = "";

            if (type == 1) {//视频的封面和视频一起传过去

                filePath = imagePathsArray[i];
            } else if (type == 2) {
                filePath = filePaths;//音频文件只有一个
            } else {
                filePath = filePathArray[i];
            }


            LogUtils.log("filePath", " ---- " + filePath);
            filePath = filePath.replace("file://", "");
            LogUtils.log("filePath00", " ---- " + filePath);

            //获取文件的后缀名
            int dotIndex = filePath.lastIndexOf(".");
            // With no dot, or with a dot only at index 0, the suffix is empty.
            String suffix = dotIndex > 0 ? filePath.substring(dotIndex - 1) : "";

            // Year and month-day come from one timestamp so the folder parts agree; the key is
            // upload/weekly/<year>/<MMdd>/ followed by the millis, a random long and the suffix.
            long startDate = System.currentTimeMillis();
            String szSysTime = StringUtils2.formatTime(startDate, "yyyy");
            String szDate = StringUtils2.formatTime(startDate, "MMdd");

            VideoTranscoder.getInstance();
            VideoTranscoder.getUploadManager().put(filePath, "upload/weekly/" + szSysTime + "/" + szDate + "/"
                            + startDate + new Random().nextLong() + suffix, upQiNiuToken, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    LogUtils.log("第" + fileIndex + "个文件qiniu", key + ",\r\n " + info + ",\r\n " + response);
                                    LogUtils.log("info.isOK()", " === " + info.isOK());
                                    LogUtils.log("completedCount", " === " + completedCount[0]);

                                    // Completions may arrive in any order. Each key goes to its
                                    // own index, so uploadedUrls keeps input order, and the count
                                    // alone decides when the batch is done. A failed upload still
                                    // counts toward completion but leaves a null key, and then
                                    // the comment is not posted.
                                    completedCount[0]++;
                                    uploadedUrls[fileIndex] = info.isOK() ? key : null;

                                    LogUtils.log("leng", " === " + fileCount);
                                    // Only the last completion to arrive continues past this
                                    // check, whichever file it was.
                                    if (completedCount[0] == fileCount) {
                                        LogUtils.log("资源全部上传完毕", " *** " + uploadedPaths);
                                        for (String uploadedUrl : uploadedUrls) {
                                            if (uploadedUrl == null) {
                                                AppContext.showToast("抱歉，评论发布失败，请检查网络后重新发布！");
                                                return;
                                            }
                                        }

                                        //封装请求服务器接口的参数content_attr
                                        String content_attr = "";

                                        // content_attr is built as JSON by concatenation. E.g.
                                        // type 1 with time 15 and size 2048 gives
                                        // {"time":15,"image":"<cover key>","size":2048}; type 2
                                        // gives {"time":15}; other types leave it empty.
                                        if (type == 2) {
                                            uploadedPaths = uploadedUrls[0];
                                            content_attr = "{\"time\":" + time + "}";
                                        } else if (type == 1) {
                                            uploadedPaths = uploadedUrls[0];
                                            content_attr = "{\"time\":" + time + ",\"image\":\"" + uploadedUrls[1] + "\",\"size\":" + size + "}";
                                        } else {
                                            uploadedPaths = "";
                                            // Joins keys in input order with commas and no
                                            // trailing comma, e.g. three keys give k0,k1,k2.
                                            for (int j = 0; j < uploadedUrls.length; j++) {
                                                if (j == uploadedUrls.length - 1) {
                                                    uploadedPaths += uploadedUrls[j];
                                                } else {
                                                    uploadedPaths += uploadedUrls[j] + ",";
                                                }

                                            }
                                        }

                                        LogUtils.log("qiniuFilePathKey", " %%%%%%%%%% " + uploadedPaths);
                                        LogUtils.log("content_attr", " %%%%%%%%%% " + content_attr);


                                        //调用服务器接口请求
                                        LogUtils.log("周报评论发布", "b");
                                        // content carries the uploaded key or keys, not text typed
                                        // by the user.
                                        postComment(userId, weekId, compositionId, type, uploadedPaths, content_attr);
                                    }
                                }
                            }, new UploadOptions(VideoTranscoder.buildKeyParams("", "", null), null, true, new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    LogUtils.log("percent", "================" + percent);
                                }
                            }, new UpCancellationSignal() {
                                @Override
                                public boolean isCancelled() {
                                    // Never cancels, so each started upload runs until it
                                    // completes or fails.
                                    return false;
                                }
                            }));


        }

    }
}
