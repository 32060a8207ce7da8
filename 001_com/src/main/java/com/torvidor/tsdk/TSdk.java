package com.torvidor.tsdk;

import com.torvidor.tsdk.notifier.LoginNotifier;

/**
 * SDK全局设置: 登录回调, 插件界面是否拦截返回键.
 */
public class TSdk {

    private static TSdk instance = null;

    private LoginNotifier loginNotifier = null;

    private boolean interceptBackPass = false;

    private TSdk() {
    }

    public static TSdk getInstance() {
        if (instance == null) {
            instance = new TSdk();
        }
        return instance;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    public boolean isInterceptBackPass() {
        return interceptBackPass;
    }

    public void setInterceptBackPass(boolean interceptBackPass) {
        this.interceptBackPass = interceptBackPass;
    }
}
