package com.welvevio.reactnativelibs.core.sound;

import android.media.MediaPlayer;

import com.welvevio.libs.utils.LogUtils;
import com.welvevio.reactnativelibs.common.base.BaseModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.io.IOException;

/**
 * 播放本地或网络音频（如录音题的录音），同一时间只放一个
 */
public class RNSoundModule extends BaseModule {

    private MediaPlayer mediaPlayer;

    public RNSoundModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 播放完 callback(true)，出错 callback(false)；正在放的声音先停掉
     */
    @ReactMethod
    public void play(String path, final Callback callback) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
                if (callback != null) {
                    callback.invoke(true);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                if (callback != null) {
                    callback.invoke(false);
                }
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            LogUtils.e("play sound failed: " + e);
            release();
            if (callback != null) {
                callback.invoke(false);
            }
        }
    }

    @ReactMethod
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @ReactMethod
    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @ReactMethod
    public void stop() {
        release();
    }

    @Override
    public void onHostDestroy() {
        release();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
