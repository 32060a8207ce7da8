package com.talvadex.sdk.event;

import java.lang.reflect.Method;

/**
 * 事件接收者: 子类中 @Subscribe(event = N) 的方法(可为private)接收事件N的数据.
 */
public abstract class SDKEventReceiver {

    private volatile boolean detached = false;

    /**
     * 分发事件给本接收者中订阅该事件的方法.
     */
    public void onEvent(int event, Object data) {
        for (Method method : getClass().getDeclaredMethods()) {
            if (detached) {
                return;
            }
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || subscribe.event() != event) {
                continue;
            }
            try {
                method.setAccessible(true);
                method.invoke(this, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解除后不再接收事件.
     */
    public void detach() {
        detached = true;
    }
}
