/*
 * Mirrors a material list response as code, message and data.list. Each row carries folder fields
 * (dirId, dirName) next to material fields (id, name, type, images, links). Gson fills the fields
 * by matching their names to JSON keys, so renaming one breaks parsing of that key. Inside this
 * class the simple name ListBean refers to the nested row type, not to the top-level ListBean of
 * the same package.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 素材列表 (folders and materials), read with Gson. swipeMenuMsg is the text of the row's swipe action, set by the screens.
 */
public class MaterialDataBean {

    private int code;
    private String message;
    /**
     * Null when the response lacks data, so check it before calling data.getList().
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
             * These ids arrive as text while material_id is an int, so compare them as strings,
             * not as numbers.
             */
            private String id;
            private String dirId;
            private String dirName;
            /**
             * An int that stays 0 when the key is absent, which reads the same as an explicit 0.
             */
            private int material_id;
            private String material_name;
            private int material_type;
            /**
             * open_type and material_type are raw ints; no constants here name their values.
             */
            private int open_type;
            private int collection;// 收藏id, 0 未收藏
            /**
             * Each image field stays null when its key is missing, independently of the other.
             */
            private String image;
            private String picbook_image;
            /**
             * url and share_url are separate fields; nothing here derives one from the other.
             */
            private String url;
            private String share_url;
            /**
             * Null until a screen calls setSwipeMenuMsg, so a freshly parsed row has no action
             * text.
             */
            private String swipeMenuMsg;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getDirId() {
                return dirId;
            }

            public void setDirId(String dirId) {
                this.dirId = dirId;
            }

            public String getDirName() {
                return dirName;
            }

            public void setDirName(String dirName) {
                this.dirName = dirName;
            }

            public int getMaterial_id() {
                return material_id;
            }

            public void setMaterial_id(int material_id) {
                this.material_id = material_id;
            }

            public String getMaterial_name() {
                return material_name;
            }

            public void setMaterial_name(String material_name) {
                this.material_name = material_name;
            }

            public int getMaterial_type() {
                return material_type;
            }

            public void setMaterial_type(int material_type) {
                this.material_type = material_type;
            }

            public int getOpen_type() {
                return open_type;
            }

            public void setOpen_type(int open_type) {
                this.open_type = open_type;
            }

            public int getCollection() {
                return collection;
            }

            public void setCollection(int collection) {
                this.collection = collection;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getPicbook_image() {
                return picbook_image;
            }

            public void setPicbook_image(String picbook_image) {
                this.picbook_image = picbook_image;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getShare_url() {
                return share_url;
            }

            public void setShare_url(String share_url) {
                this.share_url = share_url;
            }

            public String getSwipeMenuMsg() {
                return swipeMenuMsg;
            }

            public void setSwipeMenuMsg(String swipeMenuMsg) {
                this.swipeMenuMsg = swipeMenuMsg;
            }
        }
    }
}
