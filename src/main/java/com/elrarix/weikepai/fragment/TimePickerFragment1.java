package com.elrarix.weikepai.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Shows a 24-hour TimePickerDialog, opened at the current time, and reports the picked hour and
 * minute to the OnTimePickerStartSetListener set by the host (ShopResumeActivity, for the opening
 * time). If none was set, a host activity that implements the listener is told instead.
 */
public class TimePickerFragment1 extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private OnTimePickerStartSetListener onTimePickerStartSetListener;

    public TimePickerFragment1() {
    }

    public void setOnTimePickerStartSetListener(OnTimePickerStartSetListener listener) {
        this.onTimePickerStartSetListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return new TimePickerDialog(getActivity(), this, hour, minute, true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        OnTimePickerStartSetListener listener = onTimePickerStartSetListener;
        if (listener == null && getActivity() instanceof OnTimePickerStartSetListener) {
            listener = (OnTimePickerStartSetListener) getActivity();
        }
        if (listener != null) {
            listener.onTimePickerStartSet(hourOfDay, minute);
        }
    }
}
