package com.welvevio.sszlib.multitask.react.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;

import com.facebook.react.bridge.JavaOnlyMap;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.multitask.activity.DynamicTaskNewActivity;
import com.welvevio.sszlib.multitask.react.ReactHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The form's voice answer as its JavaScript records it: start answers whether recording may
 * start (asking for the permissions when not), stop hands back the file's path under the task and
 * the form item.
 */
@RunWith(RobolectricTestRunner.class)
public class RNAudioRecorderModuleTest {

    private ReactHost host;
    private RNAudioRecorderModule module;
    private final ReactHost.Answers js = new ReactHost.Answers();

    @Before
    public void setUp() {
        Bundle extras = new Bundle();
        extras.putInt("customTaskId", 55);
        host = ReactHost.open(DynamicTaskNewActivity.class, extras);
        module = new RNAudioRecorderModule(host.context);
        host.resume();
    }

    @Test
    public void recordingIsNamedAfterTheTaskAndTheFormItem() {
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        module.startRecording(JavaOnlyMap.of("formId", 3, "drawTaskId", 55), js);
        assertEquals(true, js.last());

        module.stopRecording(true, js);
        String path = (String) js.last();
        assertTrue(path, path.matches("9/55/3/[0-9A-F]{32}\\.aac"));
        assertEquals(host.activity.getString(R.string.audio_transcribe_saving), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionStartAnswersFalseAndAsksForThem() {
        module.startRecording(JavaOnlyMap.of("formId", 3, "drawTaskId", 55), js);
        ReactHost.idle();
        assertEquals(false, js.last());
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
    }
}
