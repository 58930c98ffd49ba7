package com.welvevio.reactnativelibs.core.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.welvevio.sszlib.multitask.react.ReactHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A recorded answer plays to its end (callback true), pauses and resumes; a missing one answers false. */
@RunWith(RobolectricTestRunner.class)
public class RNSoundModuleTest {

    @Test
    public void playPauseResumeAndAMissingFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RNSoundModule module = new RNSoundModule(new ReactApplicationContext(activity));
        ReactHost.Answers js = new ReactHost.Answers();
        String path = "/sdcard/welvevio/task/.photo/9_55_3_A1.aac";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));

        module.play(path, js);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        module.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(js.calls.isEmpty());
        module.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(true, js.last());

        module.play("/sdcard/welvevio/task/.photo/none.aac", js);
        ReactHost.idle();
        assertEquals(false, js.last());
    }
}
