/*
 * Application entry that keeps TSdkApplication's startup behaviour unchanged.
 */
package com.zenderen.gamewngy;

import com.torvidor.tsdk.TSdkApplication;

public class MyApplication extends TSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
