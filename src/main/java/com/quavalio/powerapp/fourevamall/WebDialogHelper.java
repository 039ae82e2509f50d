/*
 * Helper that owns a BackPressDialog shown over a WebView. When the dialog's back key fires,
 * BackPressDialog sets backPressed and calls handleBackPress, which logs the current AppState menu
 * and WebView URL, sends message 2 to the SessionEventHandler and resets the menu to NONE.
 * resizeDialog sizes the dialog window to 90% of the display width and sets its y offset to -70.
 */
package com.quavalio.powerapp.fourevamall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;
import android.webkit.WebView;

import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;
import com.quavalio.powerapp.fourevamall.util.MenuType;

@SuppressLint("NewApi") 
public class WebDialogHelper {
	boolean backPressed;
	private WebView webView;
	protected SessionEventHandler handler;
	private Activity activity;
	private BackPressDialog dialog;

	WebDialogHelper(Activity activity, WebView webView, SessionEventHandler handler) {
		this.activity = activity;
		this.webView = webView;
		this.handler = handler;
	}

	final void handleBackPress() {
		AppState state = AppState.getInstance();
		// The menu is logged before it is reset below.
		AppUtils.logMessage(LogLevel.ERROR, String.valueOf(state.getMenu()));
		AppUtils.logMessageWithTag(LogLevel.ERROR, "onWebViewGoBackUrl", webView.getUrl());
		handler.sendEmptyMessage(2);
		AppState.getInstance().setMenu(MenuType.NONE);
	}

	public void resizeDialog() {
		if (dialog != null) {

			Context context = activity.getApplicationContext();
			activity.getApplicationContext();
			WindowManager windowManager = (WindowManager) context.getSystemService(activity.WINDOW_SERVICE);
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

			Point display = new Point();
			// API levels above 11 use Display.getSize, older ones getWidth; a 1080-pixel-wide
			// display gives (int)(1080 * 0.9) = 972.
			if (Build.VERSION.SDK_INT > 11) {
				windowManager.getDefaultDisplay().getSize(display);
				params.width = (int) (display.x * 0.9);
			} else {
				params.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.9);
			}

			params.y = -70;
			// The changed attributes are written back so the new width and offset take effect.
			dialog.getWindow().setAttributes(params);
		}
	}
}
