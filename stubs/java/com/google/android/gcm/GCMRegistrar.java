// Stand-in for the GCM client library (gcm.jar), which no registry serves: GCMRegistrar with the
// library's checkDevice, checkManifest and register. There is no push service behind it: register()
// makes a local registration id and hands it to the app's GCMIntentService the way the device's
// service would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.UUID;

/**
 * Keeps the id it made, with its sender, in the com.google.android.gcm preferences, and makes a
 * new one only when none is stored or the sender differs; checkDevice accepts any device, where
 * the library throws UnsupportedOperationException on a device without the push service.
 */
public final class GCMRegistrar {

	private static final String TAG = "GCMRegistrar";

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	private static final String PREFS_NAME = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_SENDER_ID = "senderId";

	private GCMRegistrar() {
	}

	/** 로컬 대체 구현이라 모든 기기를 지원한다. */
	public static void checkDevice(Context context) {
	}

	/** 앱의 GCMIntentService 선언 여부만 확인하고 없으면 경고를 남긴다. */
	public static void checkManifest(Context context) {
		Intent intent = serviceIntent(context, ACTION_REGISTRATION);
		ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
		if (info == null) {
			Log.w(TAG, "service not declared in the manifest: " + intent.getComponent().getClassName());
		}
	}

	/**
	 * 발신자별로 한 번 만든 등록 id를 저장해 두고 REGISTRATION 인텐트로 앱의 GCMIntentService에
	 * 전달한다.
	 */
	public static void register(Context context, String senderId) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String regId = prefs.getString(PROPERTY_REG_ID, "");
		String lastSender = prefs.getString(PROPERTY_SENDER_ID, "");

		if (regId.length() == 0 || !lastSender.equals(String.valueOf(senderId))) {
			regId = "local-" + UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(PROPERTY_REG_ID, regId)
					.putString(PROPERTY_SENDER_ID, String.valueOf(senderId)).commit();
		}

		Intent intent = serviceIntent(context, ACTION_REGISTRATION);
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		try {
			if (context.startService(intent) == null) {
				Log.w(TAG, "GCMIntentService not found; registration not delivered");
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "could not start GCMIntentService", e);
		}
	}

	/** 앱 패키지의 GCMIntentService를 가리키는 인텐트 */
	static Intent serviceIntent(Context context, String action) {
		String pkg = context.getPackageName();
		Intent intent = new Intent(action);
		intent.setClassName(pkg, pkg + ".GCMIntentService");
		return intent;
	}
}
