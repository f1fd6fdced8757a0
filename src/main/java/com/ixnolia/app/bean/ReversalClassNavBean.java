/*
 * Lists the navigation entries of the flipped classroom. data.list holds one entry per entry
 * point, in reply order, each pairing a label and an image with the url it leads to. A null data
 * or list means the reply carried no entries.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 翻转课堂导航, read with Gson.
 */
public class ReversalClassNavBean {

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

            /**
             * Display text of the entry. It is null when the key is absent, so guard it before
             * setting it on a view.
             */
            private String nav_name;
            private String nav_image;
            /**
             * The destination of the entry. It is stored exactly as received, with no check that
             * it is a well-formed address.
             */
            private String url;

            public String getNav_name() {
                return nav_name;
            }

            public void setNav_name(String nav_name) {
                this.nav_name = nav_name;
            }

            public String getNav_image() {
                return nav_image;
            }

            public void setNav_image(String nav_image) {
                this.nav_image = nav_image;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
