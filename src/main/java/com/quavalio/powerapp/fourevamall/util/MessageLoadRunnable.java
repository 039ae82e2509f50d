/*
 * Shows the server message held by a finished PushResultTask as a long toast, after URL-decoding
 * it, and then loads the parent's redirect URL into its WebView.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.widget.Toast;

import java.net.URLDecoder;

class MessageLoadRunnable implements Runnable {

	final PushResultTask task;
	
	MessageLoadRunnable(PushResultTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		Toast.makeText(task.parent.context, URLDecoder.decode(task.message), Toast.LENGTH_LONG).show();
		
		task.parent.webView.loadUrl(task.parent.redirectUrl);
	}	
}
