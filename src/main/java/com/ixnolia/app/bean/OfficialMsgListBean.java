/*
 * Mirrors the official message and notice list response as code, message and data.list. Each item
 * has an id, title, content, image, link, creation time and read flag. Gson fills fields by
 * matching names to JSON keys, and ListBean here is the nested item type, not the package's
 * top-level ListBean.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 官方消息/通知, read with Gson.
 */
public class OfficialMsgListBean {

    private int code;
    private String message;
    /**
     * Null when the response has no data, so check it before calling getList().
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

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * An int that is 0 when the key is absent.
             */
            private int id;
            private String title;
            private String content;
            private String image;
            private String url;
            /**
             * Multiply by 1000 to get milliseconds for java.util.Date or comparisons with
             * System.currentTimeMillis(); for example, 60 gives 60000.
             */
            private long created_at;// 秒
            /**
             * A boolean that is false until set, so an item whose flag is missing reads as unread.
             * setIs_read changes only this object's field.
             */
            private boolean is_read;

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

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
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

            public long getCreated_at() {
                return created_at;
            }

            public void setCreated_at(long created_at) {
                this.created_at = created_at;
            }

            public boolean getIs_read() {
                return is_read;
            }

            public void setIs_read(boolean is_read) {
                this.is_read = is_read;
            }
        }
    }
}
