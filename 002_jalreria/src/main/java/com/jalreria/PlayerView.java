package com.jalreria;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

/**
 * 视频播放View，播放开始/暂停时通知PlayPauseListener
 */
public class PlayerView extends VideoView {

    private PlayPauseListener mListener;
    private boolean mPrepared = false;// 视频是否已准备好

    public PlayerView(Context context) {
        super(context);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                // 准备完成后VideoView会再调用start()，已在播放时在此通知
                if (isPlaying() && mListener != null) {
                    mListener.onPlay();
                }
            }
        });
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        mListener = listener;
    }

    @Override
    public void setVideoPath(String path) {
        mPrepared = false;
        super.setVideoPath(path);
    }

    @Override
    public void setVideoURI(Uri uri) {
        mPrepared = false;
        super.setVideoURI(uri);
    }

    @Override
    public void start() {
        super.start();
        // 未准备好时只记下目标状态，真正开始播放时才通知
        if (mPrepared && mListener != null) {
            mListener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    public interface PlayPauseListener {
        void onPause();

        void onPlay();
    }
}
