package com.torvidor.tsdk.apiadapter;

import android.app.Activity;

/**
 * Channel SDK hooks for start-up, exit and update checks, plus the version strings the channel
 * reports.
 */
public interface ISdkAdapter {

    /**
     * SDK初始化.
     *
     * @param activity
     */
    public abstract void init(Activity activity);

    /**
     * 退出游戏.
     *
     * @param activity
     */
    public abstract void exit(Activity activity);

    /**
     * 是否显示退出对话框.
     *
     * @return true/false
     */
    public abstract boolean isShowExitDialog();

    /**
     * 获取SDK版本名.
     *
     * @return SDK版本
     */
    public abstract String getChannelSdkVersion();

    /**
     * 获取SDK子版本.
     *
     * @return 子版本
     */
    public abstract String getSdkSubVersion();


    /**
     * 更新.
     *
     * @param activity
     */
    public abstract void checkUpdate(Activity activity);


}
