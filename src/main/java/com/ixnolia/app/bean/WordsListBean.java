package com.ixnolia.app.bean;

import java.util.List;

/**
 * 一个教学周的单词, read with Gson.
 */
public class WordsListBean {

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

        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        public void setLists(List<ListsBean> lists) {
            this.lists = lists;
        }

        public static class ListsBean {

            private int word_id;
            private String english_name;
            private String chinese_name;
            private String img_url;
            private String word_url;// 发音

            public int getWord_id() {
                return word_id;
            }

            public void setWord_id(int word_id) {
                this.word_id = word_id;
            }

            public String getEnglish_name() {
                return english_name;
            }

            public void setEnglish_name(String english_name) {
                this.english_name = english_name;
            }

            public String getChinese_name() {
                return chinese_name;
            }

            public void setChinese_name(String chinese_name) {
                this.chinese_name = chinese_name;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getWord_url() {
                return word_url;
            }

            public void setWord_url(String word_url) {
                this.word_url = word_url;
            }
        }
    }
}
