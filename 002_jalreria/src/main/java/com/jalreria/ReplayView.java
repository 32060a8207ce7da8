package com.jalreria;

import android.content.Context;
import android.widget.ImageView;

/**
 * 视频重播按钮
 */
public class ReplayView extends ImageView {

    public ReplayView(Context context) {
        super(context);
        setClickable(true);
        setContentDescription("重播");
    }
}
