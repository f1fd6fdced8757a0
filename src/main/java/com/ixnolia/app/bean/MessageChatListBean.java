/*
 * Mirrors the class session list response as code, message and data.list, with one entry per class
 * holding its ids, name and chat accounts. Gson fills the fields by matching names to JSON keys.
 * Within this class, ListBean means the nested row type, not the package's top-level ListBean.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 班级会话列表 (classes_lists), read with Gson.
 */
public class MessageChatListBean {

    private int code;
    private String message;
    /**
     * Null when the response has no data, so check it before calling getList().
     */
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

    /**
     * data
     */
    public static class DataBean {

        /**
         * Null when the data object has no list key.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * 一个班级
         */
        public static class ListBean {

            /**
             * The ids are ints, 0 when the key is missing, so a 0 cannot be told apart from an
             * absent id.
             */
            private int class_id;
            private String class_name;
            private int level_id;
            private String g_em_account;// 群聊账号
            /**
             * Independent of g_em_account; each account string is null when absent.
             */
            private String em_account;

            public int getClass_id() {
                return class_id;
            }

            public void setClass_id(int class_id) {
                this.class_id = class_id;
            }

            public String getClass_name() {
                return class_name;
            }

            public void setClass_name(String class_name) {
                this.class_name = class_name;
            }

            public int getLevel_id() {
                return level_id;
            }

            public void setLevel_id(int level_id) {
                this.level_id = level_id;
            }

            public String getG_em_account() {
                return g_em_account;
            }

            public void setG_em_account(String g_em_account) {
                this.g_em_account = g_em_account;
            }

            public String getEm_account() {
                return em_account;
            }

            public void setEm_account(String em_account) {
                this.em_account = em_account;
            }
        }
    }
}
