package com.ixnolia.app.bean;

/**
 * 接口返回结果: the same {code, message} as CodeMessageBean, under the name most callers use.
 */
public class Result extends CodeMessageBean {
}
