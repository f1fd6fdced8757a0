package com.ixnolia.app.weeklycomment.mvp.contract;

/**
 * 基础的 View 接口，定义常用的基本操作
 */
public interface BaseView {

    /**
     * 显示加载状态
     */
    void showLoading();

    /**
     * 显示 Toast 消息
     *
     * @param message 要显示的文本消息
     */
    void showToast(String message);

    /**
     * 显示错误信息
     *
     * @param message 错误信息文本
     */
    void showError(String message);
}
