package com.talvadex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DLUtils {

    /**
     * 读取插件apk的包信息, 无法解析时返回null.
     */
    public static PackageInfo getPackageInfo(Context context, String apkPath) {
        // Callers get null both when parsing throws and when the package manager returns no info,
        // so they must check for null.
        try {
            return context.getPackageManager().getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
