package com.talvadex.sdk.callback;

/**
 * 请求回调
 */
public interface RequestCallBack<T>{
    /**
     * 成功
     * @param data
     */
    void successCallBack(T data);

    /**
     * 失败
     * @param error
     */
    void failedCallBack(String error);
}
