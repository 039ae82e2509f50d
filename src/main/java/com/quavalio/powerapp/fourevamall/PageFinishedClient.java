/*
 * WebViewClient for BlankActivity: after each page finishes loading, it wraps the activity's
 * hideButtonScript in an immediately invoked function and runs it through AppUtils.evaluateScript
 * with the activity's fileChooserCallback.
 */
package com.quavalio.powerapp.fourevamall;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavalio.powerapp.fourevamall.util.AppUtils;

class PageFinishedClient extends WebViewClient {
	final BlankActivity activity;
	PageFinishedClient(BlankActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		AppUtils.evaluateScript(view, "javascript:(function() { " + activity.hideButtonScript + "})()", activity.fileChooserCallback);
	}
}
