package com.elrarix.weikepai.fragment;

/**
 * Receives the time picked in {@link TimePickerFragment}: hour of day (0-23) and minute.
 */
public interface OnTimePickerEndSetListener {
    void onTimePickerEndSet(int hourOfDay, int minute);
}
