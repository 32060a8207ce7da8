/*
 * Stand-in for the Cocos2d-x JS bridge (the engine's JS VM can't be had here):
 * where the VM would run the script, this logs it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJsBridge";

    public static int evalString(String script) {
        Log.i(TAG, "[" + Thread.currentThread().getName() + "] " + script);
        return 0;
    }
}
