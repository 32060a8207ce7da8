/*
 * Reports a login result: a uid on success, an error string on failure.
 */
package com.talvadex.sdk.callback;

public interface LoginCallback {
	
	/**
	 * 登录成功
	 */
	public void loginSuccess(String uid);
	
	/**
	 * 登陆失败
	 */
	public void loginFailed(String error);

}
