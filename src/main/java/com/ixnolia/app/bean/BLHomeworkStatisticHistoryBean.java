/*
 * Models the statistics of an older assignment. The envelope's data holds only comment_list, with
 * one entry per user giving that user's profile and an is_comment flag. Unlike the newer
 * statistics bean it has no score or explanation, and Gson fills it by field name.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 作业统计 of the older works (work_statistic), read with Gson.
 */
public class BLHomeworkStatisticHistoryBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when the key is absent and empty when the server sends [], so handle both before
         * iterating.
         */
        private List<CommentListBean> comment_list;

        public List<CommentListBean> getComment_list() {
            return comment_list;
        }

        public void setComment_list(List<CommentListBean> comment_list) {
            this.comment_list = comment_list;
        }

        public static class CommentListBean {

            private UserBean user;
            /**
             * Defaults to false when the key is missing, which cannot be told apart from an
             * explicit false.
             */
            private boolean is_comment;

            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            /**
             * The doubled prefix comes from the is_comment field name; Gson reads the field
             * itself, not this getter.
             */
            public boolean isIs_comment() {
                return is_comment;
            }

            public void setIs_comment(boolean is_comment) {
                this.is_comment = is_comment;
            }

            public static class UserBean {

                /**
                 * Has the same field set as the newer statistics StudentBean but is a separate
                 * type; only the JSON key names tie the two together.
                 */
                private int user_id;
                private String user_name;
                private String avatar;
                private String em_account;
                /**
                 * These are raw server codes, and a missing key reads as 0 for both sex and
                 * user_type.
                 */
                private int sex;
                private int user_type;

                public int getUser_id() {
                    return user_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public String getUser_name() {
                    return user_name;
                }

                public void setUser_name(String user_name) {
                    this.user_name = user_name;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public String getEm_account() {
                    return em_account;
                }

                public void setEm_account(String em_account) {
                    this.em_account = em_account;
                }

                public int getSex() {
                    return sex;
                }

                public void setSex(int sex) {
                    this.sex = sex;
                }

                public int getUser_type() {
                    return user_type;
                }

                public void setUser_type(int user_type) {
                    this.user_type = user_type;
                }
            }
        }
    }
}
