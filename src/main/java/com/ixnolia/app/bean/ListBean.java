package com.ixnolia.app.bean;

/**
 * One choice of a bottom list: its index and the text shown.
 */
public class ListBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
