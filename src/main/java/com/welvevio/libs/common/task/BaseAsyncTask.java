package com.welvevio.libs.common.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * 异步任务基类：可选显示加载框，完成后把结果以 Message（what 为 messageWhat，obj 为结果）发给 handler。
 */
public abstract class BaseAsyncTask<T> extends AsyncTask<JSONObject, Integer, T> {

    protected Context context;

    protected Handler handler;

    private boolean isShowDialog;

    private int messageWhat = 0;

    private ProgressDialog dialog;

    public BaseAsyncTask(Context context, Handler handler, boolean isShowDialog) {
        this.context = context;
        this.handler = handler;
        this.isShowDialog = isShowDialog;
    }

    /**
     * 设置结果消息的 what
     */
    public void setMessageWhat(int messageWhat) {
        this.messageWhat = messageWhat;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A dialog needs an activity window; other contexts run without one.
        if (isShowDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        dismissDialog();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = messageWhat;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        dismissDialog();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
