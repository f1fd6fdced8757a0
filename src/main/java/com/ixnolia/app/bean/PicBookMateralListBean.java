/*
 * Mirrors a picture book list response as code, message and data.list, with every level
 * Serializable so the whole response can be written through Java serialization. Each book also
 * implements Parcelable by writing itself as one Serializable value. A parcel round trip therefore
 * goes through Java serialization and yields a new copy, not the same object. Dub entries reuse
 * StudentPicBookTapeListBean's nested type instead of a type of their own.
 */
package com.ixnolia.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.List;

/**
 * 绘本列表 of a teaching week, read with Gson. A book is Parcelable, as the reader screens hand the list
 * on; a dubbed book also carries its dubbings (dub_list).
 */
public class PicBookMateralListBean implements Serializable {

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

    public static class DataBean implements Serializable {

        /**
         * Null when the data object has no list key, because Gson leaves the field unset.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable, Parcelable {

            private int material_id;
            private String material_name;
            private int material_type;
            private int open_type;
            private int collection;// 收藏id, 0 未收藏
            private String image;
            private String picbook_image;// 绘本封面
            private String url;// 绘本下载地址
            /**
             * Must be a Serializable list of Serializable elements, because writeToParcel
             * serializes the book with this list inside it. Gson builds the list as an ArrayList,
             * which is Serializable.
             */
            private List<StudentPicBookTapeListBean.DataBean.ListBean.DubListBean> dub_list;// 配音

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

            public List<StudentPicBookTapeListBean.DataBean.ListBean.DubListBean> getDub_list() {
                return dub_list;
            }

            public void setDub_list(List<StudentPicBookTapeListBean.DataBean.ListBean.DubListBean> dub_list) {
                this.dub_list = dub_list;
            }

            /**
             * Parcelled as its serialized form (it and everything it holds are Serializable).
             */
            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                // Reads back the single object that writeToParcel wrote and casts it to a book. A
                // parcel holding any other object fails here with a ClassCastException.
                @Override
                public ListBean createFromParcel(Parcel source) {
                    return (ListBean) source.readSerializable();
                }

                // Part of the Parcelable contract for building book arrays. It only allocates, so
                // every slot starts null.
                @Override
                public ListBean[] newArray(int size) {
                    return new ListBean[size];
                }
            };

            /**
             * Returns 0 because the book writes no file descriptors into the parcel.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the whole object graph, dub_list included, as one Serializable value, and the
             * flags argument is not used. A long dub list therefore makes a correspondingly large
             * parcel.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeSerializable(this);
            }
        }
    }
}
