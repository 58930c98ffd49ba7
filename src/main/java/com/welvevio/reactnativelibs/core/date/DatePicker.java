/*
 * Shows an Android date dialog seeded from a Calendar, optionally limited by a minimum and maximum
 * date, and reports the outcome to JavaScript through React Native callbacks. The constructors
 * store the callbacks and dates. onCreateDialog builds the dialog, first restoring the dates from
 * the saved Bundle when the fragment was recreated without them. onSaveInstanceState writes the
 * dates under the same keys. onDateSet and onCancel share one flag, so only the first of the two
 * outcomes invokes a callback.
 */
package com.welvevio.reactnativelibs.core.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.react.bridge.Callback;

import java.util.Calendar;

/**
 * RN date picker dialog: the picked value goes to the result callback, a cancel to the cancel callback.
 */
public class DatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private Callback cancelCallback;
    private Callback resultCallback;
    private Calendar initialDate;
    private Calendar minDate;
    private Calendar maxDate;

    /**
     * Set by either onDateSet or onCancel; once true, a later cancel after a pick, or a repeated
     * pick, reports nothing.
     */
    private boolean dateSelected = false;

    /**
     * Used when the fragment is recreated; the dates then come only from saved state, and the
     * callbacks stay null, so both callback checks skip them.
     */
    public DatePicker() {
    }

    public DatePicker(Calendar initialDate, Callback cancelCallback, Callback resultCallback) {
        this.cancelCallback = cancelCallback;
        this.resultCallback = resultCallback;
        this.initialDate = initialDate;
    }

    public DatePicker(Calendar initialDate, Calendar minDate, Calendar maxDate, Callback cancelCallback, Callback resultCallback) {
        this.cancelCallback = cancelCallback;
        this.resultCallback = resultCallback;
        this.initialDate = initialDate;
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores the dates only if the fields were never set by a constructor, which is the
        // recreated case.
        if (initialDate == null && savedInstanceState != null) {
            initialDate = (Calendar) savedInstanceState.getSerializable("initialDate");
            minDate = (Calendar) savedInstanceState.getSerializable("minDate");
            maxDate = (Calendar) savedInstanceState.getSerializable("maxDate");
        }
        int year = initialDate.get(Calendar.YEAR);
        // Calendar months are zero-based and passed unchanged, matching DatePickerDialog, so March
        // is 2.
        int month = initialDate.get(Calendar.MONTH);
        int day = initialDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(
                getActivity(), this, year, month, day);
        // Bounds are applied as epoch milliseconds, and an absent bound leaves that side open.
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        }
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("initialDate", initialDate);
        outState.putSerializable("minDate", minDate);
        outState.putSerializable("maxDate", maxDate);
    }

    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
        // The month reaches JavaScript zero-based as delivered, so picking March sends 2.
        if (!dateSelected && resultCallback != null) {
            resultCallback.invoke(year, month, day);
        }
        dateSelected = true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Like the result callback, the cancel callback is invoked at most once.
        if (!dateSelected && cancelCallback != null) {
            cancelCallback.invoke();
        }
        dateSelected = true;
    }
}
