package com.quavalio.powerapp.fourevamall.util;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 새 버전 안내 다이얼로그의 확인 버튼: 마켓의 앱 페이지를 열고 화면을 닫는다.
 */
class UpdateClickListener implements DialogInterface.OnClickListener {

	final ConfigLoadTask task;

	UpdateClickListener(ConfigLoadTask _task) {
		task = _task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String packageName = task.activity.getPackageName();
		try {
			task.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			// 마켓 앱이 없으면 웹 페이지로 연다.
			try {
				task.activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
			} catch (ActivityNotFoundException e2) {
				AppUtils.logMessage(LogLevel.ERROR, "no activity for market link");
			}
		}
		task.activity.finish();
	}
}
