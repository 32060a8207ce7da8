package com.torvidor.tsdk.notifier;

import com.torvidor.tsdk.entity.UserInfo;

/**
 * 登录回调.
 */
public interface LoginNotifier {

    public abstract void onSuccess(UserInfo userInfo);
}
