/*
 * Callbacks a screen view offers for loading, error and toast feedback.
 */
package com.ixnolia.app.homework.contract;

public interface BaseView {

    public void showLoading();
    public void showError(String msg);

    public void showToast(String msg);
}
