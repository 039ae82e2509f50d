package com.quavalio.powerapp.fourevamall.util;

import android.content.DialogInterface;

/**
 * PushResultTask 결과 알림(웹뷰 밖에서 호출된 경우)의 확인 버튼. 다이얼로그만 닫힌다.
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
