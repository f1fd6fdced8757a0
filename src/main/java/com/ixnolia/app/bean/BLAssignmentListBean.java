/*
 * Holds one page of the assignment list as the server returns it: a code, message and data
 * envelope whose data carries a count and rows, each row with its class, two times in seconds and
 * reply figures. Gson fills every field from the JSON key of the same name, so a key the JSON
 * leaves out stays 0, false or null.
 */
package com.ixnolia.app.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 作业列表 (workNew_lists), read with Gson. code is a string here.
 */
public class BLAssignmentListBean {

    /**
     * Because this code is text and the other response envelopes use an int, a check against a
     * numeric code must compare strings or parse it first.
     */
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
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
         * count arrives as its own field, separate from list, and nothing here ties it to
         * list.size(), so a page may hold fewer rows than count.
         */
        private int count;
        /**
         * Null when the response has no list key, so check it before iterating.
         */
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private int question_id;
            private String title;
            @SerializedName("class")
            private ClassXBean classX;
            /**
             * These times are seconds, so multiply by 1000L for a millisecond API. For example,
             * 1500000000 becomes 1500000000000, which fits a long but would overflow an int.
             */
            private long created_at;// 秒
            private long expired_at;// 秒
            /**
             * replies and student_num are separate counts; nothing here keeps replies at or below
             * student_num.
             */
            private int replies;
            private int student_num;
            private int work_status;
            private boolean new_work;

            public int getQuestion_id() {
                return question_id;
            }

            public void setQuestion_id(int question_id) {
                this.question_id = question_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public ClassXBean getClassX() {
                return classX;
            }

            public void setClassX(ClassXBean classX) {
                this.classX = classX;
            }

            public long getCreated_at() {
                return created_at;
            }

            public void setCreated_at(long created_at) {
                this.created_at = created_at;
            }

            public long getExpired_at() {
                return expired_at;
            }

            public void setExpired_at(long expired_at) {
                this.expired_at = expired_at;
            }

            public int getReplies() {
                return replies;
            }

            public void setReplies(int replies) {
                this.replies = replies;
            }

            public int getStudent_num() {
                return student_num;
            }

            public void setStudent_num(int student_num) {
                this.student_num = student_num;
            }

            public int getWork_status() {
                return work_status;
            }

            public void setWork_status(int work_status) {
                this.work_status = work_status;
            }

            public boolean isNew_work() {
                return new_work;
            }

            public void setNew_work(boolean new_work) {
                this.new_work = new_work;
            }

            public static class ClassXBean {

                private int class_id;
                private String class_name;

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
            }
        }
    }
}
