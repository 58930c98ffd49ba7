package com.welvevio.libs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvevio.libs.BaseApplication;

/**
 * 应用全局的 SharedPreferences，取 BaseApplication 的上下文
 */
public class SharedPreferencesData {

    public static final String PREFERENCES_NAME = "welvevio_preferences";

    private static SharedPreferencesData instance;

    private Context context;

    private SharedPreferences preferences;

    private SharedPreferencesData(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesData getInstance() {
        Context context = BaseApplication.getContext();
        // A new application object (a restarted process) gets its own preferences.
        if (instance == null || instance.context != context) {
            instance = new SharedPreferencesData(context);
        }
        return instance;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    public void clear() {
        preferences.edit().clear().commit();
    }
}
