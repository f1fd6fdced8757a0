/*
 * Gson model of the response that lists one class's students: a code and message wrapper, a data
 * object, and inside it a list of students with name, avatar, account, contact and type fields.
 * Unlike the class-list bean it is not Serializable, so it cannot go into an Intent as one object.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 通讯录: the students of one class, read with Gson.
 */
public class AddressBookStudentListBean {

    private int code;
    private String message;
    /**
     * A single object here, not an array; null when the response has no data.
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
         * Null if the key is absent, and an empty list if the server sends an empty array.
         */
        private List<StudentsBean> students;

        public List<StudentsBean> getStudents() {
            return students;
        }

        public void setStudents(List<StudentsBean> students) {
            this.students = students;
        }

        /**
         * Not Serializable, and a distinct type from the matching student classes elsewhere, so
         * values must be copied field by field to pass them on.
         */
        public static class StudentsBean {

            private String user_name;
            private String avatar;
            private String em_account;
            /**
             * sex and user_type are raw int codes; a missing key leaves 0.
             */
            private int sex;
            private int user_id;
            private int user_type;
            /**
             * String fields stay null when absent, since Gson sets only the keys present in the
             * JSON.
             */
            private String user_mobile;
            private String device_token;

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

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public int getUser_type() {
                return user_type;
            }

            public void setUser_type(int user_type) {
                this.user_type = user_type;
            }

            public String getUser_mobile() {
                return user_mobile;
            }

            public void setUser_mobile(String user_mobile) {
                this.user_mobile = user_mobile;
            }

            public String getDevice_token() {
                return device_token;
            }

            public void setDevice_token(String device_token) {
                this.device_token = device_token;
            }
        }
    }
}
