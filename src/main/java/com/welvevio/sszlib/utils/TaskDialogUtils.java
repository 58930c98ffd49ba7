/*
 * Builds and shows two confirm-or-cancel prompts on the shared BaseDialog widget. One closes the
 * current screen and the other opens the village home screen. Each method sets the title, content
 * and two buttons, then calls show. Both buttons dismiss the dialog first, and cancel does nothing
 * more.
 */
package com.welvevio.sszlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.market.activity.VillageHomeActivity;

/**
 * 提示窗口
 */

public class TaskDialogUtils {
    /**
     * The context must be an Activity, because the OK button casts it in order to finish the
     * screen after dismissing the dialog.
     */
    public static void showBackDialog(Context context) {
        BaseDialog backDialog = new BaseDialog(context, R.style.baseDialog);
        backDialog.setTitleText(R.string.hint);
        backDialog.setContentText(context.getString(R.string.task_back_hint));
        backDialog.setRightButton(context.getString(R.string.ok), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                backDialog.dismiss();
                ((Activity) context).finish();
            }
        });
        backDialog.setLeftButton(context.getString(R.string.cancel), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                backDialog.dismiss();
            }
        });
        backDialog.show();
    }

    /**
     * Confirming starts VillageHomeActivity on top of the caller with no intent flags; nothing
     * here finishes the calling activity.
     */
    public static void showBackHomeDialog(final Activity activity) {
        final BaseDialog backHomeDialog = new BaseDialog(activity, R.style.baseDialog);
        backHomeDialog.setTitleText(activity.getResources().getString(R.string.hint));
        backHomeDialog.setContentText(activity.getResources().getString(R.string.task_submit_hint));
        backHomeDialog.setRightButton(activity.getResources().getString(R.string.task_exit), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                backHomeDialog.dismiss();
                Intent intent = new Intent(activity, VillageHomeActivity.class);
                activity.startActivity(intent);
            }
        });
        backHomeDialog.setLeftButton(activity.getResources().getString(R.string.cancel), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                backHomeDialog.dismiss();
            }
        });
        backHomeDialog.show();
    }
}
