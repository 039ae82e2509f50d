/*
 * Time picker callback that passes the chosen hour and minute to MainActivity.setTimeText under
 * the tag "2"; MainTimeSetListener uses "1".
 */
package com.quavalio.powerapp.fourevamall;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class MainTimeSetListener2 implements TimePickerDialog.OnTimeSetListener {
	final MainActivity activity;
	MainTimeSetListener2(MainActivity activity) {
        this.activity = activity;
    }

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		activity.setTimeText("2", hourOfDay, minute);
	}
}
