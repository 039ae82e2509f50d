/*
 * Robolectric tests for the app's push flow: token registration, receipt of a push, tapping its
 * notification, claiming a benefit, the consent prompt and the drawer's push settings. Each test
 * builds a push as the RECEIVE broadcast, lets the broadcast start GCMIntentService, and runs that
 * service's worker looper by hand, because IntentService work never runs on the main looper.
 * Results are read from the shared preferences, the notification manager's shadow, the push
 * history database and the text files that the stub servers write under the stubs state directory.
 * Static state changed by AppDriver is reset after every test.
 */
package com.quavalio.powerapp.fourevamall;

import static com.quavalio.powerapp.fourevamall.AppDriver.tap;
import static com.quavalio.powerapp.fourevamall.AppDriver.frames;
import static com.quavalio.powerapp.fourevamall.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.quavalio.powerapp.fourevamall.database.PushHistoryDao;
import com.quavalio.powerapp.fourevamall.database.PushMessage;
import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppUtils;

import java.io.File;
import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The image URL sent with every push; the receipt test expects it to become the notification's
     * big picture.
     */
    private static final String IMAGE = AppConstants.homeUrl + "shopimages/sampleshop/powerapp_popup.png";

    /**
     * Statics that AppDriver changes, such as a held-back network, would otherwise carry over into
     * the next test.
     */
    @After
    public void restoreStatics() {
        AppDriver.restoreStatics();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone of its own, so the benefit claims of one test don't use up another's. */
    private static void phone(String imei) throws Exception {
        // Permissions come first, presumably so the app can read the device id; the claim test
        // expects this id as the uuid in claims.txt.
        AppDriver.grantManifestPermissions();
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
    }

    private static void loggedIn(String id, String name) {
        AppDriver.loggedIn(id);
        prefs().putString("PREF_USER_NAME", name);
    }

    /** The service the app asked for, run as the system runs an IntentService: its worker thread handles it. */
    private static void runStartedService() throws Exception {
        // Takes the next started service off the application's queue, so each call consumes
        // exactly one start request.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().get();
        // onStartCommand with start id 1 queues the intent to the IntentService worker; nothing is
        // handled until that worker's looper is idled below.
        service.onStartCommand(started, 0, 1);
        // The main looper is skipped here; AppDriver.settle runs it afterwards, so any work the
        // worker posts back to the UI runs too.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        AppDriver.settle();
    }

    /** GCM delivers a message: the RECEIVE broadcast, which GCMBroadcastReceiver hands to GCMIntentService. */
    private static void receive(String from, String type, String key, String title, String message, String loadUrl) throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The package name as category matches the broadcast to this app's receiver, as GCM
        // addresses its messages.
        push.addCategory(app().getPackageName());
        push.putExtra("from", from);
        push.putExtra("type", type);
        // Title and message go out percent-encoded in EUC-KR; the receipt test expects plain
        // decoded text in the notification and the history, so the service must decode with that
        // same charset.
        push.putExtra("title", URLEncoder.encode(title, "EUC-KR"));
        // A null message stays a null extra, which the quiet-hours test expects to end up as an
        // empty saved body.
        push.putExtra("message", message == null ? null : URLEncoder.encode(message, "EUC-KR"));
        push.putExtra("url", IMAGE);
        push.putExtra("key", key);
        push.putExtra("ctp", "N");
        // Without load_url, the tap tests expect the history or the basket to open instead of a
        // link.
        if (loadUrl != null) {
            push.putExtra("load_url", loadUrl);
        }
        // Clearing drops earlier start requests, such as the registration started at launch, so
        // runStartedService handles this push.
        shadowOf(app()).clearStartedServices();
        app().sendBroadcast(push);
        AppDriver.settle();
        runStartedService();
    }

    /**
     * The default sender id and the type "powerapp" are the only combination the filtering test
     * shows to be saved and counted.
     */
    private static void receive(String key, String title, String message, String loadUrl) throws Exception {
        receive(AppConstants.senderId, "powerapp", key, title, message, loadUrl);
    }

    private static Notification shownNotification() {
        // Reads the notification posted under id 100; every shown push is expected there, so a new
        // push replaces the old one.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
    }

    /**
     * Needed before a step that asserts no notification, since a notification shown earlier under
     * id 100 would still be found.
     */
    private static void clearNotifications() {
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private static String state(String name) throws Exception {
        // The directory comes from the stubs.state system property; a file not yet written reads
        // as an empty string.
        File file = new File(System.getProperty("stubs.state", "target/stubs-state"), name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Waits for a line the servers wrote from another thread of the app. */
    private static boolean stateHas(String name, String text) throws Exception {
        // Polls up to 200 times with 25 ms between tries, about five seconds, because the app
        // writes to the servers from a background thread.
        for (int i = 0; i < 200 && !state(name).contains(text); i++) {
            Thread.sleep(25);
        }
        return state(name).contains(text);
    }

    /** The user taps the notification: the system sends its content intent. */
    private static Intent tapNotification() throws Exception {
        // Clearing first makes the returned intent the one the content intent started, not an
        // activity from earlier steps.
        shadowOf(app()).clearNextStartedActivities();
        shownNotification().contentIntent.send();
        AppDriver.settle();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The activities the intent starts, then what happens behind the settings' expiry check (as AppDriver.behindExpiryCheck). */
    private static MainActivity startBehindExpiryCheck(Intent intro) throws Exception {
        // The empty runnable adds nothing to the steps that AppDriver.behindExpiryCheck runs.
        return AppDriver.behindExpiryCheck((MainActivity) AppDriver.start(intro), () -> { });
    }

    private static String lastUrl(MainActivity main) {
        return shadowOf(main.webView).getLastLoadedUrl();
    }

    /** A tap while the app runs: IntroActivity hands the push to the running MainActivity (singleTask). */
    private static Intent tapWhileRunning(MainActivity main) throws Exception {
        Intent tapped = tapNotification();
        // A tap that starts something other than IntroActivity, such as a fresh
        // PushHistoryActivity, is returned as it is.
        if (!tapped.getComponent().getClassName().equals(IntroActivity.class.getName())) {
            return tapped;
        }
        // IntroActivity runs with the tapped intent; the MainActivity intent it starts is then
        // given to the running activity through onNewIntent, as a singleTask activity would
        // receive it.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, tapped).setup().get();
        AppDriver.settle();
        Intent toMain = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        main.onNewIntent(toMain);
        AppDriver.settle();
        return toMain;
    }

    /** The consent dialog among those shown (the event popup opens over it). */
    private static Dialog consentDialog() {
        // Only a showing dialog with an agree button counts; null means the prompt is closed or
        // was never shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btn_agree) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Returns null when the stub has no answer recorded for the id, or no file exists yet.
     */
    private static String pushAgreeOf(String id) throws Exception {
        Properties agree = new Properties();
        agree.load(new StringReader(state("push_agree.properties")));
        return agree.getProperty(id);
    }

    private static String today() {
        // Four-digit year, then two-digit month and day joined by dots, the form the toasts end
        // with.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date());
    }

    /**
     * The bottom bar's items carry their drawable resource id as their view id, which is how they
     * are found here.
     */
    private static View bottomItem(MainActivity main, int id) {
        for (int i = 0; i < main.bottomLayout.getChildCount(); i++) {
            if (main.bottomLayout.getChildAt(i).getId() == id) {
                return main.bottomLayout.getChildAt(i);
            }
        }
        throw new AssertionError("no bottom item " + id);
    }
    /** A tap on a time field, then the picker set to the time and confirmed. */
    private static void pickTime(MainActivity main, int field, int hour, int minute) throws Exception {
        View view = main.findViewById(field);
        long now = SystemClock.uptimeMillis();
        // A touch down and up at (1,1), rather than performClick, opens the picker, so the field
        // reacts to touch events.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        AppDriver.settle();
        TimePickerDialog picker = (TimePickerDialog) AppDriver.shownDialog();
        // The picker is set and confirmed with its positive button; the drawer test shows the
        // field shows the time at once.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
    }

    // ---- job 12: registration -------------------------------------------------------------------

    @Test
    public void startRegistersWithGcmAndTheRegistryStoresTheToken() throws Exception {
        // Launching queues the registration service; running it stores a token and sends it to the
        // registry stub.
        AppDriver.launch();

        runStartedService();

        String token = prefs().getString("PREF_TOKEN_VALUE", "");
        // The stub registration hands out tokens that start with "local-".
        assertTrue(token.startsWith("local-"));
        // No phone() call here, so the registry line carries the emulator's default device id as
        // uuid.
        assertTrue(stateHas("tokens.txt", "uuid=356938035643809\ttoken=" + token + "\tapp_id=ANDROID\tshop_id=sampleshop"));
    }

    // ---- job 7a: receipt ------------------------------------------------------------------------

    @Test
    public void pushIsDecodedNamedCountedSavedAndShownWithTheStoredStyle() throws Exception {
        phone("356938035640001");
        prefs().putString("PREF_USER_NAME", "홍길동");
        // LED and sound are off, vibration is left at its default; the flags below check all
        // three.
        prefs().putBoolean("PREF_LED_VALUE", false);
        prefs().putBoolean("PREF_SOUND_VALUE", false);

        // [NAME] in both title and message is expected to be replaced with PREF_USER_NAME.
        receive("1001|makepowerapp", "[NAME]님께 쿠폰 도착", "오늘만 [NAME]님 특가 50%", "event.html");

        Notification shown = shownNotification();
        assertEquals("홍길동님께 쿠폰 도착", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("오늘만 홍길동님 특가 50%", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(shown.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals(0, shown.flags & Notification.FLAG_SHOW_LIGHTS);
        assertEquals(Notification.DEFAULT_VIBRATE, shown.defaults & Notification.DEFAULT_VIBRATE);
        assertNull(shown.sound);
        // Tapping must send the app's own received action with the full push key, which the tap
        // tests rely on.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AppConstants.notiReceivedAction, tap.getAction());
        assertEquals("1001|makepowerapp", tap.getStringExtra("push_key"));

        // One counted push gives badge 1; the history row keeps the decoded, name-filled text and
        // the link as sent.
        assertEquals(1, prefs().getInt("PREF_BADGE_COUNT", 0));
        PushMessage saved = AppUtils.getLatestPushMessage(app());
        assertEquals("홍길동님께 쿠폰 도착", saved.title);
        assertEquals("오늘만 홍길동님 특가 50%", saved.body);
        assertEquals("1001|makepowerapp", saved.messageKey);
        assertEquals("event.html", saved.linkUrl);
    }

    @Test
    public void onlyTheSendersPowerappPushesCountAndTheSwitchesDecideTheNotification() throws Exception {
        phone("356938035640002");

        // A foreign sender and then a foreign type: neither is saved, counted or shown.
        receive("123456789", "powerapp", "1003|makepowerapp", "다른 발신자", "무시", null);
        receive(AppConstants.senderId, "other", "1003|makepowerapp", "다른 종류", "무시", null);
        assertNull(AppUtils.getLatestPushMessage(app()));
        assertEquals(0, prefs().getInt("PREF_BADGE_COUNT", 0));
        assertNull(shownNotification());

        // With push switched off the message is still saved and counted, only not shown.
        prefs().putString("PREF_ALIM_VALUE", "N");
        receive("1003|makepowerapp", "알림 끔", "저장만", null);
        assertNull(shownNotification());
        assertEquals("알림 끔", AppUtils.getLatestPushMessage(app()).title);
        assertEquals(1, prefs().getInt("PREF_BADGE_COUNT", 0));

        // quiet hours 00:00-23:59 hold every minute of the day; two to three hours from now not this one
        prefs().putString("PREF_ALIM_VALUE", "Y");
        prefs().putString("PREF_MANAGER_VALUE", "Y");
        prefs().putString("PREF_MANAGER_START_VALUE", "00:00");
        prefs().putString("PREF_MANAGER_END_VALUE", "23:59");
        receive("1003|makepowerapp", "방해 금지", "조용히", null);
        assertNull(shownNotification());

        prefs().putString("PREF_MANAGER_VALUE", "N");
        receive("1003|makepowerapp", "방해 금지 끔", "울림", null);
        assertEquals("방해 금지 끔", shownNotification().extras.getString(Notification.EXTRA_TITLE));
        clearNotifications();

        // A window from two to three hours ahead excludes the current minute; the badge is then 4,
        // counting the pushes at 268, 278, 282 and 290, so pushes held back by the switch or quiet
        // hours still count.
        prefs().putString("PREF_MANAGER_VALUE", "Y");
        long now = new Date().getTime();
        prefs().putString("PREF_MANAGER_START_VALUE", new SimpleDateFormat("HH:mm", Locale.KOREA).format(new Date(now + 2 * 3600000)));
        prefs().putString("PREF_MANAGER_END_VALUE", new SimpleDateFormat("HH:mm", Locale.KOREA).format(new Date(now + 3 * 3600000)));
        receive("1003|makepowerapp", "방해 시간 밖", "울림", null);
        assertEquals("방해 시간 밖", shownNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(4, prefs().getInt("PREF_BADGE_COUNT", 0));
        clearNotifications();

        // quiet hours over midnight, 23:59-23:58, or from a lone "0" hour hold every minute too
        prefs().putString("PREF_MANAGER_END_VALUE", "23:58");
        prefs().putString("PREF_MANAGER_START_VALUE", "23:59");
        receive("1003|makepowerapp", "밤새 방해 금지", "조용히", null);
        prefs().putString("PREF_MANAGER_START_VALUE", "0:00");
        prefs().putString("PREF_MANAGER_END_VALUE", "23:59");
        receive("1003|makepowerapp", "자정부터 방해 금지", "조용히", null);
        // Both pushes above came after clearNotifications, so a null here shows that neither was
        // posted.
        assertNull(shownNotification());

        // a push without a message is saved and shown with its title alone
        prefs().putString("PREF_MANAGER_VALUE", "N");
        // A push with no message shows its title alone and is saved with an empty body.
        receive("1003|makepowerapp", "제목만", null, null);
        assertEquals("제목만", shownNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("", AppUtils.getLatestPushMessage(app()).body);
    }

    // ---- job 7b/7c/8: notification click, action at start, claim ----------------------------------

    @Test
    public void tapOnABenefitPushStartsTheAppWhichClaimsItAndOpensItsLink() throws Exception {
        phone("356938035640003");
        loggedIn("lee", "이철수");
        // Marking the consent prompt as answered keeps it from opening over the activity.
        prefs().putBoolean("PREF_AGREE_DIALOG", true);
        receive("1004|makepowerapp", "쿠폰", "[NAME]님 무료배송 쿠폰", "event.html");

        Intent intro = tapNotification();

        // The tap alone resets the badge to 0, keeps the part of the key before the bar as the
        // one-time key, and reports the tap to the stats stub.
        assertEquals(0, prefs().getInt("PREF_BADGE_COUNT", -1));
        assertEquals("1004", prefs().getString("PREF_ONETIME_RKEY_VALUE", ""));
        assertTrue(stateHas("stats.txt", "shop_id=sampleshop\tskey=1004\tos=ANDROID"));
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("Y", intro.getStringExtra("direct_link"));

        // Only when MainActivity starts is the benefit claimed: the claim reaches the stub, the
        // history row is marked read, a toast tells the result and the link loads.
        MainActivity main = startBehindExpiryCheck(intro);

        assertTrue(stateHas("claims.txt", "push_key=1004\tuser_id=lee\tuuid=356938035640003"));
        Cursor latest = new PushHistoryDao(app()).open().queryPage("0");
        assertTrue(latest.moveToFirst());
        assertEquals("Y", latest.getString(latest.getColumnIndex("check_yn")));
        assertEquals("무료배송 쿠폰이 발급되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(AppConstants.homeUrl + "/m/event.html", lastUrl(main));
    }

    @Test
    public void atStartANoticeOrALoggedOutBenefitOpensTheHistoryOrTheLinkAndUnreadPushesTheHistory() throws Exception {
        phone("356938035640005");
        prefs().putBoolean("PREF_AGREE_DIALOG", true);

        // Key "00" marks a notice; its tap opens the history for a result with request code 1000.
        receive("00", "공지", "전체 공지", null);
        MainActivity main = startBehindExpiryCheck(tapNotification());
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PushHistoryActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1000, opened.requestCode);

        // A benefit key while logged out shows a login-needed toast, and the link still opens.
        receive("1001|makepowerapp", "적립금", "로그인하면 적립금", "event.html");
        main = startBehindExpiryCheck(tapNotification());
        assertEquals("혜택을 받으려면 로그인이 필요합니다.\n(푸시내용보기에서 버튼 선택)", ShadowToast.getTextOfLatestToast());
        assertEquals(AppConstants.homeUrl + "m/event.html", lastUrl(main));

        // no benefit and an absolute link: the link opens
        receive("1003|makepowerapp", "상품", "혜택 없는 전체 주소", AppConstants.homeUrl + "m/product.html?no=7");
        main = startBehindExpiryCheck(tapNotification());
        assertEquals(AppConstants.homeUrl + "m/product.html?no=7", lastUrl(main));

        // An unread push with a plain launcher start, without any tap, opens the history.
        receive("1003|makepowerapp", "안 읽음", "배지", null);
        shadowOf(app()).clearNextStartedActivities();
        main = startBehindExpiryCheck(AppDriver.launcher());
        assertEquals(PushHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapWhileTheAppRunsLoadsTheLinkOrTheBasketAndAsksLoggedOutUsersToLogIn() throws Exception {
        // The app is already running before the phone is set up, so taps take the onNewIntent
        // path.
        MainActivity main = AppDriver.behindExpiryCheck();
        phone("356938035640004");

        receive("1001|makepowerapp", "적립금", "로그인하면 적립금", "event.html");
        tapWhileRunning(main);
        assertEquals("혜택을 받으려면 로그인이 필요합니다.\n(푸시내용보기에서 버튼 선택)", ShadowToast.getTextOfLatestToast());
        assertEquals(AppConstants.homeUrl + "m/event.html", lastUrl(main));
        // Logged out, the benefit starts no activity; only the toast and the link remain.
        assertNull(shadowOf(main).getNextStartedActivity());

        receive("1003|makepowerapp", "세일", "혜택 없는 링크", "sale.html");
        tapWhileRunning(main);
        assertEquals(AppConstants.homeUrl + "m/sale.html", lastUrl(main));
        receive("1003|makepowerapp", "상품", "혜택 없는 전체 주소", AppConstants.homeUrl + "m/product.html?no=7");
        tapWhileRunning(main);
        assertEquals(AppConstants.homeUrl + "m/product.html?no=7", lastUrl(main));

        // no benefit and no link: onNewIntent loads the basket
        receive("1003|makepowerapp", "공지", "링크 없음", null);
        tapWhileRunning(main);
        assertEquals(AppConstants.homeUrl + "/m/basket.html", lastUrl(main));
        assertNull(shadowOf(main).getNextStartedActivity());

        // the history on top is replaced by a fresh one
        PushHistoryActivity shown = Robolectric.buildActivity(PushHistoryActivity.class, new Intent(main, PushHistoryActivity.class)).setup().get();
        AppDriver.settle();
        receive("1003|makepowerapp", "또 공지", "목록 위에서", null);
        Intent again = tapWhileRunning(main);
        assertEquals(PushHistoryActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(shown.isFinishing());
    }

    // ---- job 9: consent prompt ----------------------------------------------------------------------

    @Test
    public void consentPromptAtTheEndOfTheStartStoresTheAnswerAndTellsBothServers() throws Exception {
        loggedIn("kim", "김영희");
        MainActivity main = AppDriver.behindExpiryCheck();
        runStartedService();
        String token = prefs().getString("PREF_TOKEN_VALUE", "");
        int mark = LoginTest.requestLog().size();
        // The latch holds the network back, to prove the answer is sent off the main thread.
        CountDownLatch slow = AppDriver.slowNetwork();

        consentDialog().findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the answer is on its way to the servers while the screen stays free
        assertEquals(0, LoginTest.requestsSince(mark, "type=SET_PUSH_AGREE").size());
        slow.countDown();
        AppDriver.settle();

        assertNull(consentDialog());
        assertEquals("Y", prefs().getString("PREF_ALIM_VALUE", ""));
        assertTrue(prefs().getBoolean("PREF_AGREE_DIALOG", false));
        // The confirmation toast ends with the app name and today's date.
        assertEquals(main.getString(R.string.push_on_toast_msg) + "\n포에버몰 (" + today() + ")", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.notiConfigLayout.getVisibility());
        assertEquals("Y", pushAgreeOf("kim"));
        // The registry is told too, with the user id as hp_num and the answer as alim_yn.
        assertTrue(stateHas("tokens.txt", "token=" + token + "\tapp_id=ANDROID\tshop_id=sampleshop\thp_num=kim\talim_yn=Y"));
    }

    @Test
    public void refusingTurnsPushOffAndAnAnswerGivenBeforeIsSentAgainAtEachStart() throws Exception {
        loggedIn("lee", "이철수");
        MainActivity main = AppDriver.behindExpiryCheck();

        // Refusing stores "N", hides the notification settings and tells the agreement stub.
        consentDialog().findViewById(R.id.btn_cancel).performClick();
        AppDriver.settle();
        assertEquals("N", prefs().getString("PREF_ALIM_VALUE", ""));
        assertEquals(main.getString(R.string.push_off_toast_msg) + "\n포에버몰 (" + today() + ")", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.notiConfigLayout.getVisibility());
        assertEquals("N", pushAgreeOf("lee"));

        // On the next start no prompt opens, and the stored value is sent again, so the stub now
        // holds "Y".
        prefs().putString("PREF_ALIM_VALUE", "Y");
        AppDriver.behindExpiryCheck();
        assertNull(consentDialog());
        assertEquals("Y", pushAgreeOf("lee"));
    }

    // ---- job 11: push on/off, quiet hours, notification style ---------------------------------------

    @Test
    public void drawerSwitchesPushAndQuietHoursAndTheNotificationStyle() throws Exception {
        loggedIn("hong", "홍길동");
        prefs().putBoolean("PREF_AGREE_DIALOG", true);
        prefs().putString("PREF_ALIM_VALUE", "Y");
        MainActivity main = AppDriver.behindExpiryCheck();
        runStartedService();
        String token = prefs().getString("PREF_TOKEN_VALUE", "");
        // The "more" item opens the right-hand drawer; frames lets its animation finish.
        bottomItem(main, R.drawable.more).performClick();
        frames(main);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));

        // Each tap on the push switch flips the setting and sends it to both stubs.
        tap(main, R.id.btn_alim);
        assertEquals("N", prefs().getString("PREF_ALIM_VALUE", ""));
        assertEquals(main.getString(R.string.push_off_toast_msg) + "\n포에버몰 (" + today() + ")", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.notiConfigLayout.getVisibility());
        assertEquals("N", pushAgreeOf("hong"));
        assertTrue(stateHas("tokens.txt", "token=" + token + "\tapp_id=ANDROID\tshop_id=sampleshop\thp_num=hong\talim_yn=N"));

        tap(main, R.id.btn_alim);
        assertEquals("Y", prefs().getString("PREF_ALIM_VALUE", ""));
        assertEquals("Y", pushAgreeOf("hong"));

        tap(main, R.id.btn_alim_manager_setting);
        assertEquals("Y", prefs().getString("PREF_MANAGER_VALUE", ""));
        assertEquals(View.VISIBLE, main.alimMannerButton.getVisibility());
        // The picked times show in the fields, but the stored start stays empty until the drawer
        // closes.
        pickTime(main, R.id.start_edit, 22, 0);
        pickTime(main, R.id.end_edit, 7, 5);
        assertEquals("22:00", main.start_edit.getText().toString());
        assertEquals("", prefs().getString("PREF_MANAGER_START_VALUE", ""));

        // LED and sound taps turn those off; vibration, left alone, stays true.
        tap(main, R.id.select_led);
        tap(main, R.id.select_sound);
        assertFalse(prefs().getBoolean("PREF_LED_VALUE", true));
        assertFalse(prefs().getBoolean("PREF_SOUND_VALUE", true));
        assertTrue(prefs().getBoolean("PREF_VIBRATION_VALUE", true));

        // Closing the drawer stores the picked times, with hours padded to two digits, as in
        // 07:05.
        tap(main, R.id.ly_close);
        frames(main);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        assertEquals("22:00", prefs().getString("PREF_MANAGER_START_VALUE", ""));
        assertEquals("07:05", prefs().getString("PREF_MANAGER_END_VALUE", ""));
    }

    @Test
    public void historyBannerTurnsPushOnThroughTheDrawer() throws Exception {
        prefs().putBoolean("PREF_AGREE_DIALOG", true);
        prefs().putString("PREF_ALIM_VALUE", "N");
        MainActivity main = AppDriver.behindExpiryCheck();
        shadowOf(main).clearNextStartedActivities();

        // The push item opens the history for a result; the result is then handed back to
        // MainActivity by hand.
        bottomItem(main, R.drawable.push).performClick();
        AppDriver.settle();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PushHistoryActivity.class.getName(), opened.intent.getComponent().getClassName());
        PushHistoryActivity history = Robolectric.buildActivity(PushHistoryActivity.class, opened.intent).setup().get();
        AppDriver.settle();

        // The settings banner finishes the history; its result makes MainActivity switch push on
        // and open the drawer with the notification settings visible.
        tap(history, R.id.pushHistoryActivity_ivSetting);
        assertTrue(history.isFinishing());
        shadowOf(main).receiveResult(opened.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        AppDriver.settle();
        frames(main);

        assertEquals("Y", prefs().getString("PREF_ALIM_VALUE", ""));
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        assertEquals(View.VISIBLE, main.notiConfigLayout.getVisibility());
        assertEquals(main.getString(R.string.push_on_toast_msg) + "\n포에버몰 (" + today() + ")", ShadowToast.getTextOfLatestToast());
    }
}
