// Stand-in for the GCM client library (gcm.jar), which no registry serves: the base class of the
// app's GCMIntentService. It dispatches the c2dm intents to the library's callbacks the app
// overrides (onRegistered, onError, onUnregistered, onMessage).
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Sends a REGISTRATION result to one callback, chosen by the first extra present (id, then error,
 * then unregistered), and every RECEIVE intent to onMessage; unlike the GCM library, it holds no
 * wake lock, never retries SERVICE_NOT_AVAILABLE and has no deleted-messages callback.
 */
public abstract class GCMBaseIntentService extends IntentService {

	private static final String TAG = "GCMBaseIntentService";

	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_UNREGISTERED = "unregistered";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}

		Context context = this;
		String action = intent.getAction();

		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String error = intent.getStringExtra(EXTRA_ERROR);
			String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);

			if (regId != null) {
				onRegistered(context, regId);
			} else if (error != null) {
				onError(context, error);
			} else if (unregistered != null) {
				onUnregistered(context, unregistered);
			} else {
				Log.w(TAG, "registration intent without result");
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			onMessage(context, intent);
		} else {
			Log.w(TAG, "unknown action: " + action);
		}
	}

	/** RECEIVE 로 받은 푸시 메시지 */
	protected abstract void onMessage(Context context, Intent intent);

	/** 이 앱이 받을 발신자 id 목록 */
	protected abstract String[] getSenderIds(Context context);

	/** REGISTRATION 이 오류를 알린 경우 */
	protected abstract void onError(Context context, String errorId);

	/** 등록 id를 받은 경우 */
	protected abstract void onRegistered(Context context, String registrationId);

	/** 등록이 해제된 경우 */
	protected abstract void onUnregistered(Context context, String registrationId);
}
