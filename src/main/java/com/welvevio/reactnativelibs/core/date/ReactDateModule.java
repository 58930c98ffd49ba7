package com.welvevio.reactnativelibs.core.date;

import android.app.Activity;

import com.welvevio.reactnativelibs.common.base.BaseModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.Calendar;

/**
 * 日期、时间选择：弹出选择框，选中的值通过回调交给 JS
 */
public class ReactDateModule extends BaseModule {

    public ReactDateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * options: date、minDate、maxDate（毫秒，可选）；选中后 resultCallback(year, month, day)，month 从 0 开始
     */
    @ReactMethod
    public void showDatePicker(ReadableMap options, Callback cancelCallback, Callback resultCallback) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            Calendar initialDate = getCalendar(options, "date");
            if (initialDate == null) {
                initialDate = Calendar.getInstance();
            }
            DatePicker datePicker = new DatePicker(initialDate, getCalendar(options, "minDate"),
                    getCalendar(options, "maxDate"), cancelCallback, resultCallback);
            datePicker.show(activity.getFragmentManager(), "DatePicker");
        }
    }

    /**
     * options: hour、minute（可选）；选中后 resultCallback(hour, minute)
     */
    @ReactMethod
    public void showTimePicker(ReadableMap options, Callback cancelCallback, Callback resultCallback) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            Calendar initialTime = Calendar.getInstance();
            if (options != null && options.hasKey("hour")) {
                initialTime.set(Calendar.HOUR_OF_DAY, options.getInt("hour"));
            }
            if (options != null && options.hasKey("minute")) {
                initialTime.set(Calendar.MINUTE, options.getInt("minute"));
            }
            TimePicker timePicker = new TimePicker(initialTime, cancelCallback, resultCallback);
            timePicker.show(activity.getFragmentManager(), "TimePicker");
        }
    }

    private Calendar getCalendar(ReadableMap options, String key) {
        if (options == null || !options.hasKey(key) || options.isNull(key)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long) options.getDouble(key));
        return calendar;
    }
}
