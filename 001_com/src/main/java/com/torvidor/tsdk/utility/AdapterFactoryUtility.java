package com.torvidor.tsdk.utility;

import com.torvidor.tsdk.apiadapter.IAdapterFactory;
import com.torvidor.tsdk.apiadapter.undefined.AdapterFactory;

public class AdapterFactoryUtility {

    public static IAdapterFactory create() {
        return new AdapterFactory();
    }
}
