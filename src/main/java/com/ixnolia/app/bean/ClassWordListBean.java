/*
 * Holds a reply listing the word weeks of a class, nested as data.lists: each ListsBean gives a
 * category id, a week name and an image address. Gson fills it by field name, so the nesting has
 * to follow the JSON.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 单词: the weeks of a class's words (words_loginCate), read with Gson.
 */
public class ClassWordListBean {

    private int code;
    private String message;
    /**
     * data or its lists can be null when the reply leaves them out, so reaching a week needs a
     * check at both levels: getData() != null && getData().getLists() != null.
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

    public static class DataBean {

        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public void setLists(List<ListsBean> lists) {
            this.lists = lists;
        }

        /**
         * A static nested class needs no outer instance to be created.
         */
        public static class ListsBean {

            private int cate_id;
            private String week_name;
            private String img_url;

            public int getCate_id() {
                return cate_id;
            }

            public void setCate_id(int cate_id) {
                this.cate_id = cate_id;
            }

            public String getWeek_name() {
                return week_name;
            }

            public void setWeek_name(String week_name) {
                this.week_name = week_name;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }
        }
    }
}
