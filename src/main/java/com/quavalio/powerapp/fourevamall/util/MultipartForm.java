/*
 * Collects form fields in a map and starts an ImageUploadTask for image bytes, choosing the target
 * URL from the "host" field. Callers fill fields with put, possibly walking fieldNames through
 * size and fieldNameAt, and then call upload. The task reads the fields back through getParams.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.content.Context;

import com.quavalio.powerapp.fourevamall.ActivityState;
import com.quavalio.powerapp.fourevamall.BlankActivity;
import com.quavalio.powerapp.fourevamall.MainActivity;
import com.quavalio.powerapp.fourevamall.UploadResultHandler;
import com.quavalio.powerapp.fourevamall.UploadResultHandler2;
import com.quavalio.powerapp.fourevamall.UploadState;

import java.util.HashMap;

public class MultipartForm {
	Context context;
	HashMap<String, String> params;
	/**
	 * Exposed in this order through size and fieldNameAt; size counts these names, not the fields
	 * stored with put.
	 */
	String[] fieldNames = { "host", "code", "img_maxwidth", "img_resize", "servername", "url", "org", "device_type", "mini_bgcolor", "Btype", "mini_size",
		"mini_space", "fileobj_name", "type" };
	String[] requiredFields = { "fileobj_name", "mode", "auth_code", "user_no", "no" };
	
	public MultipartForm(Context context) {
		this.context = context;
		params = new HashMap<String, String>();
	}
	
	public int size() {
		return fieldNames.length;
	}
	
	public String fieldNameAt(int idx) {
		return fieldNames[idx];
	}
	
	public void put(String name, String value) {
		params.put(name, value);
	}
	
	/**
	 * A host equal to AppConstants.boardUploadHost gets the board upload page appended. A host
	 * containing "baro/upload.html" is already a full path, and for it context must be a
	 * MainActivity. Any other host, or no host, starts nothing and resultHandler is never called.
	 */
	public void upload(byte[] imageData, String fileName, UploadResultHandler resultHandler) {
		ImageUploadTask task = new ImageUploadTask(this, imageData, resultHandler);
		String host = params.get("host");
		
		if (host != null) {
			if (host.equals(AppConstants.boardUploadHost)) {
				// 게시판 업로드
				task.execute("http://" + host + "/app.upload.html");
			} else if (host.contains("baro/upload.html")) {
				// 회원정보 수정 파일 업로드
				((MainActivity) context).setPickState(ActivityState.FILE_UPLOAD);
				task.execute("http://" + host);
			}
		}
	}
	
	/**
	 * Routes the same way as the other overload, but in the file upload branch context must be a
	 * BlankActivity.
	 */
	public void upload(byte[] imageData, String fileName, UploadResultHandler2 resultHandler) {
		ImageUploadTask task = new ImageUploadTask(this, imageData, resultHandler);
		String host = params.get("host");
		
		if (host != null) {
			if (host.equals(AppConstants.boardUploadHost)) {
				task.execute("http://" + host + "/app.upload.html");
			} else if (host.contains("baro/upload.html")) {
				((BlankActivity) context).setPickMode(UploadState.FILE_UPLOAD);
				task.execute("http://" + host);
			}
		}
	}
	
	public HashMap getParams() {
		return this.params;
	}
}
