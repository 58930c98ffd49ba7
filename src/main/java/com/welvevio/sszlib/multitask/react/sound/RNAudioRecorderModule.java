/*
 * Records microphone audio for React Native into a 3GPP file with AAC audio, named from fileType,
 * taskId and formId. startRecording checks the audio and storage permissions, prepares a fresh
 * MediaRecorder and starts it, then reports true or false to JS. stopRecording releases the
 * recorder, stores the file size and returns a slash-separated path built from the file name. The
 * calls must pair: audioFileName is set only while a recorder is being prepared, so stopRecording
 * relies on an earlier start that reached that step. When permissions are missing, the module asks
 * for them, and onRequestPermissionsResult shows an error if audio is explicitly denied.
 */
package com.welvevio.sszlib.multitask.react.sound;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.ResourceIdUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.reactnativelibs.common.base.BaseModule;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.multitask.utils.PictureNameUtils;
import com.welvevio.sszlib.multitask.utils.PermissionUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RNAudioRecorderModule extends BaseModule {
    /**
     * Assigned by prepareAudioRecorder, even when prepare fails, and set back to null only by
     * releaseAudioRecorder.
     */
    private MediaRecorder audioRecorder = null;
    /**
     * Path of the current output file, recomputed on every prepare and read by stopRecording.
     */
    private String audioFileName = null;
    private final ReactApplicationContext _reactContext;
    /**
     * startRecording proceeds only while this is null; releaseAudioRecorder invokes it once with
     * the file path and then clears it.
     */
    private com.facebook.react.bridge.Callback audioRecorderCallback = null;
    /**
     * Parts of the file name. formId and taskId keep their last values when a later options map
     * omits the keys.
     */
    int formId = 0;
    int taskId = 0;
    int fileType = 9;


    public RNAudioRecorderModule(ReactApplicationContext reactContext) {
        super(reactContext);
        _reactContext = reactContext;
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    @Override
    public String getName() {
        // JS reaches this module by this name, not by the class name.
        return "RecordingAudioModule";
    }


    private void setFileName() {
        String filename = PictureNameUtils.getVoiceName(fileType, taskId, formId);
        File f = FileUtils.getPhotoFileMenu(AppContant.PHOTO_MENU, filename);
        audioFileName = f.toString();
    }

    private boolean prepareAudioRecorder() {
        // Any previous recorder is stopped and released first, so the module holds at most one
        // MediaRecorder.
        releaseAudioRecorder();
        audioRecorder = new MediaRecorder();
        // MediaRecorder needs the source set before the output format, and the format set before
        // the output file and encoder; prepare must come last.
        audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        setFileName();
        audioRecorder.setOutputFile(audioFileName);
        audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);


        // On IOException the recorder stays assigned and false is returned; the next prepare or
        // stopRecording releases it.
        try {
            audioRecorder.prepare();
        } catch (final IOException e) {
            return false;
        }
        return true;
    }


    @ReactMethod
    public void startRecording(ReadableMap options, com.facebook.react.bridge.Callback callback) {
        Activity mMainActivity = this.getCurrentActivity();
        // While a recorder callback is pending the call is ignored, and the JS callback is never
        // invoked.
        if (audioRecorderCallback == null) {

            if (options.hasKey("formId")) {
                formId = options.getInt("formId");
            }

            if (options.hasKey("drawTaskId")) {
                taskId = options.getInt("drawTaskId");
            }

            if (permissionsCheck(mMainActivity)) {
                // true is reported only when prepare succeeded and recording started.
                if (prepareAudioRecorder()) {
                    audioRecorder.start();
                    callback.invoke(true);
                } else {
                    callback.invoke(false);
                }
            } else {
                // Reports false at once. onRequestPermissionsResult does not restart recording, so
                // JS has to call startRecording again after a grant.
                callback.invoke(false);
                openPermissions();
            }
        }
    }

    @ReactMethod
    public void stopRecording(boolean save, com.facebook.react.bridge.Callback callback) {
        // If no prepare has run yet, audioFileName is still null and new File throws
        // NullPointerException.
        audioFile = new File(audioFileName);
        // save only picks the toast text; the file is kept and its path is returned in both cases.
        if (!save) {
            ToastUtils.showToast(_reactContext, _reactContext.getString(ResourceIdUtils.getStringId(_reactContext, "audio_transcribe_cancel")), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(_reactContext, _reactContext.getString(ResourceIdUtils.getStringId(_reactContext, "audio_transcribe_saving")), Toast.LENGTH_SHORT);
        }

        // The recorder is stopped before the size is read, so the size reflects the finished
        // recording.
        releaseAudioRecorder();

        // Only the file name is kept, and every underscore becomes a slash: a name "a_b_c.3gp"
        // yields "a/b/c.3gp".
        String picturePath = new File(audioFile.getPath()).getName().replaceAll("_", "/");
        // Stays 0 if reading the size throws, and 0 is then stored as the size.
        long audioSize = 0;
        try {
            audioSize = FileUtils.getFileSize(audioFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setAudioFileSize(audioSize);


        // The path goes to JS after releaseAudioRecorder has stopped the recorder.
        callback.invoke(picturePath);
    }

    private void releaseAudioRecorder() {
        if (audioRecorder != null) {


            try {
                audioRecorder.setOnErrorListener(null);
                audioRecorder.setOnInfoListener(null);
                audioRecorder.setPreviewDisplay(null);

                // stop throws if no valid audio was captured or the recorder is in the wrong
                // state, for example after a failed prepare. These exceptions are swallowed so
                // release still runs.
                audioRecorder.stop();
            } catch (IllegalStateException e) {
                // Do nothing
            } catch (RuntimeException e) {
                // Do nothing
            } catch (Exception e) {
                // Do nothing
            }

            // Releasing and nulling the recorder makes the next prepare create a new instance.
            audioRecorder.release();
            audioRecorder = null;

            if (audioRecorderCallback != null) {
                audioRecorderCallback.invoke(audioFileName);
                audioRecorderCallback = null;
            }
        }
    }


    /**
     * The same code is used to send the request in openPermissions and to match the result in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 11;


    private File audioFile;


    /**
     * Below API 23 it returns true without checking; from 23 both RECORD_AUDIO and
     * WRITE_EXTERNAL_STORAGE must already be granted.
     */
    private boolean permissionsCheck(Activity activity) {
        boolean isPermissions = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (cameraPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
                isPermissions = false;
            }
        }
        return isPermissions;
    }


    private void openPermissions() {
        Activity mMainActivity = this.getCurrentActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A label is added to permissionsNeeded whenever PermissionUtils.addPermission returns
            // false for that permission; permissionsList is filled by addPermission and later used
            // for the request.
            List<String> permissionsNeeded = new ArrayList<>();
            final List<String> permissionsList = new ArrayList<>();

            if (!PermissionUtils.addPermission(_reactContext, mMainActivity, permissionsList, Manifest.permission.RECORD_AUDIO))
                permissionsNeeded.add(_reactContext.getString(R.string.permission_audio));
            if (!PermissionUtils.addPermission(_reactContext, mMainActivity, permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionsNeeded.add(_reactContext.getString(R.string.permission_external));

            if (permissionsList.size() > 0) {
                if (permissionsNeeded.size() > 0) {
                    // With two labels A and B the loop builds "A、B、", and substring drops the
                    // trailing separator, giving "A、B".
                    String message = "";
                    for (int i = 0; i < permissionsNeeded.size(); i++) {
                        message = message + permissionsNeeded.get(i) + "、";
                    }
                    message = message.substring(0, message.length() - 1);
                    message = String.format(_reactContext.getString(R.string.permission_manager), _reactContext.getString(R.string.app_name), message);
                    PermissionUtils.showMessageOKCancel(mMainActivity, message, permissionsList, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                    // Returning here skips the direct request below; showMessageOKCancel receives
                    // the list and the request code instead.
                    return;
                }

                // Reached only when permissionsList is non-empty but no label was added.
                ActivityCompat.requestPermissions(mMainActivity, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Activity mMainActivity = this.getCurrentActivity();
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // RECORD_AUDIO defaults to granted, so only an explicit denial triggers the error.
                // For example, with permissions [WRITE_EXTERNAL_STORAGE] and grantResults
                // [DENIED], no error is shown.
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.openPermissionError(mMainActivity, _reactContext.getString(R.string.permission_audio) + _reactContext.getString(R.string.permission_external));
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Stays -1 until the first stopRecording, which stores the size, or 0 when reading it failed.
     */
    private long audioFileSize = -1;

    public long getAudioFileSize() {
        return audioFileSize;
    }

    public void setAudioFileSize(long audioFileSize) {
        this.audioFileSize = audioFileSize;
    }
}
