/*
 * Shows an Android time dialog seeded from a Calendar and reports the picked hour and minute, or a
 * cancel, to JavaScript through React Native callbacks. onCreateDialog restores the initial time
 * from the saved Bundle on recreation, and onSaveInstanceState stores it under the same key. A
 * shared flag lets only the first of pick or cancel invoke a callback.
 */
package com.welvevio.reactnativelibs.core.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.facebook.react.bridge.Callback;

import java.util.Calendar;

/**
 * RN time picker dialog: the picked value goes to the result callback, a cancel to the cancel callback.
 */
public class TimePicker extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    private Callback cancelCallback;
    private Callback resultCallback;
    private Calendar initialTime;

    /**
     * Set by either onTimeSet or onCancel; after that, neither callback fires again.
     */
    private boolean timeSelected = false;

    public TimePicker() {
    }

    public TimePicker(Calendar initialTime, Callback cancelCallback, Callback resultCallback) {
        this.cancelCallback = cancelCallback;
        this.resultCallback = resultCallback;
        this.initialTime = initialTime;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only a recreated fragment, whose field was never set by a constructor, reads the saved
        // time.
        if (initialTime == null && savedInstanceState != null) {
            initialTime = (Calendar) savedInstanceState.getSerializable("initialTime");
        }
        // HOUR_OF_DAY is the 0–23 hour, so 2:30 PM gives 14 and 30.
        int hour = initialTime.get(Calendar.HOUR_OF_DAY);
        int minute = initialTime.get(Calendar.MINUTE);

        // The 12- or 24-hour clock style follows the device's setting, but the hour handed back is
        // still 0–23.
        return new TimePickerDialog(
                getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("initialTime", initialTime);
    }

    @Override
    public void onTimeSet(android.widget.TimePicker view, int hour, int minute) {
        // Sends hour then minute as two arguments, for example 14 and 30.
        if (!timeSelected && resultCallback != null) {
            resultCallback.invoke(hour, minute);
        }
        timeSelected = true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Like the result callback, the cancel callback is invoked at most once.
        if (!timeSelected && cancelCallback != null) {
            cancelCallback.invoke();
        }
        timeSelected = true;
    }
}
