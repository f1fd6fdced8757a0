package com.ixnolia.app.weeklycomment.mvp.contract;

import com.ixnolia.app.weeklycomment.bean.Comment;
import com.ixnolia.app.weeklycomment.bean.CommentDetail;
import com.ixnolia.app.weeklycomment.bean.Comment2;

import java.util.List;

/**
 * WeeklyCommentContract 接口定义了周报评论功能的用户界面（View）和业务逻辑（Presenter）之间的契约
 */
public interface WeeklyCommentContract {

    /**
     * 周报评论功能的 View 接口
     */
    interface View2 extends BaseView {

        /**
         * 展示评论列表
         * @param loadType 加载类型，为 1 时表示从第一页重新加载
         * @param commentList 加载到的评论列表，失败时为 null
         * @param code 请求结果状态码
         * @param message 请求结果消息
         */
        void showComments(int loadType, List<Comment2> commentList, int code, String message);

        /**
         * 展示新的评论项
         * @param loadType 加载类型
         * @param newComment 新增的评论项
         */
        void showNewComment(int loadType, Comment newComment);

        /**
         * 在列表中展示一个新的评论项
         * @param comment 被添加的评论项
         */
        void showCommentItem(Comment2 comment);

        /**
         * 展示评论详情信息
         * @param commentId 评论的标识
         * @param commentDetail 对应的评论详情
         */
        void showCommentDetail(int commentId, CommentDetail commentDetail);

        /**
         * 展示周报的相关信息
         * @param weeklyDetails 周报详情内容
         */
        void showWeeklyInfo(String weeklyDetails);

        /**
         * 展示回复详情
         * @param receptionCode 评论所在的位置
         * @param replyDetail 回复的具体内容
         */
        void showReplyDetail(int receptionCode, Comment2.CommentItemDetail replyDetail);

        /**
         * 展示评论发送的结果
         * @param commentCount 评论所在的位置
         * @param resultText 评论内容
         */
        void showCommentSent(int commentCount, String resultText);

        /**
         * 展示删除评论的结果
         * @param position 被删除评论所在的位置
         * @param operationResult 删除操作的结果说明
         */
        void showDeleteResult(int position, String operationResult);
    }

    /**
     * 周报评论功能的 Presenter 接口
     */
    interface Presenter extends BasePresenter {

        /**
         * 加载周报的相关信息
         * @param weeklyId 周报的标识
         */
        void loadWeeklyComment(String weeklyId);

        /**
         * 加载评论信息
         * @param isQuickReplay 是否为快速回复
         * @param loadType 加载类型，可区分刷新和加载更多
         * @param commentId 周报发送的标识
         */
        void loadComments(boolean isQuickReplay, int loadType, String commentId);

        /**
         * 加载特定评论的详细信息
         * @param commentId 评论的标识
         */
        void loadCommentDetail(int commentId);

        /**
         * 更新评论内容
         * @param commentId 需要更新的评论标识
         * @param newCommentContent 更新后的评论内容
         */
        void updateComment(int commentId, String newCommentContent);

        /**
         * 删除特定的评论项
         * @param position 待删除评论项的位置
         * @param commentId 要删除的评论的标识
         */
        void deleteComment(int position, String commentId);
    }
}
