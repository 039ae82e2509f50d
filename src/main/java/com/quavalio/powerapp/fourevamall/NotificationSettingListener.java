/*
 * Persists the four notification switches (LED, vibration, sound and screen) as boolean
 * preferences, chosen by the switch's view id, and writes the new checked state each time one of
 * them toggles. Changes from any other view id are ignored. A new PrefStore is created for every
 * change.
 */
package com.quavalio.powerapp.fourevamall;

import android.widget.CompoundButton;

import com.quavalio.powerapp.fourevamall.util.PrefStore;

class NotificationSettingListener implements CompoundButton.OnCheckedChangeListener {

    final MainActivity activity;

    NotificationSettingListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        final int id = compoundButton.getId();
        final PrefStore prefStore = new PrefStore(activity);
        if (id == R.id.select_led) {
            prefStore.putBoolean("PREF_LED_VALUE", isChecked);
        } else if (id == R.id.select_vibration) {
            prefStore.putBoolean("PREF_VIBRATION_VALUE", isChecked);
        } else if (id == R.id.select_sound) {
            prefStore.putBoolean("PREF_SOUND_VALUE", isChecked);
        } else if (id == R.id.select_screen) {
            prefStore.putBoolean("PREF_SCREEN_VALUE", isChecked);
        }
    }
}
