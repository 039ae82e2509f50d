/*
 * Opens the store page for this app's own package through a market: URI, then finishes the
 * activity held by the ConfigLoadTask, so the user is not sent back to that screen.
 */
package com.quavalio.powerapp.fourevamall.util;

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
		task.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + task.activity.getPackageName())));
		task.activity.finish();
	}
}
