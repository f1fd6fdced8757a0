/*
 * Holds the reply that lists a class's students for picture-book dubbing. Gson fills code and
 * message, then data, whose list has one ListBean per student with an id, a name, an avatar and
 * two counts. Callers reach the students through getData().getList(). Both data and list stay null
 * when the reply lacks those keys, so check each before looping.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 绘本配音: the students of a class with their dubbing counts, read with Gson.
 */
public class PicBookPersonShowBean {

    /**
     * The response status. An absent key leaves it at 0, so a 0 cannot be told apart from a
     * missing code.
     */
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
         * Entries come in the order of the JSON array. An empty array gives an empty list, not
         * null.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * An int, so a JSON id above 2147483647 (Integer.MAX_VALUE) makes Gson throw rather
             * than wrap around.
             */
            private int user_id;
            private String user_name;
            private String user_avatar;
            /**
             * These are two independent counters, each 0 when its key is absent. Nothing here
             * relates one to the other.
             */
            private int dubbing_nums;
            private int picbook_nums;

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

            public String getUser_avatar() {
                return user_avatar;
            }

            public void setUser_avatar(String user_avatar) {
                this.user_avatar = user_avatar;
            }

            public int getDubbing_nums() {
                return dubbing_nums;
            }

            public void setDubbing_nums(int dubbing_nums) {
                this.dubbing_nums = dubbing_nums;
            }

            public int getPicbook_nums() {
                return picbook_nums;
            }

            public void setPicbook_nums(int picbook_nums) {
                this.picbook_nums = picbook_nums;
            }
        }
    }
}
