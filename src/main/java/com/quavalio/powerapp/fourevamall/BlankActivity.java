/*
 * Hosts a WebView that loads the call_url extra with the URL-encoded return_url appended as a
 * return parameter, and exposes a script bridge named android. onActivityResult routes results by
 * request code: 2000 gives one Uri to fileCallback, 1000 gives a Uri array to uploadCallback, and
 * 10002 turns a gallery pick into a downscaled, orientation-corrected JPEG sent through
 * MultipartForm. pickMode links the picker launch to upload setup: INIT becomes GALLY on launch,
 * and GALLY makes the next pick build a fresh form, then moves to SETTING.
 */
package com.quavalio.powerapp.fourevamall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;
import com.quavalio.powerapp.fourevamall.util.MultipartForm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BlankActivity extends Activity {
	WebView webView;

	String host = null;
	String fileName = null;
	String mode = null;
	String authCode = null;
	String userNo = null;
	String orderNo = null;
	
	/**
	 * Consumed once by the request-code 1000 branch, which clears it afterwards so one callback is
	 * never answered twice.
	 */
	public ValueCallback uploadCallback;
	ValueCallback fileChooserCallback = new BlankValueCallback(this);
	
	UploadState pickMode;
	MultipartForm uploader;
	public String cameraImagePath;
	
	/**
	 * Only INIT is promoted to GALLY, so a later pick in SETTING state reuses the uploader already
	 * built. Request code 10002 routes the result to the gallery branch of onActivityResult.
	 */
	final void launchImagePicker() {

		if (pickMode == UploadState.INIT)
			pickMode = UploadState.GALLY;

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, 10002);
	}
	
	final File createImageFile() throws IOException {
		// The timestamp has one-second resolution, and createTempFile adds its own unique part
		// between prefix and suffix, giving names like JPEG_yyyyMMdd_HHmmss_<random>.jpg in the
		// public Pictures directory. It throws IOException if that directory can't be written.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)      /* directory */
		);
	}

	public UploadState getPickMode() {
		return pickMode;
	}

	public void setFileCallback(ValueCallback fileCallback) {
		this.fileCallback = fileCallback;
	}
	
	/**
	 * When run in the page, this binds clicks on .btn-prev elements to Finish on the android
	 * bridge; it relies on the page providing the $ function.
	 */
	String hideButtonScript = "javascript:(function() { $(\".btn-prev\").click(function(){window.android.Finish();});})()";
	public void setPickMode(UploadState pickMode) {
		this.pickMode = pickMode;
	}
	/**
	 * Single-Uri callback for request code 2000; it is cleared after one delivery.
	 */
	private ValueCallback fileCallback;
	public ValueCallback getFileCallback() {
		return fileCallback;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		this.setContentView(R.layout.activity_blank);

		webView = (WebView) findViewById(R.id.mWebView);
		// Scripts must be enabled for page code to reach the bridge object registered as
		// window.android.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.addJavascriptInterface(new BlankJsInterface(this), "android");
		webView.setWebViewClient(new PageFinishedClient(this));
		webView.setWebChromeClient(new JsDialogHandler(this));
		
		try {
			// A return_url of a/b?c=1 is encoded to a%2Fb%3Fc%3D1 after the ?return= marker, so
			// its own ? and / do not break the outer URL. UTF-8 is always supported, so the catch
			// only satisfies the checked exception.
			Log.d("mUrl", "mUrl: " + getIntent().getStringExtra("call_url") + "?return="+URLEncoder.encode(getIntent().getStringExtra("return_url"), "utf-8"));
			webView.loadUrl(getIntent().getStringExtra("call_url") + "?return="+URLEncoder.encode(getIntent().getStringExtra("return_url"), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. Returning early without calling super keeps the
		// activity open; only when there is no history does super handle Back.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (webView.canGoBack()) {
				webView.goBack();
				return false;
			} 
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 2000) { //ActivityForResult for file upload.
			if (this.getFileCallback() != null) {
				// A cancelled or empty result still calls back, with null, so the waiting callback
				// is always answered exactly once.
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				this.getFileCallback().onReceiveValue(result);
				this.setFileCallback(null);
			}
		} else if (requestCode == 1000) { // Camera for file upload.
			// With no waiting callback, the result is ignored.
			if (uploadCallback == null) {
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			Uri[] results = null;

			// Check that the response is a good one
			if (resultCode == Activity.RESULT_OK) {
				// No intent data is taken to mean the camera wrote to cameraImagePath, which has
				// to be set before the launch. If that path is null too, null is delivered.
				if (data == null) {
					// If there is not data, then we may have taken a photo
					if (cameraImagePath != null) {
						results = new Uri[] { Uri.parse(cameraImagePath) };
					}
				} else {
					String dataString = data.getDataString();
					if (dataString != null) {
						results = new Uri[] { Uri.parse(dataString) };
					}
				}
			}

			uploadCallback.onReceiveValue(results);
			uploadCallback = null;
		} else if (requestCode == 10002) {
			
			// A null intent skips the upload entirely; resultCode is not checked in this branch.
			if (null != data) {
				// Get the Uri of the selected file 
				Uri uri = data.getData();
				try {
					AssetFileDescriptor fileDescriptor = getContentResolver().openAssetFileDescriptor(uri,
							"r");
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inSampleSize 4 decodes at a quarter of each side, so a 4000x3000 photo
					// becomes 1000x750, about 1/16 of the pixels.
					options.inSampleSize = 4;
					Bitmap thumbImg = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null,
							options);
					fileDescriptor.close();
					// Only a query returning exactly one row sets the angle; otherwise it stays 0
					// and no rotation happens.
					Cursor cursor = getApplicationContext().getContentResolver().query(uri,
							new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
					int iRotateAngle = 0;
					if (cursor.getCount() == 1) {
						cursor.moveToFirst();
						iRotateAngle = cursor.getInt(0);
						AppUtils.logMessage(LogLevel.ERROR, "orientation :" + iRotateAngle);
					}
					cursor.close();
					if (iRotateAngle != 0) {
						// Rotate if needed
						Cursor cursor1 = getContentResolver().query(uri, null, null, null, null);
						cursor1.moveToFirst();
						String imgPath = cursor1.getString(cursor1.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor1.close();

						Bitmap rotated = AppUtils.rotateBitmap(imgPath, iRotateAngle);
						if (rotated != null) {
							thumbImg = rotated;
						}
					}
					ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
					// JPEG at quality 80 is written into memory; these bytes are what gets
					// uploaded.
					thumbImg.compress(Bitmap.CompressFormat.JPEG, 80, stream1);
					byte[] byteArray = stream1.toByteArray();

					// Deletes a file at the Uri's path if one exists; the image bytes are already
					// held in memory at this point.
					File tempImg = new File(uri.getPath());
					if (tempImg.exists())
						tempImg.delete();

					// The DATA column path is passed to the uploader as the upload's file name.
					Cursor cursor2 = getContentResolver().query(uri, null, null, null, null);
					cursor2.moveToFirst();
					String name = cursor2.getString(cursor2.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor2.close();

					UploadResultHandler2 handler = new UploadResultHandler2(this);
					// Only the first pick after a GALLY launch creates the form and fills it from
					// this activity's host, fileName, mode, authCode, userNo and orderNo fields.
					// Moving to SETTING makes later picks reuse that same uploader and its fields.
					if (pickMode == UploadState.GALLY) {
						uploader = new MultipartForm(this);
						pickMode = UploadState.SETTING;
						
						uploader.put("isBaroTalk", "true");
						uploader.put("host", host);
						uploader.put("fileobj_name", fileName);
						uploader.put("mode", mode);
						uploader.put("auth_code", authCode);
						uploader.put("user_no", userNo);
						uploader.put("no", orderNo);
					}

					uploader.upload(byteArray, name, handler);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is set after super.finish so it replaces the default transition,
		// matching the entry animation set in onCreate.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
}
