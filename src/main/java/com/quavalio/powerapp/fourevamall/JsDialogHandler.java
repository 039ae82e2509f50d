/*
 * Turns the page's JavaScript alert and confirm calls into native AlertDialogs that cannot be
 * cancelled, and turns file-input requests into a chooser intent whose result comes back to the
 * activity. Each callback returns true to tell WebView the app has taken the call, so the page
 * waits on the JsResult or the stored ValueCallback until a button or the activity result settles
 * it. onShowFileChooser also makes a camera target file and records its path on the activity, so
 * the result handler can tell a photo taken by the camera from a picked file.
 */
package com.quavalio.powerapp.fourevamall;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;

/**
 * BlankActivity's chrome client: the page's alert and confirm dialogs, and its file choosers,
 * whose results BlankActivity.onActivityResult takes as requests 1000 and 2000.
 */
class JsDialogHandler extends WebChromeClient {

	final BlankActivity activity;

	JsDialogHandler(BlankActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// setCancelable(false) forces a choice through the button, because a back-press dismissal
		// would leave the JsResult unresolved and the page waiting.
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, new ShareAlertConfirmListener(this, result)).setCancelable(false).create().show();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		// Both buttons resolve the same JsResult, OK through ConfirmDialogListener and Cancel
		// through AlertCancelListener, and the dialog cannot be cancelled, so exactly one of them
		// runs.
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, new ConfirmDialogListener(this, result)).setNegativeButton(android.R.string.cancel, new AlertCancelListener(this, result)).setCancelable(false).create().show();
		return true;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		// The callback is stored before the chooser launches, so onActivityResult for request 1000
		// can hand the chosen Uri array back to the page.
		activity.uploadCallback = filePathCallback;

		Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		try {
			File photoFile = activity.createImageFile();
			// The path is recorded with a file: prefix, so the result code can build the camera
			// photo's Uri straight from this string.
			activity.cameraImagePath = "file:" + photoFile.getAbsolutePath();
			captureIntent.putExtra("output", Uri.fromFile(photoFile));
		} catch (IOException e) {
			// If the image file cannot be created the chooser still opens, just without the camera
			// choice.
			captureIntent = null;
		}

		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.addCategory("android.intent.category.OPENABLE");
		intent.setType("image/*");
		Intent chooserIntent = Intent.createChooser(intent, "File Chooser");
		if (captureIntent != null) {
			// INITIAL_INTENTS puts the camera capture alongside the gallery choices in the same
			// chooser.
			chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", new Parcelable[] { captureIntent });
		}
		activity.startActivityForResult(chooserIntent, 1000);
		return true;
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		activity.setFileCallback(uploadMsg);
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.addCategory("android.intent.category.OPENABLE");
		intent.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 2000);
	}
}
