/*
 * Stand-in for the Cocos2d-x engine's activity (the engine, a host program, can't be had here).
 * A plain Activity whose "GL thread" is one background thread where runOnGLThread runs its tasks;
 * no renderer, no JS VM.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxActivity extends Activity {

    private HandlerThread glThread;
    private Handler glHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glThread = new HandlerThread("GLThread");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
    }

    public void runOnGLThread(Runnable runnable) {
        // The engine's version queues the task on its GLSurfaceView's render thread instead.
        glHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        glThread.quitSafely();
        super.onDestroy();
    }
}
