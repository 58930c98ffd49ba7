/*
 * Bridges the React Native task-detail screen to native actions. These open the task activity,
 * redirect to other pages, check GPS and the local task table, and run a location request with a
 * loading dialog and a failure dialog. startLocation stores the JS callback, creates gpsHandler on
 * the UI thread and asks App to update the location. The listener registered in onHostResume then
 * either invokes the stored callback once an address exists or posts a message that makes
 * gpsHandler show the failure dialog. Because the loading dialog and listener come from
 * onHostResume, startLocation depends on it having run with a current activity.
 */
package com.welvevio.sszlib.multitask.react.task;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.GpsUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.ResourceIdUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.reactnativelibs.common.base.BaseModule;
import com.welvevio.reactnativelibs.common.manager.WelvevioReactManager;
import com.welvevio.sszlib.App;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.db.manager.DynamicTaskManager;
import com.welvevio.sszlib.multitask.activity.DynamicTaskNewActivity;
import com.welvevio.sszlib.multitask.vo.TaskParamVO;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.sszlib.utils.message.CommonSwitchUtils;
import com.welvevio.sszlib.widget.LocationDialog;
import com.welvevio.utils.WelvevioAppManager;
import com.welvevio.vega.model.RedirectParam;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

public class DetailModule extends BaseModule {

    /**
     * Obtained in onHostResume, shown while locating, and dismissed on success or on failure.
     */
    private LoadingDialogUtils loadingGSPDialog;
    /**
     * Created on the first taskIsInDB call with the current activity, then reused.
     */
    private DynamicTaskManager taskManager;
    /**
     * Created once by startLocation. Any message it receives dismisses the loading dialog and
     * shows the failure dialog.
     */
    private Handler gpsHandler;
    private BaseDialog gpsDialog;
    /**
     * Pending result for startLocation. It is cleared before being invoked, so it runs at most
     * once.
     */
    private Callback callback;

    public DetailModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void onHostResume() {
        final Activity activity= getCurrentActivity();
        if(activity!=null){
            // Obtained again on every resume for the current activity.
            loadingGSPDialog=LoadingDialogUtils.getInstance(getCurrentActivity());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((App) activity.getApplication()).setLocationListener(new App.LocationListener() {
                        @Override
                        public void getLocationInfo() {
                            // With an address, the listener closes the loading dialog, cancels
                            // pending failure messages and reports true. The callback is cleared,
                            // so a later successful update does not invoke it again.
                            if (!LocationUtils.isNullLocationAddress()) {
                                if(loadingGSPDialog!=null){
                                    loadingGSPDialog.dismiss();
                                }
                                if(gpsHandler!=null){
                                    gpsHandler.removeCallbacksAndMessages(null);
                                }
                                if(callback!=null){
                                    Callback pending = callback;
                                    callback = null;
                                    pending.invoke(true);
                                }
                            } else {
                                if (gpsHandler != null) {
                                    // With zero delay the failure message is queued at once. If
                                    // startLocation has never run, gpsHandler is null and nothing
                                    // happens.
                                    gpsHandler.sendMessageDelayed(gpsHandler.obtainMessage(), 0);
                                }
                            }
                        }
                    });
                }
            });
        }

        LogUtils.d("onHostResume===================");
    }

    @Override
    public String getName() {
        return "DetailModule";
    }


    @ReactMethod()
    public void goNextPage(String json) {
        if (!StringUtils.isEmpty(json)) {
            // Each call sets the React component name to "taskInfo", even when the parsed object
            // turns out null.
            TaskParamVO vo = GsonTools.getObject(json, TaskParamVO.class);
            Activity activity = getCurrentActivity();
            if (activity != null) {
                WelvevioReactManager.getInstance().setComponentName("taskInfo");
                Intent intent = new Intent(activity, DynamicTaskNewActivity.class);
                Bundle bundle = new Bundle();
                // Server root, app type and the current location from LocationUtils always go into
                // the bundle.
                bundle.putString("url", AppConstant.SERVER_URL_ROOT);
                bundle.putString("apptype", WelvevioAppManager.getAppType(AppConstant.APP_ID));
                bundle.putString("address", LocationUtils.getAddrStr());
                bundle.putDouble("latitude", LocationUtils.getLatitude());
                bundle.putDouble("longitude", LocationUtils.getLongitude());
                // The activity is started only when GsonTools returns a non-null TaskParamVO;
                // otherwise the built intent is dropped.
                if (vo != null) {
                    bundle.putInt("taskId", vo.getTaskId());
                    bundle.putInt("customTaskId", vo.getCustomTaskId());
                    bundle.putBoolean("isNeedLocation", vo.isNeedLocation());
                    bundle.putString("title", vo.getTitle());
                    bundle.putString("taskValidTime", vo.getTaskValidTime());
                    // taskInfo and isNewbieGuideTask are set on the intent directly, and the
                    // bundle is merged in afterwards.
                    intent.putExtra("taskInfo", vo.getTaskInfo());
                    intent.putExtra("isNewbieGuideTask", vo.isNewbieGuideTask());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        }
    }

    @ReactMethod
    public void showWebViewContent(String json) {


    }

    @ReactMethod
    public void isGPSOpen(Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // When GPS is off, the location dialog is shown and false is still reported. Without a
            // current activity the callback is never invoked.
            boolean isOpen = GpsUtils.isOPen(activity);
            if (!isOpen) {
                LocationDialog.showLocationDialog(activity);
            }
            if(callback!=null){
                callback.invoke(isOpen);
            }
        }
    }

    @ReactMethod
    public void startLocation(final Callback callback) {
        // A null callback leaves any earlier pending callback in place.
        if(callback!=null){
            this.callback=callback;
        }
        // Requires a current activity: both this runnable and the one in the private startLocation
        // call methods on getCurrentActivity().
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gpsHandler == null) {
                    // Created inside runOnUiThread, so the handler is bound to the main looper and
                    // handleMessage runs on the UI thread.
                    gpsHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (loadingGSPDialog != null) {
                                loadingGSPDialog.dismiss();
                            }
                            showNoLocationDialog();
                        }
                    };
                }
            }
        });

        // runOnUiThread either runs at once or queues in call order, so gpsHandler exists before
        // the location update is requested.
        startLocation();
    }

    private void startLocation() {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result of updateLocation arrives through the listener registered in
                // onHostResume.
                loadingGSPDialog.show();
                ((App) getCurrentActivity().getApplication()).updateLocation();
            }
        });
    }

    @ReactMethod
    public void taskIsInDB(int customTaskId, Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            if (taskManager == null) {
                taskManager = new DynamicTaskManager(activity);
            }
            // The query result goes to JS as is; with no current activity no result is sent.
            boolean isoffline = taskManager.queryTaskIsExit(customTaskId);
            if(callback!=null){
                callback.invoke(isoffline);
            }
        }
    }

    @ReactMethod
    public void goPage(String json) {
        Activity activity = getCurrentActivity();
        if (!StringUtils.isEmpty(json)) {
            // Navigation needs both an activity and a network connection; otherwise a toast is
            // shown when an activity exists.
            if ((activity != null) && NetWorkUtils.isConnectNetWork(activity)) {
                RedirectParam redirectParam = GsonTools.getObject(json, RedirectParam.class);
                CommonSwitchUtils.switchActivity(activity, redirectParam, false);
            } else if (activity != null) {
                ToastUtils.showToast(activity, activity.getString(ResourceIdUtils.getStringId(activity, "adq_network_fail")), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Besides checking, it requests ACCESS_FINE_LOCATION with request code 1 when the permission
     * is missing, and then returns false. Below API 23 it returns true.
     */
    private boolean permissionsCheck(Activity activity) {
        boolean isPermissions = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);

            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
                ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
            } else {
                isPermissions = true;
            }
        } else {
            isPermissions = true;
        }
        return isPermissions;
    }

    /**
     * The dialog cannot be cancelled, so the user has to choose retry or back. Its title depends
     * on whether location permission is granted.
     */
    private void showNoLocationDialog() {
        final Activity context = this.getCurrentActivity();
        if (context != null) {
            gpsDialog = new BaseDialog(context, R.style.baseDialog);
            gpsDialog.setCancelable(false);
            // Calling permissionsCheck here also starts a permission request when the permission
            // is missing.
            if (!permissionsCheck(context)) {
                gpsDialog.setTitleText(context.getString(R.string.location_permission_denial));
            } else {
                gpsDialog.setTitleText(context.getString(R.string.location_fail_title));
            }
            gpsDialog.setContentText(context.getString(R.string.location_fail_hint));
            gpsDialog.setLeftButton(context.getString(R.string.re_locate), new BaseDialog.ButtonListener() {
                @Override
                public void onClick() {
                    gpsDialog.dismiss();
                    // The retry reuses the stored callback, since only the public startLocation
                    // replaces it.
                    startLocation();
                }
            });

            gpsDialog.setRightButton(context.getString(R.string.back), new BaseDialog.ButtonListener() {
                @Override
                public void onClick() {
                    gpsDialog.dismiss();
                    // Finishes the activity that was current when the dialog was built.
                    context.finish();
                }
            });
            gpsDialog.show();
        }
    }

}
