/*
 * Models the per-student statistics of one assignment. It is an envelope whose data holds an
 * explanation text and one row per student, and each row pairs the student's profile with a score
 * and an answered flag. Gson fills each field from the JSON key of the same name, so absent keys
 * leave 0, false or null.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 作业数据统计 (workNew_statistic), read with Gson.
 */
public class BLHomeworkStatisticBean {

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
         * Free text delivered alongside the rows; null if the key is absent.
         */
        private String explain;
        private List<ListBean> list;

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private StudentBean student;
            /**
             * The score is kept as text and passed through as sent. Parse it before sorting or
             * summing, and expect parsing to fail on non-numeric text.
             */
            private String score;
            /**
             * Gson maps the key is_answered to this field, and the getter naming pattern gives the
             * doubled name isIs_answered.
             */
            private boolean is_answered;

            public StudentBean getStudent() {
                return student;
            }

            public void setStudent(StudentBean student) {
                this.student = student;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public boolean isIs_answered() {
                return is_answered;
            }

            public void setIs_answered(boolean is_answered) {
                this.is_answered = is_answered;
            }

            public static class StudentBean {

                /**
                 * The history statistics bean's UserBean has these same six fields, but the two
                 * classes are separate, so a change to one is not picked up by the other.
                 */
                private int user_id;
                private String user_name;
                private String avatar;
                /**
                 * Passed through untouched; this bean gives it no meaning.
                 */
                private String em_account;
                /**
                 * sex and user_type are raw ints whose values come from the server, and a missing
                 * key reads as 0.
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
