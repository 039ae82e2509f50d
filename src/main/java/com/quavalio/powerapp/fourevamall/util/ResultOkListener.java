/*
 * Its onClick does nothing, because an AlertDialog closes itself when one of its buttons is
 * pressed.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.content.DialogInterface;

/**
 * PushResultTask 결과·실패 알림의 확인 버튼. 다이얼로그만 닫힌다.
 */
class ResultOkListener implements DialogInterface.OnClickListener {

	final PushResultTask task;

	ResultOkListener(PushResultTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
