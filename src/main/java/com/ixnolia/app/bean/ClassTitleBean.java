/*
 * Groups lessons under one title into two ClassListBean lists, grammar and picture book, each with
 * its own hide flag.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 反转课堂的一组课程 with its title and the two hidden flags (JsonUtils.parseClassTitles).
 */
public class ClassTitleBean {

    private String title;
    /**
     * A boxed Boolean, so the value can be null; unboxing null in an if or with booleanValue()
     * throws NullPointerException, while Boolean.TRUE.equals(...) gives false instead.
     */
    private Boolean hiddenGraClass;// 是否隐藏语法课
    private Boolean hiddenPicClass;// 是否隐藏绘本课
    /**
     * Either list may be null or empty, and the hide flags are separate: nothing here clears a
     * list when its flag is set.
     */
    private List<ClassListBean> grammarClassList;// 语法课
    private List<ClassListBean> pictrueBooksList;// 绘本课

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getHiddenGraClass() {
        return hiddenGraClass;
    }

    public void setHiddenGraClass(Boolean hiddenGraClass) {
        this.hiddenGraClass = hiddenGraClass;
    }

    public Boolean getHiddenPicClass() {
        return hiddenPicClass;
    }

    public void setHiddenPicClass(Boolean hiddenPicClass) {
        this.hiddenPicClass = hiddenPicClass;
    }

    public List<ClassListBean> getGrammarClassList() {
        return grammarClassList;
    }

    public void setGrammarClassList(List<ClassListBean> grammarClassList) {
        this.grammarClassList = grammarClassList;
    }

    public List<ClassListBean> getPictrueBooksList() {
        return pictrueBooksList;
    }

    public void setPictrueBooksList(List<ClassListBean> pictrueBooksList) {
        this.pictrueBooksList = pictrueBooksList;
    }
}
