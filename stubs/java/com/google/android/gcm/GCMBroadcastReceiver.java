// Stand-in for the GCM client library (gcm.jar), which no registry serves: the receiver the
// manifest declares for the c2dm broadcasts. It forwards each broadcast to the app's
// GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Unlike the GCM library's receiver, it takes no wake lock before starting the service.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "GCMBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = GCMRegistrar.serviceIntent(context, intent.getAction());
		Bundle extras = intent.getExtras();
		if (extras != null) {
			service.putExtras(extras);
		}

		try {
			if (context.startService(service) == null) {
				Log.w(TAG, "GCMIntentService not found");
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "could not start GCMIntentService", e);
		}
	}
}
