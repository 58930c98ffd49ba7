package com.welvevio.libs.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备标识：首次取 ANDROID_ID（不可用时随机 UUID）并保存，之后一直用保存的值
 */
public class UUIDUtils {

    private static final String DEVICE_ID_KEY = "WELVEVIO_DEVICE_ID";

    /** 部分设备共有的无效 ANDROID_ID */
    private static final String INVALID_ANDROID_ID = "9774d56d682e549c";

    public static String getDeviceId(Context context) {
        SharedPreferencesData preferences = SharedPreferencesData.getInstance();
        String deviceId = preferences.getString(DEVICE_ID_KEY, "");
        if (StringUtils.isEmpty(deviceId)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!StringUtils.isEmpty(androidId) && !INVALID_ANDROID_ID.equals(androidId)) {
                deviceId = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            } else {
                deviceId = UUID.randomUUID().toString();
            }
            preferences.putString(DEVICE_ID_KEY, deviceId);
        }
        return deviceId;
    }
}
