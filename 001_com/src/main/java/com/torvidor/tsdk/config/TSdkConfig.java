/*
 * Loads key/value settings from the TSdkConfig.properties asset into a static map once, then
 * serves them as strings through a singleton. init must run before get, because until then get
 * returns null for every key. The map is static, so every instance shares it; the key constants
 * name settings other classes read, such as "single".
 */
package com.torvidor.tsdk.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

/**
 * 管理不同项目<br>
 * 保存参数配置<br>
 * */
public class TSdkConfig {

    public static final String PROPERTIES_NAME = "TSdkConfig.properties";

    private static TSdkConfig instance;

    /**
     * Holds the raw properties entries; null means init has not run yet.
     */
    private static Map save;

    public static final String PLATFORM_NAME = "platformName";
    public static final String PLATFORM_NO = "platformNo";
    public static final String PLATFORM_VERSION = "platformVersion";
    public static final String LOG_SWITCH = "logSwitch";
    public static final String SINGLE = "single";
    public static final String ENVIRONMENT = "env";
    public static final String HOST = "host";
    public static final String ICON_SWITCH = "iconSwitch";
    public static final String PLATFORM_CLASS = "platformClass";
    public static final String DISTRIBUTOR_ID = "distributorId";
    public static final String ACCESS_KEY = "accessKey";
    public static final String GAME_DATABASE_NAME = "gameDbName";
    public static final String AUTO_LOGIN = "autoLogin";

    private TSdkConfig() {

    }

    /**
     * 获取配置文件管理的唯一实例.
     * */
    public static TSdkConfig getInstance() {
        if (instance == null) {
            instance = new TSdkConfig();
        }
        return instance;
    }

    /**
     * 初始化配置文件信息.
     *
     * @param context
     * */
    public static void init(Context context) {

        // Only the first call loads the file; later calls, even with another context, keep the
        // existing values.
        if (save == null) {
            InputStream propertiesSourceStream = null;
            // The map is created before the asset is opened, so if opening or parsing fails it
            // stays empty, later init calls do not retry, and get returns null for every key.
            save = new HashMap();
            try {
                propertiesSourceStream = context.getAssets().open(PROPERTIES_NAME);
                Properties properties = new Properties();
                properties.load(propertiesSourceStream);
                Set<Entry<Object, Object>> entrySet = properties.entrySet();
                for (Entry<Object, Object> entry : entrySet) {
                    save.put(entry.getKey(), entry.getValue());
                }
            }
            catch (IOException e1) {
                e1.printStackTrace();
            }
            finally {
                if (propertiesSourceStream != null) {
                    try {
                        propertiesSourceStream.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 从配置文件缓存中获取指定的值.
     *
     * @param key
     *            配置文件中对应的Key.
     * @return 对应key的value值.
     * */
    public String get(String key) {
        // The cast holds because Properties.load stores only String values.
        return save != null ? (String) save.get(key) : null;
    }
}
