package com.torvidor.tsdk.entity;

/**
 * 用户信息, 由插件登录结果的json解析而来.
 */
public class UserInfo {

    private String uid;

    private String userName;

    private String token;

    public String getUID() {
        return uid;
    }
}
