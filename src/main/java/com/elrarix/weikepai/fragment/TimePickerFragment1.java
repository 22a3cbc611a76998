package com.elrarix.weikepai.fragment;

import android.widget.TimePicker;

/**
 * The same time picker, reporting to the OnTimePickerStartSetListener set by the host
 * (ShopResumeActivity, for the opening time).
 */
public class TimePickerFragment1 extends TimePickerFragment {

    private OnTimePickerStartSetListener onTimePickerStartSetListener;

    public void setOnTimePickerStartSetListener(OnTimePickerStartSetListener listener) {
        this.onTimePickerStartSetListener = listener;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (onTimePickerStartSetListener != null) {
            onTimePickerStartSetListener.onTimePickerStartSet(hourOfDay, minute);
        }
    }
}
