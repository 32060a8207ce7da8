package com.torvidor.tcsdk;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 插件加载中的等待框, 加载完成后关闭(关闭可在任意线程调用).
 */
public class SdkLoadingDialog {

    private static SdkLoadingDialog instance;

    private volatile ProgressDialog loadingDialog;

    public static synchronized SdkLoadingDialog getInstance() {
        if (instance == null) {
            instance = new SdkLoadingDialog();
        }
        return instance;
    }

    public void showLoadingDialog(Context context) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("加载中...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public Dialog getLoadingDialog() {
        return loadingDialog;
    }

    public void dismissLoadingDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = loadingDialog;
                loadingDialog = null;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
