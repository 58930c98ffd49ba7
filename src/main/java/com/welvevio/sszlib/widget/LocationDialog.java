package com.welvevio.sszlib.widget;

import android.content.Context;

import com.welvevio.libs.utils.GpsUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.R;

/**
 * 定位未开启时的提示弹窗: 取消, 或去系统设置打开定位.
 */
public class LocationDialog {

    public static void showLocationDialog(final Context context) {
        final BaseDialog dialog = new BaseDialog(context, R.style.baseDialog);
        dialog.setTitleText(context.getString(R.string.gps_no_open_title));
        dialog.setContentText(context.getString(R.string.gps_no_open_hint));
        dialog.setLeftButton(context.getString(R.string.cancel), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(context.getString(R.string.setting_gps), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                GpsUtils.goLocationSetting(context);
            }
        });
        dialog.show();
    }
}
