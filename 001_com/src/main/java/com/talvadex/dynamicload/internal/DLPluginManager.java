package com.talvadex.dynamicload.internal;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;

/**
 * 插件管理: 为插件apk创建类加载器.
 */
public class DLPluginManager {

    private static DLPluginManager sInstance;

    private final Context mContext;

    private DexClassLoader mLoader;

    private DLPluginManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext()
                : context;
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager(context);
        }
        return sInstance;
    }

    /**
     * 加载插件apk, 之后由 getLoader() 取得其类加载器.
     */
    public synchronized void loadApk(String dexPath) {
        File dexOutputDir = mContext.getDir("dex", Context.MODE_PRIVATE);
        mLoader = new DexClassLoader(dexPath, dexOutputDir.getAbsolutePath(), null,
                mContext.getClassLoader());
    }

    public synchronized DexClassLoader getLoader() {
        return mLoader;
    }
}
