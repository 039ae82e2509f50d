/*
 * Dialog button listener that clears PREF_NEW_DOMAIN by storing null in PrefStore, then finishes
 * MainActivity; which button was pressed is ignored.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;

import com.quavalio.powerapp.fourevamall.util.PrefStore;

class ResetDomainListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	ResetDomainListener(MainActivity activity) {
        this.activity = activity;
    }

	public void onClick(DialogInterface dialog, int which) {
		PrefStore store = new PrefStore(activity);
		store.putString("PREF_NEW_DOMAIN", null);
		activity.finish();
	}
}
