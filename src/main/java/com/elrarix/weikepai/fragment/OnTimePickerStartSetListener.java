package com.elrarix.weikepai.fragment;

/**
 * Receives the time picked in {@link TimePickerFragment1}: hour of day (0-23) and minute.
 */
public interface OnTimePickerStartSetListener {
    void onTimePickerStartSet(int hourOfDay, int minute);
}
