/*
 * Checks a server for a newer JavaScript bundle and downloads it into the push-code folder on
 * external storage. updateCodePushVersion reads the locally stored bundle version and starts a
 * DownloadTask for the version JSON. Every progress and completion message from that task arrives
 * in dataHandler. When the JSON arrives, the handler compares it with the stored version and, if
 * it is newer, starts a second DownloadTask for the bundle; when that file arrives, the handler
 * saves the new version in SharedPreferences. getBundleUrl then prefers the downloaded file over
 * the assets copy. The handler reads fields set by updateCodePushVersion, so that call must come
 * first.
 */
package com.welvevio.sszlib.multitask.utils.push;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welvevio.sszlib.VersionManager;
import com.welvevio.sszlib.utils.upload.FileUploadManager;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.ResourceIdUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.multitask.utils.DownloadTask;
import com.facebook.soloader.SoLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class CodePushTest {


    private final boolean isDebugMode;
    private String appVersion;
    private int buildVersion;
    DownloadTask versionTask;
    private String nowBundleVersionName;
    private int nowBundleVersionCode;
    private String newBundleVersionName;
    private int newBundleVersionCode;
    final String ASSETS_BUNDLE_PREFIX = "assets://";
    String serverUrl = "";
    String mAssetsBundleFileName = "";
    final String jsonFileName = "codepush.json";
    private Context applicationContext;

    public CodePushTest(Activity mainActivity) {
        this(mainActivity, false);
    }

    /**
     * SoLoader is initialised before anything else. The app's versionName and versionCode are read
     * once here and serve as the default bundle version when none has been saved. A missing
     * package is rethrown as the unchecked CodePushUnknownException.
     */
    public CodePushTest(Activity mainActivity, boolean isDebugMode) {
        SoLoader.init(mainActivity, false);
        applicationContext = mainActivity.getApplicationContext();
        this.isDebugMode = isDebugMode;

        try {
            PackageInfo pInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
            appVersion = pInfo.versionName;
            buildVersion = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new CodePushUnknownException("Unable to get package info for " + applicationContext.getPackageName(), e);
        }
    }

    /**
     * Returns the path of the downloaded bundle if it exists, otherwise the assets URL of the bundle.
     */
    public String getBundleUrl(String assetsBundleFileName) {
        String binaryJsBundleUrl = ASSETS_BUNDLE_PREFIX + assetsBundleFileName;
        // The same file name is looked up in the push-code folder; only if it is absent is the
        // assets URL kept and logged.
        if (!com.welvevio.libs.utils.FileUtils.isPushCodeFileExists(AppContant.PUSH_CODE, assetsBundleFileName)) {
            CodePushUtils.logBundleUrl(binaryJsBundleUrl);
        } else {
            binaryJsBundleUrl = getCodePushPath(assetsBundleFileName);
        }
        return binaryJsBundleUrl;
    }

    /**
     * The handler recognises the version file only by the field jsonFileName ("codepush.json").
     * The name passed here must equal it, or the downloaded JSON is handled as the bundle.
     */
    public void updateCodePushVersion(String assetsBundleFileName, String jsonFileName){
        serverUrl = FileUploadManager.getInstance().getServerPath("bundle");
        this.mAssetsBundleFileName = assetsBundleFileName;
        // With nothing saved, the default is the app version without dots, e.g. "2.1.0" becomes
        // "210", which the handler later parses as an integer.
        nowBundleVersionName = SharedPreferencesData.getInstance().getString("bundleVersionName", appVersion.replace(".", ""));
        nowBundleVersionCode = SharedPreferencesData.getInstance().getInt("bundleVersionCode", buildVersion);
        // Without a connection no download starts and only a toast is shown.
        if (NetWorkUtils.isConnectNetWork(applicationContext)) {
            versionTask = new DownloadTask(applicationContext, dataHandler, false, serverUrl
                    + jsonFileName, AppContant.PUSH_CODE, jsonFileName);
            versionTask.execute(new JSONObject[0]);
        } else {
            ToastUtils.showToast(applicationContext, applicationContext.getString(ResourceIdUtils.getStringId(applicationContext, "adq_network_fail")), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Created with no arguments, so it runs on the looper of the thread that constructs this
     * object. Its fields keep the total size and name of the file being downloaded between
     * messages.
     */
    public Handler dataHandler = new Handler() {

        double max = 0;
        String maxMB = null;
        String fileName = "";

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 10001 carries the file's total size in bytes in arg1. It must arrive before
                // completion, since the size check below compares against max.
                case 10001: {
                    max = (double) msg.arg1;
                    fileName = "" + msg.getData().get("fileName");
                    maxMB = String.format("%.2f", max / 1024 / 1024);
                    break;
                }
                // Code 10002 reports the bytes downloaded so far; only the file name is kept.
                case 10002: {
                    double dl = (double) msg.arg1;
                    fileName = "" + msg.getData().get("fileName");
                    String pertence = String.format("%.2f", dl / 1024 / 1024);
                    break;
                }
                // Any other code is a finished download, with the saved path in obj.
                default:
                    String result = (String) msg.obj;
                    // A download counts as failed when no path came back or the file length
                    // differs from the size sent with 10001; e.g. if no 10001 was seen, max is 0
                    // and any non-empty file is rejected. On failure the task is cancelled and the
                    // file deleted.
                    if (StringUtils.isEmpty(result) || new File(result).length() != max) {
                        if (versionTask != null) {
                            versionTask.cancel(true);
                        }
                        LogUtils.d("download files failed ......");
                        VersionManager.deleteDevicesHasVersionFile(getCodePushPath(fileName));
                        return;
                    }

                    // Completion of the version file takes this branch; any other file name is
                    // taken to be the bundle, whose version fields were filled when the JSON was
                    // parsed.
                    if (fileName.equals(jsonFileName)) {
                        if (com.welvevio.libs.utils.FileUtils.isPushCodeFileExists(AppContant.PUSH_CODE, jsonFileName)) {
                            try {
                                JSONObject jsonObject = new JSONObject(ReadFile(getCodePushPath(jsonFileName)));

                                String newVersionName = jsonObject.getString("versionName");
                                newBundleVersionName = newVersionName.replace(".", "");
                                newBundleVersionCode = jsonObject.getInt("versionCode");

                                // Both numbers must be larger: stored "210"/5 against server
                                // "2.2.0"/6 gives 220 > 210 and 6 > 5, so the bundle is fetched; a
                                // larger name with an equal code fetches nothing.
                                if (Integer.parseInt(newBundleVersionName) > Integer.parseInt(nowBundleVersionName) && newBundleVersionCode > nowBundleVersionCode) {
                                    versionTask = new DownloadTask(applicationContext, dataHandler, false, serverUrl
                                            + mAssetsBundleFileName, AppContant.PUSH_CODE, mAssetsBundleFileName);
                                    versionTask.execute(new JSONObject[0]);
                                }

                                // The JSON is deleted whether or not an update started, but not
                                // when parsing throws.
                                VersionManager.deleteDevicesHasVersionFile(getCodePushPath(fileName));
                                LogUtils.d("jsonObject=" + jsonObject.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        //        更新本地版本号
                        SharedPreferencesData.getInstance().putString("bundleVersionName", newBundleVersionName);
                        SharedPreferencesData.getInstance().putInt("bundleVersionCode", newBundleVersionCode);
                    }
                    break;
            }
        }

    };

    //    读取文件
    public static String ReadFile(String Path) {
        // Reads the file as UTF-8 and joins the lines with no separator, so line breaks are lost.
        // If the file can't be opened or read, it logs the stack trace and returns "" or whatever
        // was read before the error.
        BufferedReader reader = null;
        String laststr = "";
        try {
            FileInputStream fileInputStream = new FileInputStream(Path);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                laststr += tempString;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again in finally also releases the reader when reading threw.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return laststr;
    }

    /**
     * Concatenates the external-storage root, AppContant.PUSH_CODE and the file name with no
     * separator added, so any separator must come from PUSH_CODE or the file name.
     */
    public static String getCodePushPath(String fileName) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + AppContant.PUSH_CODE + fileName;
    }

}
