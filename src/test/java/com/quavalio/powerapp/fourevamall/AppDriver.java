/*
 * A test helper that drives the app under Robolectric the way a device would. It starts from the
 * launcher intent, walks through each activity started in turn, and pumps the main looper and the
 * AsyncTask pool until both are quiet. It also changes the static AppConstants.cache settings and
 * AppState flags, which outlive a single test, and puts them back; that is why restoreStatics must
 * run after each test. describe, shownDialog, visibleTexts and screenshot read the current screen,
 * and lastRequest reads the stub servers' request log.
 */
package com.quavalio.powerapp.fourevamall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.PrefStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Runs the app under Robolectric as a device would: launcher intent, started activities, looper. */
final class AppDriver {

    /** The cached settings that setting() changed, as they were before. */
    private static final Map<String, String> settingsBefore = new HashMap<String, String>();

    private AppDriver() {
    }

    static PrefStore prefs() {
        // A fresh PrefStore on each call is fine, because every instance opens the same
        // preferences file.
        return new PrefStore(RuntimeEnvironment.getApplication());
    }

    /** A shop setting as ConfigLoadTask caches it; restoreStatics() puts it back. */
    static void setting(String key, String value) {
        // Only the first change to a key records its old value, so after a then b then c,
        // restoreStatics returns the key to a; a key that was absent is put back as null.
        if (!settingsBefore.containsKey(key)) {
            settingsBefore.put(key, AppConstants.cache.get(key));
        }
        AppConstants.cache.put(key, value);
    }

    /** For each test's @After: AppState's flags and menu as at start, and the settings that setting() changed. */
    static void restoreStatics() {
        AppState state = AppState.getInstance();
        // AppState is a singleton that survives from one test to the next in the same run, so each
        // flag and the menu are reset explicitly.
        state.setVisible(false);
        state.setEnabled(false);
        state.setFullscreen(false);
        state.setMenu(null);
        // The cache can still be null if no test ever loaded the settings.
        if (AppConstants.cache != null) {
            AppConstants.cache.putAll(settingsBefore);
        }
        // The map is cleared so the next test records its own originals.
        settingsBefore.clear();
    }

    /** Grants what the manifest asks for, as an install at targetSdk 22 does, and gives the phone its IMEI and ANDROID_ID. */
    static void grantManifestPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fixed device ids keep every value derived from them the same on every run.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest asks for no permissions, which is why
        // this check is needed.
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    /** What a web login leaves: the member's id, auto-login on. */
    static void loggedIn(String id) {
        // Both writes commit at once, so an activity started right after this reads them.
        prefs().putString("PREF_USER_ID", id);
        prefs().putString("PREF_AUTOLOGIN_VALUE", "Y");
    }

    /** The intent the launcher starts the app with. */
    static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity declared in the manifest is used, so tests enter the app exactly
        // as a device does.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts IntroActivity from the launcher and follows it into the activity it starts. */
    static Activity launch() throws Exception {
        // Permissions and ids are set before setup() runs the first lifecycle callbacks, which may
        // read them.
        grantManifestPermissions();
        return start(launcher());
    }

    /** Starts IntroActivity with the intent and follows it into the activity it starts. */
    static Activity start(Intent intro) throws Exception {
        // setup() runs create, start, post-create, resume and visible in order, as a real launch
        // does.
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        settle();
        return follow(activity);
    }

    /** Creates and resumes each activity the given one started, and returns the last. */
    static Activity follow(Activity from) throws Exception {
        Activity current = from;
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // followed once, and the loop ends at the first activity that starts nothing.
        while ((next = shadowOf(current).getNextStartedActivity()) != null) {
            // The started intent must name a component, because its class name is loaded to build
            // that exact activity type.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, next).setup().get();
            settle();
        }
        return current;
    }

    /** Starts the app from the launcher and goes on behind the settings' expiry check. */
    static MainActivity behindExpiryCheck() throws Exception {
        return behindExpiryCheck((MainActivity) launch(), () -> { });
    }

    /**
     * Goes on behind the settings' expiry check in the started main screen, as the check does when
     * it passes: its dialog closed, LoginUrlHandler gets 1000, then the images task that ends with
     * 0. settingsChange runs on the loaded settings first.
     */
    static MainActivity behindExpiryCheck(MainActivity main, Runnable settingsChange) throws Exception {
        // A dialog must be showing here; if none is, shownDialog returns null and dismiss throws.
        shownDialog().dismiss();
        settingsChange.run();
        LoginUrlHandler handler = new LoginUrlHandler(main);
        // Message 1000 is queued before the task starts, so the handler sees it first, and the
        // task's 0 arrives only after the downloads.
        handler.sendEmptyMessage(1000);
        new com.quavalio.powerapp.fourevamall.util.ImageDownloadTask(main, handler).execute();
        // settle runs both the handler messages and the background task through to onPostExecute.
        settle();
        return main;
    }

    /** Runs the main looper, delayed work included, until it and the AsyncTask pool are idle. */
    static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        // The loop runs at most 1200 rounds of 25 ms, about 30 seconds, and stops after 4 quiet
        // rounds in a row; it returns silently if that limit is reached.
        for (int i = 0; i < 1200 && quiet < 4; i++) {
            looper.runToEndOfTasks();
            Thread.sleep(25);
            // The pool counts as busy while some submitted task is unfinished, and the looper
            // while it has work pending; any busy round resets the count, so chains of background
            // work and UI posts are followed to the end.
            boolean busy = pool.getTaskCount() != pool.getCompletedTaskCount() || !looper.isIdle();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /**
     * A network slow to answer: AsyncTask's serial queue, where the app's tasks wait their turn, is
     * held until the returned latch is counted down or two seconds have passed.
     */
    static CountDownLatch slowNetwork() {
        final CountDownLatch held = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so this blocker delays every
        // AsyncTask.execute() queued after it, and the two-second wait ends the hold even if the
        // test never counts down.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the executor thread still sees the
                // interruption.
                Thread.currentThread().interrupt();
            }
        });
        return held;
    }

    static Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // getShownDialogs keeps every dialog ever shown, so the search runs from newest to oldest
        // and skips any already dismissed.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view drops its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels add nothing to the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** What the screen shows: activity, web view URL, visible texts, any dialog. */
    static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder();
        sb.append("activity: ").append(activity.getClass().getSimpleName()).append('\n');
        // Only MainActivity has the web view field, and getLastLoadedUrl reports the URL last
        // passed to loadUrl.
        WebView web = activity instanceof MainActivity ? ((MainActivity) activity).webView : null;
        if (web != null) {
            sb.append("web view: ").append(shadowOf(web).getLastLoadedUrl()).append('\n');
        }
        sb.append("texts: ").append(visibleTexts(activity.getWindow().getDecorView())).append('\n');
        Dialog dialog = shownDialog();
        if (dialog != null) {
            sb.append("dialog: ").append(visibleTexts(dialog.getWindow().getDecorView())).append('\n');
        }
        return sb.toString();
    }

    /** Draws the activity, with any dialog over its middle, into a PNG file. */
    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Math.max(1, ...) is used because createBitmap rejects a zero size, which a view not yet
        // laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.save();
            // This centres the dialog over the activity: a root 1080 wide with a dialog 800 wide
            // gives an x offset of 140.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        // mkdirs creates a missing output folder; the file itself is overwritten if it exists.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /** A tap on the view with that id, and what it posts. */
    static void tap(Activity activity, int id) throws Exception {
        // performClick runs the listener at once, and settle then runs whatever it posted or
        // started.
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * The display drawing frames for a second: Robolectric's legacy graphics never draw, and
     * DrawerLayout moves its drawer (and reports it opened or closed) only while it is drawn.
     */
    static void frames(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The root must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            // 60 steps of 16 ms move the clock about one second, with a draw after each, as a 60
            // Hz display would.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            root.draw(canvas);
        }
        settle();
    }

    /** Finger drags up the list, letting go after each drag, until its last row shows or rows are added. */
    static void scrollToEnd(android.widget.ListView list) throws Exception {
        int before = list.getCount();
        do {
            long t = android.os.SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f;
            float y = list.getHeight() - 10;
            // Each gesture starts 10 px above the bottom and moves up 25 px every 100 ms over ten
            // moves, then lifts 250 px higher at 1.1 s.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            for (int k = 1; k <= 10; k++) {
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + k * 100, android.view.MotionEvent.ACTION_MOVE, x, y - k * 25, 0));
            }
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1100, android.view.MotionEvent.ACTION_UP, x, y - 250, 0));
            settle();
        } while (list.getCount() == before && list.getLastVisiblePosition() < list.getCount() - 1);
    }

    /** The last request the stub servers logged that contains the part, or null. */
    static String lastRequest(String part) throws Exception {
        String found = null;
        // The whole log is read on each call and the last matching line is kept, so the latest
        // request wins; the path is relative to the working directory.
        for (String line : java.nio.file.Files.readAllLines(new File("target/stubs-state/requests.log").toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
            if (line.contains(part)) {
                found = line;
            }
        }
        return found;
    }
}
