package com.quavalio.powerapp.fourevamall;

import android.app.Notification;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.PowerManager;

class NotificationDefaults {
    /**
     * 대기시간을 사용할것인가 True 일시 500밀리초 정도 시간간격을 준다.
     */
    public boolean wakeLockEnabled;
    /**
     * LED 점등 여부
     */
    public boolean ledEnabled;
    /**
     * 사운드를 사용한다. True, False 여기서는 True 이면 디폴트로 사운드가 사용되게 됨
     */
    public boolean soundEnabled;
    /**
     * 진동을 사용한다. True, False. True 이면 디폴트 진동이 사용됨<br>
     */
    public boolean vibrateEnabled;
    /**
     * 웨이크락을 할당한다.<br>
     * @see PowerManager
     * @see PowerManager.WakeLock
     */
    private PowerManager.WakeLock wakeLock;
    final GCMIntentService service;

    NotificationDefaults(GCMIntentService service) {
        this.service = service;
    }

    /**
     * Each flag adds its setting to the builder independently, and the same builder is returned for
     * chaining.
     */
    public android.support.v4.app.NotificationCompat.Builder applyDefaults(Context context, android.support.v4.app.NotificationCompat.Builder builder) {
        if (ledEnabled)
            builder.setLights(0xffff4500, 2000, 5000);
        if (vibrateEnabled)
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        if (soundEnabled)
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        if (wakeLockEnabled) {
            PowerManager powermanager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A new wake lock replaces the field on every call that has wakeLockEnabled set.
            wakeLock = powermanager.newWakeLock(0x3000000a, "powerapp");
            // The timed acquire releases itself after 500 ms, so no release call is made.
            wakeLock.acquire(500L);
        }
        return builder;
    }
}
