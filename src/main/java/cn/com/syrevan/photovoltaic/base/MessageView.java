/*
 * Display callbacks for a request's progress and outcome.
 */
package cn.com.syrevan.photovoltaic.base;

/**
 * 页面对请求过程和结果的显示
 */
public interface MessageView {
    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void showError(String error);
}
