/*
 * Carries the teaching weeks of a picture-book course. data.list holds one entry per week, each
 * with a display name and a week value, both kept as strings. An empty list means no weeks. A
 * missing data or list key leaves that reference null.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 绘本的教学周 (coursePicbook_teachWeek), read with Gson.
 */
public class PicBookTeachWeekBean {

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

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String name;
            /**
             * Kept as a String, so a numeric week must be parsed before any arithmetic or numeric
             * sorting. Sorted as text, "10" comes before "3".
             */
            private String week;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getWeek() {
                return week;
            }

            public void setWeek(String week) {
                this.week = week;
            }
        }
    }
}
