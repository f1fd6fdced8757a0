/*
 * Builds the parameter maps for homework, comment, class-list and tweet requests and hands each
 * one to RequestApi. The methods put a "method" entry naming the server action, plus that action's
 * fields, into a fresh HashMap, then call getWithLayout or postWithLayout. Each method passes its
 * first argument as the request tag, which also serves as the status view when it is an
 * EmptyLayout. Results reach the caller only through the ApiCallback, and the class keeps no state
 * beyond its own lazily created instance.
 */
package com.ixnolia.app.api;

import android.app.Activity;

import com.ixnolia.app.util2.Logger;
import com.ixnolia.app.util2.StringUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * 作业Api工具类
 */
public class WorkApi {

    /**
     * Created on the first getInstance call and reused after that; WorkApi has no other fields, so
     * the shared instance carries no per-request state.
     */
    private static WorkApi instance;
    public static WorkApi getInstance(){
    	if (instance == null) {
    		instance = new WorkApi();
		}

    	return instance;
    }

    /**
     * 获取作业详情
     */
    public void getWorkNewInfo(Object object, String questionId, final ApiCallback apiCallback) {

        Map<String, String> params = new HashMap<String, String>();
        // Fetched with GET; questionId is sent under question_id.
        params.put("method", "workNew_info");
        params.put("question_id", questionId);
        RequestApi.getWithLayout(object, params, apiCallback);

    }

    /**
     * 作业首页
     */
    public void getJobIndex(Object object, final ApiCallback apiCallback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "job_index");
        RequestApi.getWithLayout(object, params, apiCallback);

    }

    /**
     * 提交点评
     */
    public void submitDiscuss(Object object, String answerId, String score, String content,String excellent,final ApiCallback apiCallback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "workNew_discuss");
        params.put("answer_id",answerId);
        params.put("score",score);
        params.put("content",content);
        params.put("excellent",excellent);
        // Sent with POST, so an EmptyLayout tag shows loading, then hides on code 0 or shows
        // DATA_ERROR on any other code.
        RequestApi.postWithLayout(object, params, apiCallback);

    }




    /**
     * 修改点评
     */
    public void updateDiscuss(Object object,String discussId, String score, String content,String excellent,final ApiCallback apiCallback) {

        // Same fields as submitDiscuss, but keyed by discuss_id instead of answer_id, so it
        // targets an existing comment.
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "workNew_updateDiscuss");
        params.put("discuss_id", discussId);
        params.put("score",score);
        params.put("content",content);
        params.put("excellent",excellent);
        RequestApi.postWithLayout(object, params, apiCallback);


    }

    /**
     * 删除点评
     */
    public void deleteDiscuss(Object object, String disscussId,final ApiCallback apiCallback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "workNew_deleteDiscuss");
        // The disscussId argument is sent under the key discuss_id.
        params.put("discuss_id", disscussId);
        RequestApi.postWithLayout(object, params, apiCallback);

    }

    /**
     * 催点评
     */
    public void hurryComment(Object object, String questionId, final ApiCallback apiCallback) {
        Logger.debug("question_id ========= ",questionId);

        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "workNew_hurryComment");
        params.put("question_id",questionId);
        RequestApi.postWithLayout(object, params, apiCallback);


    }

    /**
     *  作业编辑保存
     * @param activity
     * @param questionId
     * @param title
     * @param content
     * @param expiredAt
     * @param apiCallback
     */
    public void updateWork(Activity activity, String questionId,String title, String content,String expiredAt, final ApiCallback apiCallback){
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "workNew_update");
        params.put("question_id", questionId);
        params.put("title",title);
        params.put("content",content);
        params.put("expired_at", expiredAt);
        // The Activity itself becomes the request tag, so EmptyLayout status updates apply only if
        // it is an EmptyLayout.
        RequestApi.postWithLayout(activity, params, apiCallback);
    }

    /**
     * 作业统计
     * @param object
     * @param workType 若true新版，false旧版
     * @param questionId
     * @param apiCallback
     */
    public void getWorkStatistic(Object object, boolean workType, String questionId, final ApiCallback apiCallback) {
        Logger.debug("question_id ========= ",questionId);
        Map<String, String> params = new HashMap<String, String>();
        // true selects the workNew_ action and false the work_ action; both send question_id over
        // GET.
        if (workType) {
            params.put("method", "workNew_statistic");
        }else{
            params.put("method", "work_statistic");
        }

        params.put("question_id", questionId);

        RequestApi.getWithLayout(object, params, apiCallback);

    }

    /**
     *  作业纠错(新旧版通用)
     * @param object
     * @param questionId
     * @param apiCallback
     */
    public void repairWork(Object object, String questionId,final ApiCallback apiCallback){
        Map<String, String> params = new HashMap<String, String>();

        // The object argument must be a Boolean: it picks the action and is then also sent as the
        // request tag. A null or non-Boolean object sends nothing, and apiCallback is never
        // called.
        if(object != null && object instanceof Boolean) {
            boolean workType = (boolean) object;
            if(workType) {//新版
                params.put("method", "workNew_repair");
                params.put("question_id", questionId);
                RequestApi.postWithLayout(object, params, apiCallback);
            }else{//旧版
                params.put("method", "work_repair");
                params.put("question_id", questionId);
                RequestApi.postWithLayout(object, params, apiCallback);
            }
        }

    }

    /**
     * 保存作业
     * @param object
     * @param questionId
     * @param callback
     */
    public void saveWork(Object object, String classId, String questionId,String title, String content,String expiredAt, int batch,final ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();

        // batch selects the action: 1 edits with question_id and content, 2 publishes with
        // question_id only, and 0 and 3 both create with title, content, class_id and expired_at.
        // Arguments the chosen branch doesn't use are dropped. Any other batch value leaves the
        // map empty, and it is still posted with no method entry.
        if(batch == 1){//编辑作业
            params.put("method", "work_edit");
            params.put("question_id", questionId);
            params.put("content", content);
        }else if(batch == 2){//发布作业
            params.put("method", "work_send");
            params.put("question_id", questionId);
        }else if(batch == 0 ){//布置作业
            params.put("method", "workNew_create");
            params.put("title",title);
            params.put("content", content);
            params.put("class_id", classId);
            params.put("expired_at", expiredAt);
        }else if(batch == 3){//布置作业
            params.put("method", "workNew_create");
            params.put("title",title);
            params.put("content", content);
            params.put("class_id", classId);
            params.put("expired_at",expiredAt);
        }

        RequestApi.postWithLayout(object, params, callback);
    }



    /**
     * 作业列表
     *
     * @param object
     * @param callback
     */
    public void getWorkList(Object object, String classId, String workType, String offset, String num,final ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "workNew_lists");
        params.put("class_id", classId);
        // The workType argument is sent under the status key; offset and num are passed through as
        // given.
        params.put("status", workType);
        params.put("offset", offset);
        params.put("num", num);
        RequestApi.postWithLayout(object, params, callback);
    }

    /**
     * 答题卡答案详情
     * @param object
     * @param answerId
     * @param apiCallback
     */
    public void getAnswerInfo(Object object, String answerId, final ApiCallback apiCallback) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "workNew_answerInfo");
        params.put("answer_id",answerId);

        RequestApi.getWithLayout(object, params, apiCallback);

    }

	/**
	 * 班级列表
     * @param type 0为班圈班级列表，1为作业班级列表，2为周报班级列表
	 */
	public void getClassList(Object object, int type, final ApiCallback callback) {

		Map<String, String> params = new HashMap<String, String>();
		// type 1 lists homework classes, 0 tweet classes and 2 weekly classes; any other value
		// sends a map with no method entry.
		if (type == 1) {
			params.put("method", "work_classList");
		} else if (type == 0) {
			params.put("method", "tweet_classList");
		} else if (type == 2){
            params.put("method", "weekly_classList");
        }

		RequestApi.getWithLayout(object, params, callback);
		
	}

    /**
     * 首页未读数
     * @param object
     * @param apiCallback
     */
    public void getUnreadIndex(Object object, final ApiCallback apiCallback) {

        Map<String, String> params = new HashMap<String, String>();
        // Only the method entry is sent; the unread counts arrive in the body handed to
        // onCompleted.
        params.put("method", "index_unread");

        RequestApi.getWithLayout(object,params,apiCallback);

    }

	/**
	 * 班圈列表
	 * @param class_id 为空时不传入
     *
	 */
	public void getTweetList(final Object object, String class_id, String offset, String num, final ApiCallback callback) {

		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "tweet_lists");

        // class_id is left out when StringUtils2.isEmpty reports it empty, so the request then
        // carries no class_id.
        if (!StringUtils2.isEmpty(class_id)) {
        	params.put("class_id", class_id);
		}

        params.put("offset", offset);
        params.put("num", num);

		RequestApi.getWithLayout(object, params, callback);
		
	}
	
	/**
	 * 置顶/取消置顶班圈消息
     *
	 */
	public void setTweetTop(final Object object, boolean isTop, String tweetId, final ApiCallback callback) {

		Map<String, String> params = new HashMap<String, String>();
		// isTop chooses between tweet_top and tweet_cancelTop; both send tweet_id over GET.
		if (isTop) {
			params.put("method", "tweet_top");
		}else {
			params.put("method", "tweet_cancelTop");
		}
        params.put("tweet_id", tweetId);

		RequestApi.getWithLayout(object, params, callback);
		
	}
	
	/**
	 * 发布班圈消息
     *
	 */
	public void publishTweet(final Object object,String classIds, String content, String topStatus, final ApiCallback callback) {

		Map<String, String> params = new HashMap<String, String>();
        params.put("method", "tweet_publish");
        // classIds is sent as one string under class_ids, so it must arrive already in the form
        // the server expects. This call uses POST, unlike the tweet list and top calls above.
        params.put("class_ids", classIds);
        params.put("content", content);
        params.put("top_status", topStatus);

		RequestApi.postWithLayout(object, params, callback);
		
	}
}
