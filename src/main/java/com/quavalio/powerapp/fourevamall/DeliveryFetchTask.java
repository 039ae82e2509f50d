/*
 * Fetches the user's recent deliveries from the server, checks each one's completion, and writes
 * them to the activity's local database. On the worker thread, fetchDeliveries posts a
 * find_delivery request bounded by a start date and today. It keeps the returned data array in
 * dataArray and builds results with one entry per item at the same index. On the UI thread,
 * applyDeliveries walks dataArray again, maps each entry's status and inserts a row through
 * activity.dbHelper. It then calls populateList and dismisses the dialog opened in onPreExecute.
 */
package com.quavalio.powerapp.fourevamall;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.CryptoUtil;
import com.quavalio.powerapp.fourevamall.util.HttpClient;
import com.quavalio.powerapp.fourevamall.util.LoadingDialog;
import com.quavalio.powerapp.fourevamall.util.PrefStore;

class DeliveryFetchTask extends AsyncTask<Void, Void, ArrayList> {
	final DeliveryActivity activity;
	private DeliveryActivity context;
	private DeliveryActivity dialogContext;

	private LoadingDialog progressDialog;
	private JSONArray dataArray;
	private String dataText;
	private Boolean resultSuccess;
	private String message;
	/**
	 * Filled by fetchDeliveries with one entry per dataArray index; applyDeliveries reads it back
	 * by that same index.
	 */
	private ArrayList results =new ArrayList();

	public DeliveryFetchTask(final DeliveryActivity activity, DeliveryActivity context) {
		this.activity = activity;
		this.context = context;
		this.dialogContext = context;
	}

	protected ArrayList fetchDeliveries(Void params[]) {
		resultSuccess = false;
		this.message = "";

		HttpClient httpClient = new HttpClient();

		// Base64.DEFAULT ends the encoding with a newline. The non-debug request strips it, while
		// the debug request sends it unchanged.
		String userId = android.util.Base64.encodeToString(new PrefStore(context).getString("PREF_USER_ID", "").getBytes(), Base64.DEFAULT);

		ArrayList dateAry = AppUtils.getRecentDateParts(3);

		Calendar cale = Calendar.getInstance();
		int year = cale.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the month+1 below.
		int month= cale.get ( cale.MONTH );
		int day =cale.get ( cale.DAY_OF_MONTH );

		String monthStr;
		String dayStr;
		
		// Pads month and day to two digits, so month index 2 and day 9 give the end date a "0309"
		// tail after the year.
		if( String.valueOf( month+1 ).length() == 1 ) {
			monthStr = "0"+String.valueOf(month+1);
		}else{
			monthStr = String.valueOf(month+1);
		}

		if( String.valueOf( day ).length() == 1 ) {
			dayStr = "0"+String.valueOf(day);
		}else{
			dayStr = String.valueOf(day);
		}

		String m_key = AppUtils.getDeviceId(dialogContext)+"|make_delivery";



		try {
			// If encryption throws, the stack trace is printed and m_key keeps its plain device-id
			// value for the request.
			m_key = CryptoUtil.encrypt(m_key, "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (InvalidKeyException e) {

			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		String endDateStr = String.valueOf(year)+monthStr+dayStr;
		// The start date is the first three parts from AppUtils.getRecentDateParts(3), joined in
		// order; the cast fails if any part isn't a String.
		String startDateStr = (String) dateAry.get(0)+(String) dateAry.get(1)+(String) dateAry.get(2);
		
		final String GET_URL = AppConstants.homeUrl + "/list/API/powerapp_info.html";
		final List postParams = new ArrayList();
		// Debug requests use a fixed admin id, keep userId's trailing newline and send no m_key.
		if(AppConstants.debugEnabled) {

			postParams.add(new BasicNameValuePair("admin_id", "demo_admin"));
			postParams.add(new BasicNameValuePair("type", "find_delivery"));
			postParams.add(new BasicNameValuePair("user_id", userId ));
			postParams.add(new BasicNameValuePair("start_date", startDateStr ));
			postParams.add(new BasicNameValuePair("end_date", endDateStr ));
		} else {
			postParams.add(new BasicNameValuePair("admin_id", AppConstants.appCode));
			postParams.add(new BasicNameValuePair("type", "find_delivery"));
			postParams.add(new BasicNameValuePair("user_id", userId.replace("\n", "") ));
			postParams.add(new BasicNameValuePair("start_date", startDateStr ));
			postParams.add(new BasicNameValuePair("end_date", endDateStr ));
			postParams.add(new BasicNameValuePair("m_key", m_key.replace("\n", "") ));
		}

				
		// A null reply leaves resultSuccess false, results empty and dataArray null, so
		// applyDeliveries writes nothing.
		String strResult = httpClient.sendRequest(GET_URL, 2, postParams);
		if(strResult != null ){

			JSONObject rObject;                

			try {

				rObject = new JSONObject(strResult);
				resultSuccess = Boolean.valueOf(rObject.getString("result"));
				this.message = rObject.getString("msg");
				this.dataText = rObject.getString("data");

				// A JSONException before this line leaves dataArray null and results empty; one
				// after it keeps the entries already checked.
				dataArray = (JSONArray) rObject.get("data");

				// Each entry's completion check fetches the tracking page, so it runs here and not on
				// the UI thread; applyDeliveries reads its result at the same position.
				for(int i=0;i<dataArray.length();i++){
					try {
						// The activity's productName, deliCode and deliNum are set for entry i
						// before its check runs. If any key is missing, the entry gets false, so
						// results stays aligned with dataArray.
						activity.productName = dataArray.getJSONObject(i).getString("product_name");
						activity.deliCode = dataArray.getJSONObject(i).getString("deli_code");
						activity.deliNum = dataArray.getJSONObject(i).getString("deli_num");
						results.add(new DeliveryCompleteCheckTask(activity, activity).doInBackground(new Integer[] { i }));
					} catch (JSONException e) {
						results.add(false);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			resultSuccess = false;
		}


		return this.results;
	}

	/**
	 * Runs on the UI thread after fetchDeliveries; result must hold an entry for every dataArray
	 * index.
	 */
	protected void applyDeliveries(ArrayList result) {


		if (dataArray != null) {
			
			
			for(int i=0;i<dataArray.length();i++){
				Boolean complete_deli_check = false;
				try {
					
					activity.productName = dataArray.getJSONObject(i).getString("product_name");
					activity.deliCode = dataArray.getJSONObject(i).getString("deli_code");
					activity.deliNum = dataArray.getJSONObject(i).getString("deli_num");
					
					// Null deli_self, deli_complete and order_manager fall back to fixed strings,
					// so the equals checks below never see null. These fallbacks are also what
					// gets stored.
					if(dataArray.getJSONObject(i).isNull("deli_self")){
						activity.deliSelf = "aaa";
					}else{
						activity.deliSelf = dataArray.getJSONObject(i).getString("deli_self");
					}
					
					if(dataArray.getJSONObject(i).isNull("deli_complete")){
						activity.deliComplete = "bbb";
					}else{
						activity.deliComplete = dataArray.getJSONObject(i).getString("deli_complete");
					}
					
					
					if(dataArray.getJSONObject(i).isNull("order_manager")){
						activity.orderManager = "ccc";
					}else{
						activity.orderManager = dataArray.getJSONObject(i).getString("order_manager");
					}
					
					
					complete_deli_check = (Boolean) result.get(i);

					String order_num = dataArray.getJSONObject(i).getString("order_num");
					// Needs at least 14 characters: 12345678901234 becomes "1234. 56. 78
					// 90:12:34". A shorter value throws StringIndexOutOfBoundsException, which
					// this JSONException catch does not handle.
					order_num = order_num.substring(0, 4) + ". " + order_num.substring(4, 6) + ". " + order_num.substring(6, 8) + " " + order_num.substring(8, 10) + ":" + order_num.substring(10, 12) + ":" + order_num.substring(12, 14);
					
					String order_status= dataArray.getJSONObject(i).getString("order_status");


					// The two known server status strings are replaced by localized labels; any
					// other status is kept as sent.
					if(order_status.equals("발송완료")){
						order_status = activity.getString(R.string.s_delivery);
					}else if(order_status.equals("발송준비")){
						order_status = activity.getString(R.string.s_order);
					}

					// 특정 배송 상태는 완료로 표시
					if(activity.deliSelf.equals("Y") && activity.orderManager.equals("s1")){
						// These overrides take precedence over the mapping above and replace
						// whatever label it chose.
						order_status = activity.getString(R.string.s_complete);
					}else if(activity.orderManager.equals("oo") && !activity.deliComplete.equals("0000")){
						order_status = activity.getString(R.string.s_complete);
					}
					
					// A true completion check stores a fixed literal state instead of
					// order_status. Both branches store the raw order_num and the formatted one.
					if(complete_deli_check == true){
						activity.dbHelper.insertDelivery(dataArray.getJSONObject(i).getString("product_name"), 
								dataArray.getJSONObject(i).getString("order_num"), "배송완료", 
								dataArray.getJSONObject(i).getString("deli_code"), 
								dataArray.getJSONObject(i).getString("deli_num"), 
								order_num, activity.deliSelf, activity.deliComplete, activity.orderManager);
					}else{
						activity.dbHelper.insertDelivery(dataArray.getJSONObject(i).getString("product_name"), 
								dataArray.getJSONObject(i).getString("order_num"), order_status, 
								dataArray.getJSONObject(i).getString("deli_code"), 
								dataArray.getJSONObject(i).getString("deli_num"), 
								order_num, activity.deliSelf,  activity.deliComplete, activity.orderManager);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}	

		// Called even when dataArray is null, then the dialog from onPreExecute is dismissed.
		activity.populateList();

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}

	@Override
	protected ArrayList doInBackground(Void... params) {
		return fetchDeliveries(params);
	}
	@Override
	protected void onPostExecute(ArrayList result) {

		applyDeliveries(result);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground; any dialog already held is dismissed before
		// a new one is shown.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		progressDialog = LoadingDialog.createAndShow(dialogContext, "", "", true, false, null);
	}


}
