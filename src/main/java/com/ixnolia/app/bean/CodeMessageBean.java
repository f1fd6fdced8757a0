package com.ixnolia.app.bean;

/**
 * 响应码和消息: the "code" and "message" every server reply carries (0 is success). Also used as
 * a plain {number, text} pair.
 */
public class CodeMessageBean {

    private int code;//响应码
    private String message;//消息

    public CodeMessageBean() {
    }

    public CodeMessageBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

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
}
