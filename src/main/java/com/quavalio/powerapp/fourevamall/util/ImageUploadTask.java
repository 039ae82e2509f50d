/*
 * Uploads one in-memory image, together with form fields from its MultipartForm owner, as a
 * multipart POST while a loading dialog is shown. onPreExecute shows the dialog, and
 * doInBackground writes the body and reads the response text. onPostExecute dismisses the dialog,
 * updates the pick state of the owning activity, and forwards the response in a Message with what
 * = 1. The constructor chosen decides the mode. One pairs MainActivity with UploadResultHandler,
 * and the other pairs BlankActivity with UploadResultHandler2. owner.context must be the matching
 * activity because it is cast.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.quavalio.powerapp.fourevamall.ActivityState;
import com.quavalio.powerapp.fourevamall.BlankActivity;
import com.quavalio.powerapp.fourevamall.MainActivity;
import com.quavalio.powerapp.fourevamall.UploadResultHandler;
import com.quavalio.powerapp.fourevamall.UploadResultHandler2;
import com.quavalio.powerapp.fourevamall.UploadState;

import org.apache.http.HttpStatus;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * web server에 이미지 업로드를 하는 AsyncTask
 */
class ImageUploadTask extends AsyncTask<String, String, String> {
	/**
	 * Supplies context, params, requiredFields and fieldNames for the request.
	 */
	final MultipartForm owner;

	private UploadResultHandler handler;
	private UploadResultHandler2 blankHandler;
	private LoadingDialog progressDialog;
	/**
	 * Stays null if any step throws, and handleResult treats null as a failed upload.
	 */
	private String result = null;
	/**
	 * Set only by the UploadResultHandler2 constructor, and it selects the BlankActivity path in
	 * handleResult.
	 */
	private boolean blankMode = false;
	byte[] imageData;

	public ImageUploadTask(MultipartForm owner, byte[] imageData, UploadResultHandler handler) {
		this.owner = owner;
		this.imageData = imageData;
		this.handler = handler;
	}

	public ImageUploadTask(MultipartForm owner, byte[] imageData, UploadResultHandler2 handler) {
		this.owner = owner;
		this.imageData = imageData;
		this.blankHandler = handler;
		blankMode = true;
	}

	/**
	 * 이미지를 업로드하는 로직
	 * @param params : [0]-server URL
	 * @return 서버 응답, 실패 시 null
	 */
	protected String uploadImage(String... params) {
		try {			
			long dt = System.currentTimeMillis();
			// The file name is the current time in milliseconds plus ".jpg", for example
			// "12345.jpg".
			String originFile = String.valueOf(dt) + ".jpg";

			AppUtils.logMessage(LogLevel.ERROR, "url :" + params[0]);
			
			URL url = new URL(params[0]);
			ByteArrayInputStream bis = new ByteArrayInputStream(imageData);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			// The boundary is "*****". Every part separator below writes "--*****" and the body
			// ends with "--*****--", so all of these strings must change together.
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			
            boolean isBaroTalk = false;
            // Only the presence of the key counts; its value is never read.
            if (owner.params.containsKey("isBaroTalk")) {
                isBaroTalk = true;
            }

            dos.writeBytes("--*****\r\n");

            // baro talk 일 경우 별도의 field 이름을 가지고 있다.
            if (isBaroTalk) {
                // The marker and "host" are removed before counting, so paramLen covers only the
                // remaining fields. This changes owner.params, so the marker is gone for any later
                // use of the same owner.
                owner.params.remove("isBaroTalk");
                owner.params.remove("host");
                
                int paramLen = owner.params.size();
                
                // Writes the first paramLen names of requiredFields in order and reads each value
                // from params. A name without a value throws, which ends the upload with a null
                // result.
                for (int i = 0; i < paramLen; i++) {
                    dos.writeBytes(String.format("Content-Disposition: form-data; name=\"%s\"\r\n", owner.requiredFields[i]));
                    dos.writeBytes("\r\n");
                    dos.write(owner.params.get(owner.requiredFields[i]).getBytes("UTF-8"));
                    dos.writeBytes("\r\n");
                    dos.writeBytes("--*****\r\n");
                }
            } else {
                for (int i = 0; i < owner.fieldNames.length; i++) {
                    // Null names and names without a value are skipped, and the parts follow the
                    // order of fieldNames.
                    if (owner.fieldNames[i] == null || owner.params.get(owner.fieldNames[i]) == null) {
                        continue;
                    }

                    dos.writeBytes(String.format("Content-Disposition: form-data; name=\"%s\"\r\n", owner.fieldNames[i]));
                    dos.writeBytes("\r\n");
                    dos.write(owner.params.get(owner.fieldNames[i]).getBytes("UTF-8"));
                    dos.writeBytes("\r\n");
                    dos.writeBytes("--*****\r\n");
                }
            }

			// The file part always comes last, under the field name "file".
			dos.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + originFile + "\"\r\n");
			dos.writeBytes("\r\n");

			// image 업로드 loop
			int bytesAvailable = bis.available();
			// Copies the image in chunks of at most 1024 bytes. For example, 2500 bytes go out as
			// 1024, 1024 and 452. The next read asks for 0 bytes and returns 0, which ends the
			// loop. Empty imageData writes an empty file part.
			int maxBufferSize = 1024;
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];

			// 첫 데이터 읽기
			int bytesRead = bis.read(buffer, 0, bufferSize);
			AppUtils.logMessage(LogLevel.ERROR, "image byte is " + bytesRead);
			while (bytesRead > 0) {
				dos.write(buffer, 0, bufferSize);
				bytesAvailable = bis.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = bis.read(buffer, 0, bufferSize);
			}
			
			// Ends the file part and writes the closing delimiter.
			dos.writeBytes("\r\n");
			dos.writeBytes("--*****--\r\n");
			bis.close();

			dos.flush();
			
			// Sends the request and waits for the status line.
			int status = conn.getResponseCode();
			
			AppUtils.logMessage(LogLevel.ERROR, "status :" + status);
			
			InputStream in;
			// For 400 and above the error body is read instead. A readable error body therefore
			// gives a non-null result and reaches the success path in handleResult.
			if (status >= HttpStatus.SC_BAD_REQUEST) {
			    in = conn.getErrorStream();
			} else {
			    in = conn.getInputStream();
			}
			StringBuffer sb = new StringBuffer();				
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			// Reads one character at a time until the end of the stream.
			while(true) {
			    int ch = reader.read();
			    if (ch == -1) {
			        break;
			    }
			    
			    sb.append((char) ch);
			}
			in.close();
			conn.disconnect();
			
			result = sb.toString();
			
			AppUtils.logMessage(LogLevel.ERROR, "result = " + result);
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 업로드 결과를 처리한다.
	 * @param result : 업로드 결과
	 */
    protected void handleResult(final String result) {
    	// On null, shows a toast and clears the pick state. Otherwise it completes the state and
    	// passes the response to the mode's handler.
    	if (progressDialog != null) progressDialog.dismiss();

    	if (result == null) {
    		// 업로드 실패
    		Toast.makeText(owner.context, "업로드 실패 하였습니다. 잠시 후 재시도 부탁 드립니다.", Toast.LENGTH_LONG).show();
    		
    		if (!blankMode) {
    			((MainActivity) owner.context).setPickState(null);
    		} else {
    			((BlankActivity) owner.context).setPickMode((UploadState) null);
    		}
    	}
    	else {
    		if (!blankMode) {
    			final MainActivity composer = (MainActivity) owner.context;
    			// COMPLETE replaces only FILE_UPLOAD; any other state is left as it is.
    			if (composer.getPickState() == ActivityState.FILE_UPLOAD) {
    				composer.setPickState(ActivityState.COMPLETE);
    			}

    			// 업로드 성공 -> Handler에 결과 통지
    			Message msg = new Message();
    			msg.what = 1;
    			msg.obj = result;
    			handler.sendMessage(msg);
    		} else {
    			final BlankActivity composer = (BlankActivity) owner.context;
    			// Same rule as the MainActivity path, applied to BlankActivity's UploadState.
    			if (composer.getPickMode() == UploadState.FILE_UPLOAD) {
    				composer.setPickMode(UploadState.COMPLETE);
    			}

    			// 업로드 성공 -> Handler에 결과 통지
    			Message msg = new Message();
    			msg.what = 1;
    			msg.obj = result;
    			blankHandler.sendMessage(msg);
    		}
    	}
    }

    @Override
    protected String doInBackground(String... params) {
    	// Runs on the worker thread.
    	return uploadImage(params);
    }

    @Override
    protected void onPostExecute(final String result) {
    	// Runs on the UI thread, which the dialog, the toast and the activity calls require.
    	handleResult(result);
    }

    @Override
    protected void onPreExecute() {
    	// Closes any dialog still held before a new one is created.
    	if (progressDialog != null) progressDialog.dismiss();

    	// 업로드 로딩 다이얼로그
    	progressDialog = LoadingDialog.createAndShow(owner.context, "", "", true, false, null);
    }
}
