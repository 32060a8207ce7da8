package com.torvidor.tsdk;

import android.app.Application;

import com.torvidor.tcsdk.TorvidorSdk;
import com.torvidor.tsdk.config.TSdkConfig;
import com.torvidor.tsdk.utility.AdapterFactoryUtility;
import com.torvidor.utils.SampleRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏的Application需继承此类: 读取配置, 加载SDK插件.
 */
public class TSdkApplication extends Application {

    /** 传给插件的配置项. */
    private static final String[] PLUGIN_CONFIG_KEYS = {TSdkConfig.PLATFORM_NAME,
            TSdkConfig.PLATFORM_NO, TSdkConfig.PLATFORM_VERSION, TSdkConfig.SINGLE,
            TSdkConfig.ENVIRONMENT, TSdkConfig.HOST, TSdkConfig.DISTRIBUTOR_ID,
            TSdkConfig.ACCESS_KEY, TSdkConfig.LOG_SWITCH};

    @Override
    public void onCreate() {
        super.onCreate();
        TSdkConfig.init(this);
        Map<String, String> config = new HashMap<String, String>();
        for (String key : PLUGIN_CONFIG_KEYS) {
            config.put(key, TSdkConfig.getInstance().get(key));
        }
        TorvidorSdk.initApplication(this, SampleRequest.gson.toJson(config));
        AdapterFactoryUtility.create().adtActivity().onApplicationInit(this);
    }
}
