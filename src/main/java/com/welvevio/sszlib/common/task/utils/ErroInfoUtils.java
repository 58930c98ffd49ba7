/*
 * Shows a prompt about a time error and, when the user confirms, opens the system date settings,
 * falling back to the general settings screen when no activity handles the date action.
 */
package com.welvevio.sszlib.common.task.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.R;

public class ErroInfoUtils {
    public static void showTimeErrorDialog(final Context context) {
        // Null contexts are ignored; any other context is cast to Activity, so callers must pass
        // an Activity or the cast throws.
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final BaseDialog dialog = new BaseDialog(context, R.style.baseDialog);
                    dialog.setTitleText(R.string.hint);
                    dialog.setCancelable(false);
                    dialog.setContentText(R.string.dynamic_task_error_time);
                    dialog.setLeftButton(context.getString(R.string.cancel),
                            new BaseDialog.ButtonListener() {
                                @Override
                                public void onClick() {
                                    dialog.dismiss();
                                }
                            });

                    dialog.setRightButton(context.getString(R.string.ok),
                            new BaseDialog.ButtonListener() {
                                @Override
                                public void onClick() {
                                    dialog.dismiss();
                                    // The dialog is dismissed before leaving for settings; the
                                    // cancel button only dismisses.
                                    goDateSetting(context);
                                }
                            });
                    dialog.show();
                }
            });
        }
    }

    public static void goDateSetting(Context context) {
        Intent mIntent = new Intent(Settings.ACTION_DATE_SETTINGS);
        // Checking first avoids starting an intent that nothing can handle; ACTION_SETTINGS is
        // then started without its own check.
        if (AppInfoUtils.isIntentAvailable(context, mIntent)) {
            context.startActivity(mIntent);
        } else {
            Intent mSettingsIntent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(mSettingsIntent);
        }
    }
}
