package com.ixnolia.app.bean;

/**
 * 我的老师: the list rows of MyTeacherAdapter. Its code reads no field of a row yet.
 */
public class MyTeacherBean {

    public static class DataBean {
    }
}
