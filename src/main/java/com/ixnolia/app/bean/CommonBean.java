/*
 * Holds one word category: a display name, a numeric type, an image address and a font colour kept
 * as text.
 */
package com.ixnolia.app.bean;

/**
 * 词汇分类 (JsonUtils.parseCommons): words_type is kept as type.
 */
public class CommonBean {

    private String name;
    /**
     * Any reader that matches keys to field names would miss words_type, because this field has a
     * different name.
     */
    private int type;
    private String img_url;
    private String font_color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getFont_color() {
        return font_color;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }
}
