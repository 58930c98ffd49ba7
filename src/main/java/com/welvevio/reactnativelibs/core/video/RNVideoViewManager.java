package com.welvevio.reactnativelibs.core.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * JS 的 RCTVideo：属性 src（文件路径或网址）、paused、repeat
 */
public class RNVideoViewManager extends SimpleViewManager<VideoView> {

    public static final String REACT_CLASS = "RCTVideo";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected VideoView createViewInstance(ThemedReactContext reactContext) {
        final VideoView videoView = new VideoView(reactContext);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(Boolean.TRUE.equals(videoView.getTag()));
            }
        });
        return videoView;
    }

    @ReactProp(name = "src")
    public void setSrc(VideoView videoView, String src) {
        if (src != null) {
            videoView.setVideoURI(Uri.parse(src));
        }
    }

    @ReactProp(name = "paused")
    public void setPaused(VideoView videoView, boolean paused) {
        if (paused) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    /**
     * 是否循环播放，记在 tag 里，准备好时设置给播放器
     */
    @ReactProp(name = "repeat")
    public void setRepeat(VideoView videoView, boolean repeat) {
        videoView.setTag(repeat);
    }

    @Override
    public void onDropViewInstance(VideoView videoView) {
        super.onDropViewInstance(videoView);
        videoView.stopPlayback();
    }
}
