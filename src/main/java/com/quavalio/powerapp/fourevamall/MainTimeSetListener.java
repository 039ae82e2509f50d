/*
 * Time picker callback that passes the chosen hour and minute to MainActivity.setTimeText under
 * the tag "1"; MainTimeSetListener2 does the same with "2".
 */
package com.quavalio.powerapp.fourevamall;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class MainTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final MainActivity activity;
	MainTimeSetListener(MainActivity activity) {
        this.activity = activity;
    }

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		activity.setTimeText("1", hourOfDay, minute);
	}
}
