package com.ixnolia.app.weeklycomment.mvp.contract;

/**
 * 基础的 Presenter 接口
 */
public interface BasePresenter {
}
