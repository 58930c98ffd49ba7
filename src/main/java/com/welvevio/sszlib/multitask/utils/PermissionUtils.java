/*
 * Helpers for Android runtime permissions: addPermission appends an ungranted permission to a list
 * the caller owns, and showMessageOKCancel can later request that whole list in one batch.
 * openPermissionError is the fallback dialog that sends the user to the app's system settings
 * page.
 */
package com.welvevio.sszlib.multitask.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.R;

import java.util.List;

public class PermissionUtils {


    public void openPermissions(Activity mMainActivity, List<String> permissionsList) {
    }

    /**
     * 添加当前需要授权的权限到集合
     * <p>
     * permissionsList权限申请列表
     * permission 需要申请的单条权限
     */
    public static boolean addPermission(android.content.Context mReactContext,Activity mMainActivity, List<String> permissionsList, String permission) {
        // Returns true when the permission is granted, or when it is missing and the system says a
        // rationale should be shown. It returns false only when it is missing and no rationale is
        // suggested, as on a first request or after "don't ask again".
        if (ContextCompat.checkSelfPermission(mReactContext, permission)
                != PackageManager.PERMISSION_GRANTED) {// 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            // There is no duplicate check, so two calls for the same ungranted permission add it
            // twice.
            permissionsList.add(permission);
            //拒绝授权时需要弹出申请时的提示框
            if (!ActivityCompat.shouldShowRequestPermissionRationale(mMainActivity, permission))
                return false;
        }
        return true;
    }

    /**
     * 提示授权对话框 拒绝授权时的提示
     * <p>
     * message 需要的授权信息
     *
     * permissionsList 权限申请列表
     */
    public static void showMessageOKCancel(final Activity mMainActivity,
                                           String message, final List<String> permissionsList, final int requestCode) {
        final BaseDialog dialog = new BaseDialog(mMainActivity, R.style.baseDialog);
        dialog.setTitleText(R.string.hint);
        dialog.setContentText(message);
        dialog.setLeftButton(mMainActivity.getString(R.string.cancel), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                // Cancel only closes the dialog; no permission is requested and the caller gets no
                // callback.
                dialog.dismiss();
            }
        });
        dialog.setRightButton(mMainActivity.getString(R.string.ok),
                new BaseDialog.ButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        // The list is turned into an array at click time, so entries added after
                        // the dialog was shown are still requested. Results come back to the
                        // activity under requestCode.
                        ActivityCompat.requestPermissions(mMainActivity, permissionsList.toArray(new String[permissionsList.size()]),
                                requestCode);
                    }
                });
        dialog.show();
    }

    /**
     * 提示授权弹窗
     */
    public static void openPermissionError(final android.content.Context mMainActivity, String message) {
        final BaseDialog dialog = new BaseDialog(mMainActivity, R.style.baseDialog);
        dialog.setTitleText(R.string.hint);
        // The message fills the format specifier in the hint string resource; a resource without
        // one shows the hint unchanged.
        dialog.setContentText(String.format(mMainActivity.getString(R.string.open_permission_error_hint), message));
        dialog.setLeftButton(mMainActivity.getString(R.string.cancel), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(mMainActivity.getString(R.string.ok),
                new BaseDialog.ButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        // The "package:" URI points the app-details settings screen at this app's
                        // own package.
                        Uri packageURI = Uri.parse("package:" + AppInfoUtils.getPackageName(mMainActivity));
                        Intent settintIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        // The settings screen opens only when an activity can handle the intent;
                        // otherwise OK just closes the dialog.
                        if (AppInfoUtils.isIntentAvailable(mMainActivity, settintIntent)) {
                            mMainActivity.startActivity(settintIntent);
                        }
                    }
                });
        dialog.show();
    }

}
