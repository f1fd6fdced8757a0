/*
 * Declares the view callbacks and presenter commands for the homework comment screen, so the
 * presenter drives the view only through these methods.
 */
package com.ixnolia.app.homework.contract;

import com.ixnolia.app.homework.bean.CommentEntry;
import com.ixnolia.app.homework.bean.CommentItem2;
import com.ixnolia.app.homework.bean.TopicData;

import java.util.List;

public interface HomeWorkContract {
    interface HomeWorkView extends BaseView {

        public void showTopic(int index, TopicData item);
        public void showMessage(int index, String content);
        /**
         * In HomeWorkCommentPresenter a null entryList comes either with code -1000 or with the
         * server's non-zero code and message.
         */
        public void showComments(int loadType, List<CommentEntry> entryList, int code, String msg);

        public void showReplyResult(int pos, CommentEntry.HomeworkItem item);
        public void showNewComment(CommentEntry entry);
        public void showHidden(int pos, String content);
        public void showDeleted(String commentId);
        public void showEntry(int pos, CommentItem2 item);
    }


    interface HomeWorkPresenter extends BaseContract {
        public void loadItem(int index);
        public void updateComment(int index, String content);
        public void deleteComment(String commentId);
        /**
         * The implementing presenter treats the second argument as a load type, where 1 restarts
         * paging from the first page.
         */
        public void loadComments(boolean refreshOrMore, int currentIndex, String compositionId);
        public void hideComment(int index, String content);
    }
}
