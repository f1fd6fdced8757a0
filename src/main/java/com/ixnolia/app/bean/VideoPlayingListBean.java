/*
 * Holds the play list for the players. data.list gives, in reply order, each material's id, name,
 * type number, image and url. The type is kept as the raw int from the reply.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 播放列表 of the players, read with Gson.
 */
public class VideoPlayingListBean {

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
             * Identifies the material, and it is unique within the list only if the reply makes it
             * so.
             */
            private int material_id;
            private String material_name;
            /**
             * Raw numeric type. 0 is both the default for a missing key and possibly a real type,
             * so the two cases cannot be told apart.
             */
            private int material_type;
            private String image;
            /**
             * The address to play, kept apart from image. It is null when the key is absent.
             */
            private String url;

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
