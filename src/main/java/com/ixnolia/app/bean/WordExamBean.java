/*
 * Describes one catalog entry for word exams: its category id, name, image URL, share type, H5
 * share link, and whether the word test is turned on. It is Serializable, and its fields are only
 * ints and Strings.
 */
package com.ixnolia.app.bean;

import java.io.Serializable;

public class WordExamBean implements Serializable {

    private int cate_id;
    private String catalog_name;
    private String img_url;

    /**
     * material_type is an untyped int code. Its values are not defined here.
     */
    private int material_type;//分享类型
    private String share_url;//分享H5链接地址
    /**
     * Stored as an int rather than a boolean, so callers compare it against a number. An unset
     * bean reads 0.
     */
    private int next_is_words;//是否开启单词测试

    public int getCate_id() {
        return cate_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public String getCatalog_name() {
        return catalog_name;
    }

    public void setCatalog_name(String catalog_name) {
        this.catalog_name = catalog_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getMaterial_type() {
        return material_type;
    }

    public void setMaterial_type(int material_type) {
        this.material_type = material_type;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getNext_is_words() {
        return next_is_words;
    }

    public void setNext_is_words(int next_is_words) {
        this.next_is_words = next_is_words;
    }
}
