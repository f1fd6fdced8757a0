/*
 * Mirrors the user's open class list response as code, message and data.list, where each item has
 * a title, image, page link, activity window, prices and status. Gson fills fields by name, and
 * ListBean here names the nested item type. Its fields match OpenClassBean.DataBean.ListBean, but
 * the two are distinct types, so a list of one cannot be assigned to the other.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 我的公开课, read with Gson.
 */
public class MyOpenClassBean {

    private int code;
    private String message;
    /**
     * Null when the response has no data.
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

            private int id;
            private String title;
            private String image;
            private String h5_url;
            /**
             * Seconds, not the milliseconds of System.currentTimeMillis(). Multiply by 1000 before
             * comparing, so 1700 becomes 1700000. Do the multiplication in long arithmetic, as
             * this field's type already is, to avoid int overflow.
             */
            private long activity_start;// 秒
            private long activity_end;// 秒
            /**
             * Prices are kept as text, so they show as received and need parsing before any
             * arithmetic.
             */
            private String original_price;
            private String discount_price;
            /**
             * A raw int, 0 until set; no constants here name its values.
             */
            private int status;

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

            public String getH5_url() {
                return h5_url;
            }

            public void setH5_url(String h5_url) {
                this.h5_url = h5_url;
            }

            public long getActivity_start() {
                return activity_start;
            }

            public void setActivity_start(long activity_start) {
                this.activity_start = activity_start;
            }

            public long getActivity_end() {
                return activity_end;
            }

            public void setActivity_end(long activity_end) {
                this.activity_end = activity_end;
            }

            public String getOriginal_price() {
                return original_price;
            }

            public void setOriginal_price(String original_price) {
                this.original_price = original_price;
            }

            public String getDiscount_price() {
                return discount_price;
            }

            public void setDiscount_price(String discount_price) {
                this.discount_price = discount_price;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
