/*
 * Holds the reply for the resources home page: a code and message and one data object with three
 * lists, slide, treasure and quality_class. Gson fills each list by matching the JSON key to the
 * field name, which is why quality_class keeps its underscore. Slide and quality class rows share
 * the same three fields, name, image and url, while treasure rows add a title.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 资源首页 (slides, treasure box entries and quality classes), read with Gson.
 */
public class HomeFragmentTitleBean {

    /**
     * When the reply lacks them, Gson leaves code at 0 and message and data at null.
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
         * Any of the three lists may be null if its key is missing or null, and empty if the
         * server sends an empty array, so a screen that shows them should check both before
         * indexing; for example, get(0) on an empty slide list throws IndexOutOfBoundsException.
         */
        private List<SlideBean> slide;
        private List<TreasureBean> treasure;
        private List<QualityClassBean> quality_class;

        public List<SlideBean> getSlide() {
            return slide;
        }

        public void setSlide(List<SlideBean> slide) {
            this.slide = slide;
        }

        public List<TreasureBean> getTreasure() {
            return treasure;
        }

        public void setTreasure(List<TreasureBean> treasure) {
            this.treasure = treasure;
        }

        public List<QualityClassBean> getQuality_class() {
            return quality_class;
        }

        public void setQuality_class(List<QualityClassBean> quality_class) {
            this.quality_class = quality_class;
        }

        /**
         * The row types are static nested classes, so Gson can create them with no enclosing
         * DataBean instance.
         */
        public static class SlideBean {

            private String name;
            private String image;
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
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
        }

        /**
         * Same shape as SlideBean plus title; the two are distinct types, so a list of one cannot
         * be passed where the other is expected.
         */
        public static class TreasureBean {

            private String name;
            private String title;
            private String image;
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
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
        }

        /**
         * Identical fields to SlideBean but a separate type, so changing one leaves the other as
         * it is.
         */
        public static class QualityClassBean {

            private String name;
            private String image;
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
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
        }
    }
}
