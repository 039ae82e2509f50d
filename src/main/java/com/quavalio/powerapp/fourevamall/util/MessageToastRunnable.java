/*
 * Shows the task's message as a long Toast, using the context of the task's parent. The message is
 * URL-decoded first, so '+' becomes a space and %XX escapes become characters before display.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.widget.Toast;

import java.net.URLDecoder;

/**
 * 이동할 주소가 없을 때 PushResultTask 가 띄우는 결과 메시지 (MessageLoadRunnable 에서 이동만 뺀 것).
 */
class MessageToastRunnable implements Runnable {

	final PushResultTask task;

	MessageToastRunnable(PushResultTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Toast.makeText(task.parent.context, URLDecoder.decode(task.message), Toast.LENGTH_LONG).show();
	}
}
