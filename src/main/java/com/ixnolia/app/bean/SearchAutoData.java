/*
 * Wraps past search keywords in a list of entries, each holding the text of one keyword. The outer
 * list is null until set.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 搜索历史: the keywords searched before.
 */
public class SearchAutoData {

    private List<SearchData> searchDatas;

    public List<SearchData> getSearchDatas() {
        return searchDatas;
    }

    public void setSearchDatas(List<SearchData> searchDatas) {
        this.searchDatas = searchDatas;
    }

    public static class SearchData {

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
