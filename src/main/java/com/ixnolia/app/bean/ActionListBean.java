/*
 * Gson model of the activity-list response: a code and message wrapper whose data holds a list of
 * activities. Each activity has an id, title, image, url and an ended flag, and the types only
 * carry these fields through getters and setters.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 活动列表 (index_activityLists), read with Gson.
 */
public class ActionListBean {

    private int code;
    private String message;
    /**
     * Null if the response has no data object, so check it before calling getList.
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
         * Filled from the JSON array under key list; a missing key leaves it null rather than
         * empty.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * 一个活动; expired is 1 once it has ended.
         */
        public static class ListBean {

            private int id;
            private String title;
            private String image;
            private String url;
            /**
             * Kept as the raw int from the JSON; Gson leaves it 0 when the key is missing, which
             * reads as not ended.
             */
            private int expired;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getExpired() {
                return expired;
            }

            public void setExpired(int expired) {
                this.expired = expired;
            }
        }
    }
}
