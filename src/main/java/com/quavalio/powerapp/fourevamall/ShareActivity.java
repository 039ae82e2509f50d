/*
 * Opens the URL from the "url" extra in a web view through a script call to window.open. Scripts,
 * multiple windows and script-opened windows are enabled so the call can open a window, and
 * ShareUrlClient and ShareChromeClient are attached first. Back steps through popupWebView's
 * history while it can go back.
 */
package com.quavalio.powerapp.fourevamall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class ShareActivity extends Activity {
	WebView 	webView;
	WebView		popupWebView;
	ProgressBar progressBar;
	private String shareUrl				= "";
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		
		// The URL is read from the "url" extra, which PushHistoryActivity sets for its share
		// links.
		this.shareUrl		= getIntent().getStringExtra("url");
		
		webView			= (WebView) findViewById(R.id.webView);
		progressBar		= (ProgressBar) findViewById(R.id.progress);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress));

		// 스크립트로 새 창을 열 수 있도록 설정
		webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setSupportMultipleWindows(true);
	    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

	    webView.setWebViewClient(new ShareUrlClient(ShareActivity.this));
	    webView.setWebChromeClient(new ShareChromeClient(ShareActivity.this));
	    
	    // The URL sits inside single quotes in a javascript: URL, so it is escaped first.
	    webView.loadUrl("javascript:window.open('"+escapeJsString(this.shareUrl)+"')");
	}

	private static String escapeJsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// Any exception here finishes the activity, and the key is then passed on to the
			// default handling.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && popupWebView.canGoBack()) {
				popupWebView.goBack();
				return true;
			}
		} catch (Exception e) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onPostResume() {
        super.onPostResume();
    }
}
