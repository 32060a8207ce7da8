package com.jalreria;

import android.content.Context;
import android.webkit.WebView;

/**
 * 广告落地页使用的WebView
 */
public class AdWebView extends WebView {

    public AdWebView(Context context) {
        super(context);
        setBackgroundColor(0);
    }
}
