/*
 * Exposes a React Native method that submits a task form. The JS side passes a JSON string with
 * form data, picture info and an optional error. The module first uploads the listed pictures
 * through ALiYunUploadAsyncTask, and only when the upload reports success does it POST the form to
 * the submit endpoint. The callback, activity, form string and loading dialog are kept in fields
 * so the later asynchronous steps can reach them, and a new requestTask call replaces them.
 * Results reach JS only through the stored callback; failures show toasts or just close the
 * dialog.
 */
package com.welvevio.sszlib.multitask.react.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.reactnativelibs.common.base.BaseModule;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.multitask.utils.ImageTypeUtils;
import com.welvevio.sszlib.task.vo.PicInfoVo;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.sszlib.utils.RequestUtils;
import com.welvevio.sszlib.utils.upload.task.ALiYunUploadAsyncTask;
import com.welvevio.vega.model.template.TaskFormData;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthModule extends BaseModule {
    /**
     * Stored by requestTask and invoked in this class only on a successful HTTP response; the
     * upload-failure, error, timeout and auth-failure paths never call it.
     */
    private com.facebook.react.bridge.Callback callback;
    private Activity activity;
    /**
     * Form JSON text taken from "formInfo"; set by submitTaskInfo and read later by
     * requestTaskSubmit, once the upload has finished.
     */
    private String formResult;
    private LoadingDialogUtils loadingDialog;
    /**
     * Picture descriptors handed to the upload task; replaced on each upload with the list parsed
     * from "picInfo".
     */
    private List<PicInfoVo> picInfoList = new ArrayList<>();

    public AuthModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Entry point from JS. An empty taskInfo or no current activity returns without any callback.
     * Otherwise the work moves to the UI thread, because submitTaskInfo shows toasts and
     * uploadPicture builds a dialog and a no-argument Handler, which binds to the looper of the
     * thread it is created on.
     */
    @ReactMethod
    public void requestTask(final String taskInfo, final int customTaskId, final com.facebook.react.bridge.Callback callback) {
        if (!StringUtils.isEmpty(taskInfo)) {
            activity = getCurrentActivity();
            this.callback = callback;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submitTaskInfo(taskInfo, customTaskId);
                    }
                });
            }
        }
    }

    /**
     * 处理上传图片数据
     */
    private void submitTaskInfo(String taskInfo, int customTaskId) {
        if (!StringUtils.isEmpty(taskInfo)) {
            String picString = null;
            String error = null;
            JSONObject jsonObject;
            formResult = null;
            // A malformed string is only logged; formResult then stays null, so the check below
            // takes the toast branch.
            try {
                jsonObject = new JSONObject(taskInfo);

                // formResult is a field. It is cleared above, so it stays empty if "formInfo" is
                // absent.
                if (jsonObject.has("formInfo")) {
                    formResult = jsonObject.getString("formInfo");
                }
                if (jsonObject.has("picInfo")) {
                    picString = jsonObject.getString("picInfo");
                }
                if (jsonObject.has("error")) {
                    error = jsonObject.getString("error");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Upload starts only when form data is present and no error was sent; for example
            // {"formInfo":"{...}","error":"missing field"} toasts "missing field" instead of
            // uploading.
            if (!StringUtils.isEmpty(formResult) && StringUtils.isEmpty(error)) {
                uploadPicture(picString, customTaskId);
            } else {
                ToastUtils.showToast(activity, error, Toast.LENGTH_SHORT);
            }

        } else {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.check_form_over), Toast.LENGTH_SHORT);
        }

    }

    private void uploadPicture(String picString, final int customTaskId) {
        picInfoList.clear();
        // The "picInfo" text, which may be null when the key was absent, is parsed by
        // ImageTypeUtils into a new list that replaces the cleared one.
        picInfoList = ImageTypeUtils.getPictureList(picString);
        // Without a network connection nothing further happens: no dialog, no toast and no
        // callback.
        if (NetWorkUtils.isConnectNetWork(activity)) {
            loadingDialog = LoadingDialogUtils.getInstance(activity);
            loadingDialog.show();
            // The Handler is built on the UI thread, so handleMessage runs there; msg.obj is read
            // as the Boolean upload result.
            ALiYunUploadAsyncTask aLiYunAsyncTask = new ALiYunUploadAsyncTask(activity, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Boolean isSuccess = (Boolean) msg.obj;
                    if (isSuccess) {
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog stays open across this hop and is closed by the
                                    // request listener in requestTaskSubmit.
                                    requestTaskSubmit(customTaskId);
                                }
                            });
                        }
                    } else {
                        dismissDialog();
                        ToastUtils.showToast(activity, activity.getResources().getString(R.string.upload_picture_fail), Toast.LENGTH_SHORT);
                    }
                }
            }, false, picInfoList);
            aLiYunAsyncTask.execute();
        }
    }


    private void requestTaskSubmit(int customTaskId) {
        // Longitude, latitude and task id fill the path segments, so 120.1, 30.2 and 7 give
        // /template/newSubmitTask/120.1/30.2/7 before CommonUtils.getRequestAddressUrl builds the
        // full address.
        String requestUrl = CommonUtils.getRequestAddressUrl(String.format("/template/newSubmitTask/%1$s/%2$s/%3$s", LocationUtils.getLongitude(), LocationUtils.getLatitude(), customTaskId));
        TaskFormData taskData = new TaskFormData();
        // Marked as an online submission; the form JSON goes in as a string field, then the object
        // is serialized by GsonTools and re-parsed into a JSONObject for VolleyTools.
        taskData.setOffLine(false);
        taskData.setFormDataJson(formResult);
        LogUtils.e("taskData====" + taskData.toString());
        JSONObject param = null;
        try {
            param = new JSONObject(GsonTools.class2String(taskData));
            LogUtils.e("jsonObject=" + param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyTools.sendRequest(Request.Method.POST, requestUrl, RequestUtils.getCookies(activity), param, new VolleyTools.NetworkListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                LogUtils.e("------  onResponse = " + response.toString());
                // Every listener outcome closes the dialog opened in uploadPicture; only this one
                // reports to JS, passing the raw response text.
                dismissDialog();
                if (callback != null) {
                    callback.invoke(response.toString());
                }

            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                LogUtils.e("------  onError");
                dismissDialog();

            }

            @Override
            public void onTimeout() {
                super.onTimeout();
                // A timeout shows the same message as a failed picture upload.
                ToastUtils.showToast(activity, activity.getResources().getString(R.string.upload_picture_fail), Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onAuthFailure() {
                super.onAuthFailure();
                dismissDialog();
            }
        });
    }

    /**
     * Shared by every exit path; the null check covers a dialog that was never created.
     */
    private void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
