/*
 * Mirrors the open class response as code, message and data. data holds two lists: list, the
 * classes, and level, the levels a screen can filter by. Gson fills fields by matching names to
 * JSON keys. Inside this class, ListBean names the nested class type. It matches
 * MyOpenClassBean.DataBean.ListBean field for field, but it is a separate type.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 公开课 with the levels to filter by, read with Gson. isSelect is the level chosen on screen.
 */
public class OpenClassBean {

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
        /**
         * Null when the response has no level array, even if list is present, so check the two
         * lists separately.
         */
        private List<LevelBean> level;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public List<LevelBean> getLevel() {
            return level;
        }

        public void setLevel(List<LevelBean> level) {
            this.level = level;
        }

        public static class ListBean {

            private int id;
            private String title;
            private String image;
            private String h5_url;
            /**
             * Seconds. Multiply by 1000 before comparing with System.currentTimeMillis(), so 3600
             * becomes 3600000 ms; the long type keeps that product from overflowing.
             */
            private long activity_start;// 秒
            private long activity_end;// 秒
            /**
             * Prices stay as text, shown as received and parsed before any arithmetic.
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

        public static class LevelBean {

            /**
             * Level id, 0 when the key is absent.
             */
            private int activity_level_id;
            private String activity_level_name;
            /**
             * An int flag kept separate from isSelect. No code here copies one into the other, so
             * a screen that wants the server's choice preselected has to set isSelect from it.
             */
            private int is_checked;
            /**
             * Starts false on every parsed level. Nothing here keeps only one level selected:
             * setIsSelect changes one object, so the screen must clear the others itself.
             */
            private boolean isSelect;

            public int getActivity_level_id() {
                return activity_level_id;
            }

            public void setActivity_level_id(int activity_level_id) {
                this.activity_level_id = activity_level_id;
            }

            public String getActivity_level_name() {
                return activity_level_name;
            }

            public void setActivity_level_name(String activity_level_name) {
                this.activity_level_name = activity_level_name;
            }

            public int getIs_checked() {
                return is_checked;
            }

            public void setIs_checked(int is_checked) {
                this.is_checked = is_checked;
            }

            public boolean getIsSelect() {
                return isSelect;
            }

            public void setIsSelect(boolean isSelect) {
                this.isSelect = isSelect;
            }
        }
    }
}
