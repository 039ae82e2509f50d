/*
 * Launch screen that, with network available, records the launch time, reads deep-link data from
 * the starting intent, makes sure a user name is known, registers for GCM and forwards the link
 * data to MainActivity. handleIntent fills the fields that goMain later puts into the MainActivity
 * intent. When only a user id is stored, UserNameFetchTask runs and the next step is left to
 * IntroLoadCallback.
 */
package com.quavalio.powerapp.fourevamall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.analytics.tracker.AnalyticsTracker;
import com.google.android.gcm.GCMRegistrar;
import com.quavalio.powerapp.fourevamall.util.AdPushCountThread;
import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;
import com.quavalio.powerapp.fourevamall.util.PrefStore;
import com.quavalio.powerapp.fourevamall.util.UserNameCallback;
import com.quavalio.powerapp.fourevamall.util.UserNameFetchTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * app 실행시 기본 셋팅 후 MainActivity 로 이동한다.
 */
public class IntroActivity extends Activity {

	/**
	 * These four fields are filled by handleIntent and copied as extras into the MainActivity
	 * intent by goMain.
	 */
	private String directLink = null;
	private String keywordParam = null;
	private boolean hasDirectLink = false;
	private String notiClick = null;

	/**
	 * Callback for UserNameFetchTask, created with this activity when the activity object is
	 * constructed.
	 */
	private UserNameCallback resultListener = new IntroLoadCallback(IntroActivity.this);
	
	/**
	 * Stores the launch moment as a 14-digit yyyyMMddHHmmss string; handleIntent reads it right
	 * afterwards for the analytics session.
	 */
	private void saveLaunchTime() {
		PrefStore prefs = new PrefStore(IntroActivity.this);
		String launchTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
		AppUtils.logMessage(LogLevel.ERROR, "launch Time  :" + " " + launchTime);
		prefs.putString("PREF_LAUNCH_TIME", launchTime);
	}

	/**
	 * 인텐트를 받아 딥링크 주소를 알아냄
	 */
	private void handleIntent() {

		PrefStore prefs = new PrefStore(IntroActivity.this);
		String launchTime = prefs.getString("PREF_LAUNCH_TIME", "");
		
		AnalyticsTracker.getInstance().jsonEnabled(false);
		
		AppUtils.logMessage(LogLevel.ERROR, "AppConfig.INITVALUE  :" + " " + AppConstants.testEnabled);

		// 초기 설정을 했는지 여부 확인 false 이면 설정을 하지 않았음(설치 후 최초 실행)
		if (!AppConstants.testEnabled) {
			
			AnalyticsTracker.getInstance().createSession(this, false, AppUtils.getDeviceId(this), AppConstants.appCode, AppConstants.signingSalt, launchTime);
			
			AppConstants.testEnabled = true;
		}

		Intent i = getIntent();

		if (i != null) {
			Uri uri = getIntent().getData();

			if (uri != null) {
				hasDirectLink = true;
				
				directLink = uri.getQueryParameter("direct_link");
				
				try {
					keywordParam = uri.getQueryParameter("param");
					// The param value is decoded as Base64, then UTF-8, then EUC-KR
					// percent-encoding; a missing param or invalid Base64 is caught, leaving
					// keywordParam null or still encoded respectively.
					byte[] data = Base64.decode(keywordParam, Base64.DEFAULT);
					keywordParam = new String(data, "UTF-8");
					keywordParam = URLDecoder.decode(keywordParam, "EUC-KR");
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (directLink != null) {
					// A link such as referrer_abc starts AdPushCountThread with abc, and the link
					// itself is still passed on to MainActivity.
					if (directLink.contains("referrer_")) {
						String refId = directLink.replace("referrer_", "");
						AdPushCountThread adPush = new AdPushCountThread(IntroActivity.this, refId, false);
						adPush.start();
					}
				}
				
				
			} else {
				// Without URI data, the direct_link extra alone decides hasDirectLink.
				String mDirectLink = i.getStringExtra("direct_link");
				if (mDirectLink != null) {
					hasDirectLink = true;
					directLink = i.getStringExtra("direct_link");
				} else {
					hasDirectLink = false;
				}

			}

		}
		AnalyticsTracker.getInstance().jsonEnabled(false);


		// A noticlick extra overwrites the stored launch time with its own value and is forwarded
		// to MainActivity.
		if(i.getStringExtra("noticlick") != null) {
			notiClick = i.getStringExtra("noticlick");
			prefs.putString("PREF_LAUNCH_TIME", notiClick);
		}
	}

	private void checkLogin() {

		PrefStore prefs = new PrefStore(IntroActivity.this);
		String userName = prefs.getString("PREF_USER_NAME", "");
		String userId = prefs.getString("PREF_USER_ID", "");

		boolean needLogin = true;

		// A stored user name skips the lookup; only a stored id without a name starts
		// UserNameFetchTask, and the remaining paths register and continue at once.
		if (userName != null && userName.length() != 0) {
			needLogin = false;
		}

		if (needLogin) {

			if (userId != null && userId.length() > 0) {

				AppUtils.logMessage(LogLevel.ERROR, "userName is : " + userName);

				UserNameFetchTask task = new UserNameFetchTask(IntroActivity.this, userId);
				task.setCallback(resultListener);
				
				task.execute();
			} else {
				registerGcm();
				goMain();
			}
		} else {

			registerGcm();
			goMain();
		}

	}

	final void registerGcm() {

		GCMRegistrar.checkDevice(this);
		
		GCMRegistrar.checkManifest(this);

		if (AppUtils.isNetworkAvailable(this)) {
			GCMRegistrar.register(this, AppConstants.senderId);
		}
	}

	final void goMain() {

		AppUtils.logMessage(LogLevel.ERROR, "intro onIntent()");
		final Intent intent = new Intent(IntroActivity.this, MainActivity.class);
		intent.putExtra("direct_link", directLink);
		intent.putExtra("keywordParam", keywordParam);
		intent.putExtra("status", hasDirectLink);
		intent.putExtra("noticlick", notiClick);
		// CLEAR_TOP drops activities above an existing MainActivity, and finish() removes the
		// intro screen from the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.intro);

		AppUtils.logMessage(LogLevel.INFO, "onCreate++");


		// 네트워크 체크
		if (!AppUtils.isNetworkAvailable(IntroActivity.this)) {
			ImageView layout = (ImageView) findViewById(R.id.intro_layout);
			AppUtils.initImageLoader(getApplicationContext());
			AppUtils.logMessageWithTag(LogLevel.ERROR, "ImageLoader", AppConstants.homeUrl+ "shopimages/"+ AppConstants.appCode+"/powerapp_intro_android.png");
			ImageLoader.getInstance().displayImage(AppConstants.homeUrl + "shopimages/"+ AppConstants.appCode+"/powerapp_intro_android.png", layout, AppUtils.defaultImageOptions());

			
			new AlertDialog.Builder(this).setMessage(R.string.setting_fail).setPositiveButton(android.R.string.ok, new IntroExitListener(this)).setCancelable(false).create().show();

		} else {
			
			// The launch time must be stored before handleIntent reads it, and handleIntent must
			// fill the link fields before checkLogin can reach goMain.
			saveLaunchTime();
			
			handleIntent();
			checkLogin();
		}

	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
