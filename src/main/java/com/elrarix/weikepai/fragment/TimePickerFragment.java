package com.elrarix.weikepai.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Shows a 24-hour TimePickerDialog, opened at the current time, and reports the picked hour and
 * minute to the OnTimePickerEndSetListener set by the host (ShopResumeActivity for the closing
 * time, TimeActivity for both ends of a period).
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private OnTimePickerEndSetListener onTimePickerEndSetListener;

    public void setOnTimePickerEndSetListener(OnTimePickerEndSetListener listener) {
        this.onTimePickerEndSetListener = listener;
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
        if (onTimePickerEndSetListener != null) {
            onTimePickerEndSetListener.onTimePickerEndSet(hourOfDay, minute);
        }
    }
}
