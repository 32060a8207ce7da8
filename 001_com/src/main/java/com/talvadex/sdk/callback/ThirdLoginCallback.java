/*
 * Generic login callback: typed data on success, an error string on failure.
 */
package com.talvadex.sdk.callback;

/**
 * 第三方登陆回调
 */
public interface ThirdLoginCallback <T>{

    void loginSuccess(T data);

    void loginFailed(String error);
}
