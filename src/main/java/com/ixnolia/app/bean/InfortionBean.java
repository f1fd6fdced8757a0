/*
 * Mirrors a Gson response as code, message and data, where data.list holds name and week pairs.
 * Gson matches JSON keys to these field names, so renaming a field stops it from being filled.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 学习资讯: the teaching weeks of a level, read with Gson.
 */
public class InfortionBean {

    private int code;
    private String message;
    /**
     * Null when the response has no data key, so check it before reading data.list.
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

        /**
         * Also null when the key is absent; an empty JSON array gives an empty list instead.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String name;
            private int week;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getWeek() {
                return week;
            }

            public void setWeek(int week) {
                this.week = week;
            }
        }
    }
}
