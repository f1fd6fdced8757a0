/*
 * Wraps a list of class rows (id, name and a selection int) in a code, message and data envelope.
 * The rows have setters, so a screen can change select in place.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 班级列表 for the assignment screens, read with Gson. A class row carries its selection state (select 1 = chosen).
 */
public class BLClassBean {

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

            private int class_id;
            private String class_name;
            /**
             * This is an int rather than a boolean. A missing key leaves 0, and no values besides
             * 1 are told apart here.
             */
            private int select;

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

            /**
             * Returns the raw int, so callers compare it with 1; Java will not accept an int as an
             * if condition.
             */
            public int isSelect() {
                return select;
            }

            public void setSelect(int select) {
                this.select = select;
            }
        }
    }
}
