/*
 * Wraps the version-check reply in the usual code, message and data layout. The version details
 * sit one level down, inside data.
 */
package com.ixnolia.app.bean;

/**
 * 版本信息 (index_version), read with Gson: data.code is the newest version code, data.url the apk.
 */
public class UpdateBean {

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

    /**
     * data
     */
    public static class DataBean {

        /**
         * Not the reply status above. Compare it with the installed version code: 12 against an
         * installed 11 means a newer build exists.
         */
        private int code;// 版本号
        private String url;// 下载地址

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
