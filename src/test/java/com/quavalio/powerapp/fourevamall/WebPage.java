/*
 * Shared page-side and phone-side actions for the web-view tests, imported statically. A media
 * store ContentProvider serves one picture that pickPicture creates before answering the app's
 * pick request, so the provider must be registered under authority media and Gallery.picture set
 * before the app opens the Uri. The other helpers act and then run AppDriver.settle, plus
 * AppDriver.frames for UI steps, so posted work and layout finish before the caller checks
 * results. stateLine and lastUpload read what the stub servers write under STATE.
 */
package com.quavalio.powerapp.fourevamall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.quavalio.powerapp.fourevamall.util.AppConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Stands in for what surrounds the app in the web-view jobs: the shop's page (session answers,
 * window.open and window.close as WebView runs them), the phone (display frames, the back key,
 * the media store and installed apps) and the start behind the settings' expiry check.
 */
final class WebPage {

    private WebPage() {
    }

    static final String HOME = AppConstants.homeUrl;
    /**
     * The stub servers' state directory, changeable through the stubs.state system property; the
     * tests read uploads.txt, uploads/ and adpush.txt from it.
     */
    static final String STATE = System.getProperty("stubs.state", "target/stubs-state");
    /**
     * The Uri pickPicture returns; its authority must match the one Gallery is registered under.
     */
    static final String GALLERY_PICTURE = "content://media/external/images/media/1";

    /**
     * The phone's media store: one picture, answered with its orientation and file path, and the
     * file scans the system asks for when a camera intent carries a file Uri.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Set by pickPicture before each pick; static because Robolectric creates the provider
         * instance itself.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // Whatever method is named, the answer is a Bundle holding another media Uri under
            // EXTRA_STREAM.
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/2"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A given projection gets one row holding 0, which fits a single-column query such as
            // orientation; with none, the row is orientation 0 plus the picture's path under
            // _data.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] {"orientation", "_data"});
            cursor.addRow(projection != null ? new Object[] {0} : new Object[] {0, picture.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Any Uri opens the same picture, read-only.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Matches the PNG file pickPicture writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * AppDriver.behindExpiryCheck() from the given start intent, with loaded settings changed
     * (name, value, …) behind the check, before the bottom menu is built from them.
     */
    static MainActivity behindCheck(Intent start, String... settings) throws Exception {
        // Pairs are read two at a time, e.g. ("use_simple_join", "YES") puts one entry into
        // AppConstants.cache; wrapping the loop in a Runnable defers it until the point behind the
        // check.
        return behindCheck(start, () -> {
            for (int i = 0; i < settings.length; i += 2) {
                AppConstants.cache.put(settings[i], settings[i + 1]);
            }
        });
    }

    /** AppDriver.behindExpiryCheck() from the given start intent; settingsChange runs behind the check. */
    static MainActivity behindCheck(Intent start, Runnable settingsChange) throws Exception {
        // Permissions are granted before start so the activity already holds them when it asks.
        AppDriver.grantManifestPermissions();
        return AppDriver.behindExpiryCheck((MainActivity) AppDriver.start(start), settingsChange);
    }
    /**
     * performClick returns true only when a click listener is attached, so a button without one
     * fails here; settle and frames then run what the click posted.
     */
    static void click(Activity activity, int id) throws Exception {
        assertTrue(activity.findViewById(id).performClick());
        AppDriver.settle();
        AppDriver.frames(activity);
    }

    static void back(MainActivity main) throws Exception {
        // Only the down event is sent, straight to onKeyDown.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppDriver.settle();
        AppDriver.frames(main);
    }

    /** The page answers the app's javascript:checkSession() with alert("Y") or alert("N"). */
    static void sessionAnswer(MainActivity main, String answer) throws Exception {
        // Checks that the app asked first, then answers through onJsAlert with the answer as the
        // message, as the page's alert would.
        assertEquals("javascript:checkSession();", shadowOf(main.webView).getLastEvaluatedJavascript());
        shadowOf(main.webView).getWebChromeClient().onJsAlert(main.webView, main.webView.getUrl(), answer, new JsResult(r -> { }));
        AppDriver.settle();
        AppDriver.frames(main);
    }

    /** The page opens a window (window.open) from the given web view; returns the new window. */
    static WebView openWindow(MainActivity main, WebView opener) throws Exception {
        // onCreateWindow must return true and put the new WebView into this transport; the Message
        // wraps it on the main looper, and the window exists only after settle runs the posted
        // work.
        WebView.WebViewTransport transport = opener.new WebViewTransport();
        Message created = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(opener).getWebChromeClient().onCreateWindow(opener, false, true, created));
        AppDriver.settle();
        return transport.getWebView();
    }

    /** WebView runs the window.close() the app evaluated in this window: its chrome client hears of it. */
    static void engineCloses(WebView window) throws Exception {
        // Asserts the app evaluated window.close() in this window, then plays the engine's reply
        // through onCloseWindow.
        assertEquals("javascript:window.close();", shadowOf(window).getLastEvaluatedJavascript());
        shadowOf(window).getWebChromeClient().onCloseWindow(window);
        AppDriver.settle();
    }

    /** The gallery answers the app's pick request with its picture. */
    static void pickPicture(Activity activity, int requestCode) throws Exception {
        // A fresh 64×48 RGB PNG is written on every call, so the file exists when the app opens
        // GALLERY_PICTURE.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        Gallery.picture = picture;

        // The pick must be the next activity started for result, an ACTION_PICK with the expected
        // request code; the result carries GALLERY_PICTURE as data.
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(GALLERY_PICTURE)));
        AppDriver.settle();
    }

    /** The line of a stub server's state file that contains the text, waited for up to 5 s (threads write them). */
    static String stateLine(String file, String text) throws Exception {
        // 100 tries 50 ms apart give the 5 s limit; null is returned if no line contains the text
        // by then.
        for (int i = 0; i < 100; i++) {
            if (Files.exists(Paths.get(STATE, file))) {
                for (String line : Files.readAllLines(Paths.get(STATE, file), StandardCharsets.UTF_8)) {
                    if (line.contains(text)) {
                        return line;
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The last line the upload hosts wrote to uploads.txt. */
    static String lastUpload() throws Exception {
        // Throws if uploads.txt is missing or has no lines, since get(size - 1) then asks for
        // index -1.
        List<String> lines = Files.readAllLines(Paths.get(STATE, "uploads.txt"), StandardCharsets.UTF_8);
        return lines.get(lines.size() - 1);
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
    }

    static String yesterday() {
        // 86 400 000 ms is one day back from now, in the same yyyyMMdd form as today().
        return new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date(System.currentTimeMillis() - 86400000L));
    }

    /** An app on the phone that views the given URL schemes (the store, a browser). */
    static void installed(Activity activity, String packageName, String... schemes) {
        // The component name is built from the package; the filter makes it answer VIEW intents
        // with the given schemes in the default and browsable categories, so resolveActivity and
        // implicit starts find it.
        android.content.ComponentName viewer = new android.content.ComponentName(packageName, packageName + ".Viewer");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        // addActivityIfNotPresent keeps a second call for the same package from adding it twice.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    static Intent nextStarted(Activity activity) {
        // Consumes the next started intent; null means the step started nothing, reported as
        // "nothing started".
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }
}
