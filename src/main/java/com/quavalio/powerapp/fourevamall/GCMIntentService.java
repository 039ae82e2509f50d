/*
 * Receives push messages through the GCM base service, keeps only those whose sender matches the
 * configured id and whose type is powerapp, personalises and stores them in a local history
 * database, and then uses stored preferences to decide whether to post a system notification.
 * Registration callbacks compare the new registration id with the stored token and save it when it
 * differs. They then report it, with device and user details, to a remote endpoint. A time window
 * stored in preferences is compared in seconds since midnight and can suppress the notification
 * while the history entry is still kept.
 */
package com.quavalio.powerapp.fourevamall;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gcm.GCMBaseIntentService;
import com.quavalio.powerapp.fourevamall.database.PushHistoryDao;
import com.quavalio.powerapp.fourevamall.receiver.NotificationReceiver;
import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;
import com.quavalio.powerapp.fourevamall.util.PrefStore;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class is used to receive GCM notification
 */
@SuppressLint("NewApi")
public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Static holder for the DAO; each saveMessage call replaces it with a new instance that is
	 * opened and closed within that call.
	 */
	private static PushHistoryDao historyDb;
	
	/**
	 * Gate for the manager-checked path in onMessage; it starts true and is recomputed only when
	 * both time bounds are stored, otherwise it keeps the value left by the previous message on
	 * this service instance.
	 */
	private boolean notifyAllowed = true;

	/**
	 * show the received message as a notification
	 * 
	 * @param context
	 *            context
	 * @param message
	 *            message
	 * @param imgUrl
	 *            image url
	 * @param title
	 *            message title
	 * @param aKey
	 *            aKey
	 * @param defaults
	 *            notification defaults
	 */
	private static void showNotification(Context context, String message,
			String imgUrl, String title, String aKey, NotificationDefaults defaults) {
		long when = System.currentTimeMillis();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		if (title == null || title.isEmpty()) {
			title = context.getString(R.string.app_name);
		}
		
		// Tapping the notification sends a broadcast with notiReceivedAction and the push key to
		// NotificationReceiver; request code 0 with FLAG_CANCEL_CURRENT cancels the earlier
		// pending intent, so only the latest key is delivered.
		Intent broadcastIntent = new Intent(context, NotificationReceiver.class);
		broadcastIntent.setAction(AppConstants.notiReceivedAction);
		broadcastIntent.putExtra("push_key", aKey);
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, broadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		

		// The image is fetched on the calling thread before building; a null result leaves the
		// plain text layout without the big picture style.
		Bitmap bm = AppUtils.loadBitmapFromUrl(imgUrl);


		// A single fixed id means each new notification replaces the one already shown instead of
		// stacking.
		int notifId = 100;
		
		android.support.v4.app.NotificationCompat.Builder notif = new android.support.v4.app.NotificationCompat.Builder(
				context);
		notif.setSmallIcon(R.drawable.ic_launcher);
		
		notif.setTicker(message);
		notif.setContentText(message);
		
		notif.setContentTitle(title);
		notif.setAutoCancel(true);

		if (bm != null) {
			android.support.v4.app.NotificationCompat.BigPictureStyle style = new android.support.v4.app.NotificationCompat.BigPictureStyle();
			style.setBigContentTitle(title);
			style.setSummaryText(message);
			style.bigPicture(bm);
			
			notif.setStyle(style);
		}
		// The LED, vibration, sound and screen flags set in onMessage go to applyDefaults, and the
		// builder it returns gets the tap action and maximum priority before posting.
		android.support.v4.app.NotificationCompat.Builder builder = defaults.applyDefaults(context, notif);
		builder.setContentIntent(contentIntent);
		builder.setPriority(android.support.v4.app.NotificationCompat.PRIORITY_MAX);
		
		notificationManager.notify(notifId, builder.build());
  
	}
	
	/**
	 * 푸시 메시지를 히스토리 디비에 저장
	 *
	 * @param context
	 *              context
	 * @param message
	 *              message
	 * @param imgUrl
	 *              image url
	 * @param title
	 *              message title
	 * @param aKey
	 *              aKey
	 * @param link
	 * 			link
	 * @param ctp
	 * 			ctp
	 */
	private static void saveMessage(Context context, String message, String imgUrl, String title, String aKey, String link, String ctp) {

		// Each stored row carries a local date-time string made at save time; the DAO is opened,
		// written once and closed again.
		Date currentTime = new Date(System.currentTimeMillis());
		SimpleDateFormat dayTime = new SimpleDateFormat("yyy/MM/dd HH:mm:ss");
		String regDate = dayTime.format(currentTime);

		historyDb = new PushHistoryDao(context);
		historyDb.open();
		historyDb.insertPush(message, title, imgUrl, regDate, aKey, link, ctp);
		historyDb.close();
		
	}

	/**
	 * Reports the registration id only when registered is true; the query starts empty, so the
	 * first parameter gets '?' and every later one '&', giving
	 * '?uuid=…&token=…&app_id=ANDROID&shop_id=…' and so on.
	 */
	private void registerToken(Context context, String token, boolean registered, boolean newToken) {
		
		if (registered) {

			String mDeviceId = AppUtils.getDeviceId(context);

			String mPhoneNumber = AppUtils.getPhoneNumber(context);

			if (mPhoneNumber != null && mPhoneNumber.isEmpty()) {
			}


			PrefStore mPref = new PrefStore(context);

			// An unset alert preference is reported as N here, while onMessage treats an unset
			// value as Y.
			String alimYn = mPref.getString("PREF_ALIM_VALUE", "N");
			String userName = mPref.getString("PREF_USER_NAME", "");
			
			// Only the user name is URL-encoded, as UTF-8; if encoding fails the parameter is sent
			// empty.
			String encodedName = "";
			try {
				encodedName = URLEncoder.encode(userName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			
			String userId = mPref.getString("PREF_USER_ID", "");
			userId = userId.trim();
			
			String query1 = "";
			
			query1 += query1.contains("?") ? "&" : "?";
			query1 += "uuid=" + mDeviceId;
			
			query1 += query1.contains("?") ? "&" : "?";
			query1 += "token=" + token;
			
			query1 += query1.contains("?") ? "&" : "?";
			query1 += "app_id="+"ANDROID";

			query1 += query1.contains("?") ? "&" : "?";
			query1 += "shop_id=" + AppConstants.appCode;
			

			query1 += query1.contains("?") ? "&" : "?";
			query1 += "hp_num=" + userId;
			

			query1 += query1.contains("?") ? "&" : "?";
			query1 += "alim_yn=" + alimYn;
			

			query1 += query1.contains("?") ? "&" : "?";
			query1 += "user_name=" + encodedName;

			query1 += query1.contains("?") ? "&" : "?";
			query1 += "common_uuid=" + AppUtils.getAdDeviceId(context);
			
			AppUtils.logMessage(LogLevel.WARN, "param :" + query1);
			
			String url = "https://pushapp.example/api/insert_token.html" + query1;
			
			// The request is handed to HttpFetchThread and started, and this method returns
			// without reading any response.
			HttpFetchThread fetchThread = new HttpFetchThread(this, url);
			fetchThread.start();
		
		}		
	}

	/**
	 * Bounds are "H:mm" or "HH:mm". Returns true when the current minute is before start or after
	 * end, so with 09:00 to 18:00 a time of 20:30 gives 73800 > 64800, which is true. If start is
	 * later than end, the range runs over midnight, so 22:00 to 07:00 gives false at 23:00 and 03:00.
	 */
	private boolean isOutOfTimeRange(String mStartValue, String mEndValue){

		String mEndHour = null;

		boolean isOutTime = false;

		Calendar cal = Calendar.getInstance();

		// Each bound must contain a colon followed by minutes; without one the minute string stays
		// null and Integer.parseInt throws NumberFormatException.
		String sValue[]=mStartValue.split(":");
		String eValue[]=mEndValue.split(":");

		String mStartMinutes = null;
		String mStartHour = null;

		for(int i=0;i<sValue.length;i++)
		{
			if (i == 0) {
				mStartHour = sValue[0];

				// A leading zero is stripped, so "08" becomes "8" before parsing; a lone "0" stays.
				if(mStartHour.startsWith("0") && mStartHour.length() > 1){
					mStartHour = mStartHour.substring(1, 2);
				}
			} else {
				mStartMinutes = sValue[1];

				// Minutes lose a leading zero, so '05' becomes '5' and '00' becomes '0'.
				if(mStartMinutes.startsWith("0")){
					mStartMinutes = mStartMinutes.substring(1, 2);
				}
			}
		}

		String mEndMinutes = null;

		for(int i=0;i<eValue.length;i++)
		{
			if (i == 0) {
				mEndHour = eValue[0];

				if (mEndHour.startsWith("0") && mEndHour.length() > 1) {
					mEndHour = mEndHour.substring(1, 2);
				}

			} else {
				mEndMinutes = eValue[1];

				if (mEndMinutes.startsWith("0")) {
					mEndMinutes = mEndMinutes.substring(1, 2);
				}
			}
		}

		// The current time and both bounds become seconds since midnight, so 09:00 is 32400;
		// seconds within the current minute are ignored.
		long current = toSeconds(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
		long startRange = toSeconds(Integer.parseInt(mStartHour), Integer.parseInt(mStartMinutes));
		long endRange = toSeconds(Integer.parseInt(mEndHour), Integer.parseInt(mEndMinutes));

		// A current time equal to either bound counts as inside and gives false; in the overnight
		// case 22:00 to 07:00, noon gives 79200 > 43200 and 25200 < 43200, so true.
		if(startRange <= endRange ? (startRange > current || endRange < current) : (startRange > current && endRange < current)) {
			isOutTime = true;
		}

		return isOutTime;
	}

	/**
	 * Seconds since midnight for an hour and minute, e.g. 18:00 gives 64800; the inputs are not
	 * range-checked.
	 */
	public int toSeconds(int hour, int minute) {
		return 60 * 60 * hour + 60 * minute;
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE") ) {

			String mSender = intent.getStringExtra("from");
			String mType = intent.getStringExtra("type");
			String mMessage = intent.getStringExtra("message");
			String mTitle = intent.getStringExtra("title");
			String mUrl = intent.getStringExtra("url");
			String mKey = intent.getStringExtra("key");
			String mLoadUrl = intent.getStringExtra("load_url");
			String mCtp = intent.getStringExtra("ctp");

			AppUtils.logMessage(LogLevel.DEBUG, "mKey :" + mKey);
			AppUtils.logMessage(LogLevel.DEBUG, "mUrl :" + mUrl);
			AppUtils.logMessage(LogLevel.DEBUG, "mLoadUrl :" + mLoadUrl);
			AppUtils.logMessage(LogLevel.DEBUG, "mMessage :" + mMessage);
			AppUtils.logMessage(LogLevel.DEBUG, "mTitle :" + mTitle);
			AppUtils.logMessage(LogLevel.DEBUG, "mCTP :" + mCtp);

			// Message and title arrive percent-encoded in EUC-KR. A missing message counts as empty;
			// a missing title throws here and is replaced by the app name below.
			try {
				mMessage = URLDecoder.decode(mMessage == null ? "" : mMessage, "EUC-KR");
				mTitle = URLDecoder.decode(mTitle, "EUC-KR");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			// Messages from another sender or with a type other than powerapp are dropped before
			// anything is counted, saved or shown.
			if ( mSender != null && mType != null) {
				if ( mSender.equals(AppConstants.senderId) && mType.equals("powerapp")) {
					if (mTitle == null || mTitle.isEmpty()) {
						mTitle = context.getString(R.string.app_name);
					}

					// The badge count rises for each accepted message, whether or not a
					// notification is shown later.
					AppUtils.incrementBadgeCount(context);

					PrefStore mPref = new PrefStore(GCMIntentService.this);

					String name = mPref.getString("PREF_USER_NAME", "");

					// The [NAME] placeholder in message and title becomes the stored user name, or
					// 고객 when none is stored, so '[NAME]님' turns into '고객님'.
					if(name == null || name.length() == 0) {

						name = "고객";

					}

					mMessage = mMessage.replace("[NAME]", name);
					mTitle = mTitle.replace("[NAME]", name);

					// History is written before the preference checks, so a suppressed message is
					// still kept.
					saveMessage(context, mMessage, mUrl, mTitle, mKey, mLoadUrl, mCtp);
					
					
					String mAlimValue = mPref.getString("PREF_ALIM_VALUE", "Y");
					String mManagerValue = mPref.getString("PREF_MANAGER_VALUE", "Y");
					String mManagerStartValue = mPref.getString("PREF_MANAGER_START_VALUE", "");
					String mManagerEndValue = mPref.getString("PREF_MANAGER_END_VALUE", "");

					if(!mManagerStartValue.isEmpty() && !mManagerEndValue.isEmpty()) {
						notifyAllowed = isOutOfTimeRange(mManagerStartValue, mManagerEndValue);
					}
					
					NotificationDefaults defaults = new NotificationDefaults(this);

					defaults.ledEnabled = mPref.getBoolean("PREF_LED_VALUE", true);
					defaults.vibrateEnabled = mPref.getBoolean("PREF_VIBRATION_VALUE", true);
					defaults.soundEnabled = mPref.getBoolean("PREF_SOUND_VALUE", true);
					defaults.wakeLockEnabled = mPref.getBoolean("PREF_SCREEN_VALUE", true);
					
					AppUtils.logMessage(LogLevel.DEBUG, "mAlimValue : " + mAlimValue + ", mManagerValue : " + mManagerValue);
					
					// A notification needs the alert preference Y; with the manager preference Y
					// it also needs notifyAllowed, meaning the current time lies outside the
					// stored window, while any other manager value shows it without the time
					// check.
					if (mAlimValue.equals("Y")) {
						if (mManagerValue.equals("Y")) {
							if (notifyAllowed) {
								showNotification(context, mMessage, mUrl, mTitle, mKey, defaults);
								notifyAllowed = true;
							}
							
						} else {
							showNotification(context, mMessage, mUrl, mTitle, mKey, defaults);
							notifyAllowed = true;
						}
						
					}

				}

			}

		}

	}

	@Override
	protected String[] getSenderIds(Context context) {
		// This single sender id is the one onMessage compares against and the one IntroActivity
		// passes to GCMRegistrar.register.
		String sender = AppConstants.senderId;
		return new String[] { sender };
	}

	@Override
	protected void onError(Context context, String errorId) {

	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		PrefStore mPref = new PrefStore(GCMIntentService.this);
		// An unset token reads as an empty string, so the first registration always takes the
		// saving branch.
		String token = mPref.getString("PREF_TOKEN_VALUE", "");

		// A new or changed id is saved over the stored token. The server is told about the id on
		// both paths.
		if (!token.equals(registrationId)) {
			mPref.putString("PREF_TOKEN_VALUE", registrationId);
			registerToken(context, registrationId, true, true);
		} else {
			registerToken(context, registrationId, true, false);
		}

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {

	}

}
