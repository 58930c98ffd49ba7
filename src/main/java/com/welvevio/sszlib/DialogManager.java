/*
 * Shows a two-button dialog about locally saved unfinished tasks when checkUndoneTask allows it.
 * Both buttons log the pressed button's label under the same event name through
 * UmengCustomEventManager and then close the dialog. Only the right button goes on to open
 * SaveTaskActivity.
 */
package com.welvevio.sszlib;

import android.content.Context;
import android.content.Intent;

import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.task.activity.SaveTaskActivity;
import com.welvevio.sszlib.task.utils.SaveTaskManager;
import com.welvevio.sszlib.utils.UmengCustomEventManager;

/**
 * 应用弹框统一管理
 */
public class DialogManager {

    /**
     * 显示未完成任务对话框
     */
    public static void showUndoneTaskDialog(final Context context) {
        // Returns early without building anything unless checkUndoneTask passes, so callers may
        // call this unconditionally.
        if (!checkUndoneTask(context)) {
            return;
        }
        if (context == null) {
            return;
        }
        // The dialog is themed with R.style.baseDialog and all its texts come from string
        // resources, so wording changes belong in resources.
        final BaseDialog dialog = new BaseDialog(context, R.style.baseDialog);
        dialog.setTitleText(R.string.task_undone_title);
        dialog.setContentText(R.string.task_undone_content);
        dialog.setLeftButton(context.getString(R.string.task_undone_left_text), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                UmengCustomEventManager.accountType(context, "VEGA_ANDROID_SUBMIT_TASK",
                        context.getString(R.string.task_undone_left_text));
                dialog.dismiss();
            }
        });
        dialog.setRightButton(context.getString(R.string.task_undone_right_text), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                UmengCustomEventManager.accountType(context, "VEGA_ANDROID_SUBMIT_TASK",
                        context.getString(R.string.task_undone_right_text));
                dialog.dismiss();
                // The activity is started after dismiss, using the same context that built the
                // dialog.
                goSaveTaskActivity(context);
            }
        });
        dialog.show();
    }

    /**
     * 检查是否需要显示本地未完成任务对话框
     */
    public static boolean checkUndoneTask(Context context) {
        boolean isShowDialog = false;
        if (context == null) {
            return isShowDialog;
        }
        // Gives true only when NetWorkUtils reports type 1 and SaveTaskManager reports an undone
        // task; any other network type value gives false even when tasks are pending.
        int netWorkType = NetWorkUtils.getNetworkType(context);
        if (netWorkType == 1 && SaveTaskManager.getInstance().isHaveUndoneTask()) {
            //网络类型为1且存在未完成任务，显示对话框
            isShowDialog = true;
        }
        return isShowDialog;
    }

    /**
     * 进入待提交页面
     */
    private static void goSaveTaskActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SaveTaskActivity.class);
        context.startActivity(intent);
    }

}
