package com.quavalio.powerapp.fourevamall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.PrefStore;
import com.quavalio.powerapp.fourevamall.util.TooltipData;
import com.quavalio.powerapp.fourevamall.util.TooltipManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web-view jobs: bottom menu and drawer actions, the shop's popup windows, image uploads, the
 * JavaScript bridge, URL rules and deep links, and the smaller screens (barcode, event popup,
 * invite, review, tooltip, licences). WebView loads nothing here, so the tests act as the page:
 * they call the app's WebViewClient, WebChromeClient and bridge objects as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    private static final String HOME = AppConstants.homeUrl;
    private static final String STATE = System.getProperty("stubs.state", "target/stubs-state");
    private static final String GALLERY_PICTURE = "content://gallery.test/images/1";

    @After
    public void restore() {
        AppConstants.homeUrl = HOME;
        for (int i = 0; i < 3; i++) {
            TooltipManager.getInstance().setTooltip(i, null);
        }
        AppState.getInstance().setMenu(null);
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The gallery: one picture, as MediaStore answers for it (orientation and file path). */
    public static class Gallery extends ContentProvider {
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] {"orientation", "_data"});
            cursor.addRow(projection != null ? new Object[] {0} : new Object[] {0, picture.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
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

    private static PrefStore prefs() {
        return new PrefStore(RuntimeEnvironment.getApplication());
    }

    /** The prefs the login job leaves: member hong, auto-login on. */
    private static void loggedIn() {
        prefs().putString("PREF_USER_ID", "hong");
        prefs().putString("PREF_AUTOLOGIN_VALUE", "Y");
    }

    private static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * AppDriver.behindExpiryCheck() from the given start intent, with loaded settings changed
     * (name, value, …) behind the check, before the bottom menu is built from them.
     */
    private static MainActivity behindCheck(Intent start, String... settings) throws Exception {
        return behindCheck(start, () -> {
            for (int i = 0; i < settings.length; i += 2) {
                AppConstants.cache.put(settings[i], settings[i + 1]);
            }
        });
    }

    /** AppDriver.behindExpiryCheck() from the given start intent; settingsChange runs behind the check. */
    private static MainActivity behindCheck(Intent start, Runnable settingsChange) throws Exception {
        AppDriver.grantManifestPermissions();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, start).setup().get();
        AppDriver.settle();
        MainActivity main = (MainActivity) AppDriver.follow(intro);
        AppDriver.shownDialog().dismiss();
        settingsChange.run();
        LoginUrlHandler handler = new LoginUrlHandler(main);
        handler.sendEmptyMessage(1000);
        new com.quavalio.powerapp.fourevamall.util.BackPressDialog(main, handler).execute();
        AppDriver.settle();
        return main;
    }

    /** Runs display frames for a second: the drawer slides only as it is drawn. */
    private static void frames(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
        AppDriver.settle();
    }

    private static void click(Activity activity, int id) throws Exception {
        assertTrue(activity.findViewById(id).performClick());
        AppDriver.settle();
        frames(activity);
    }

    private static void back(MainActivity main) throws Exception {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppDriver.settle();
        frames(main);
    }

    /** The page answers the app's javascript:checkSession() with alert("Y") or alert("N"). */
    private static void sessionAnswer(MainActivity main, String answer) throws Exception {
        assertEquals("javascript:checkSession();", shadowOf(main.webView).getLastEvaluatedJavascript());
        shadowOf(main.webView).getWebChromeClient().onJsAlert(main.webView, main.webView.getUrl(), answer, new JsResult(r -> { }));
        AppDriver.settle();
        frames(main);
    }

    /** The page opens a window (window.open) from the given web view; returns the new window. */
    private static WebView openWindow(MainActivity main, WebView opener) throws Exception {
        WebView.WebViewTransport transport = opener.new WebViewTransport();
        Message created = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(opener).getWebChromeClient().onCreateWindow(opener, false, true, created));
        AppDriver.settle();
        return transport.getWebView();
    }

    /** WebView runs the window.close() the app evaluated in this window: its chrome client hears of it. */
    private static void engineCloses(WebView window) throws Exception {
        assertEquals("javascript:window.close();", shadowOf(window).getLastEvaluatedJavascript());
        shadowOf(window).getWebChromeClient().onCloseWindow(window);
        AppDriver.settle();
    }

    /** The gallery answers the app's pick request with its picture. */
    private static void pickPicture(Activity activity, int requestCode) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        Gallery.picture = picture;
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");

        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(GALLERY_PICTURE)));
        AppDriver.settle();
    }

    /** The last line the upload hosts wrote to uploads.txt. */
    private static String lastUpload() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(STATE, "uploads.txt"), StandardCharsets.UTF_8);
        return lines.get(lines.size() - 1);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
    }

    private static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    // ---- bottom menu and back key --------------------------------------------------------------

    @Test
    public void bottomMenuButtonsMoveTheWebViewOrShareThePage() throws Exception {
        MainActivity main = behindCheck(launcher(), "use_forward_btn", "true", "use_category_btn", "true",
                "use_basket_btn", "true", "use_refresh_btn", "true", "use_scrap_btn", "true");
        ShadowWebView web = shadowOf(main.webView);

        click(main, R.drawable.back);
        assertEquals("이동할 페이지가 없습니다.", ShadowToast.getTextOfLatestToast());
        click(main, R.drawable.forword);
        assertEquals(2, ShadowToast.shownToastCount());

        String[][] pages = {{"home", "m/main.html"}, {"my", "m/mypage.html"}, {"category", "m/category.html"}, {"basket", "m/basket.html"}};
        for (String[] page : pages) {
            click(main, main.getResources().getIdentifier(page[0], "drawable", main.getPackageName()));
            assertEquals(HOME + page[1], web.getLastLoadedUrl());
        }
        web.pushEntryToHistory(HOME + "m/index.html");
        web.pushEntryToHistory(HOME + "m/basket.html");
        click(main, R.drawable.back);
        assertEquals(1, web.getGoBackInvocations());
        click(main, R.drawable.refresh);
        assertEquals(1, web.getReloadInvocations());

        click(main, R.drawable.scrap);
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("페이지 공유하기", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.webView.getUrl(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backKeyClosesThePopupWindowThenTheDrawerThenGoesBackThenExitsOnASecondPress() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();
        shadowOf(main.webView).pushEntryToHistory(HOME + "m/index.html");
        shadowOf(main.webView).pushEntryToHistory(HOME + "m/main.html");
        WebView popup = openWindow(main, main.webView);

        back(main);
        engineCloses(popup);
        assertFalse(main.firstPopupOpen);
        assertEquals(View.VISIBLE, main.webView.getVisibility());

        click(main, R.drawable.more);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        back(main);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));

        back(main);
        assertEquals(1, shadowOf(main.webView).getGoBackInvocations());
        back(main);
        assertEquals("'뒤로'버튼을한번더누르시면종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    // ---- popup windows -------------------------------------------------------------------------

    @Test
    public void shopPopupWindowsStackOverThePageAndCloseThroughTheBridge() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();
        ViewGroup windows = main.findViewById(R.id.fl_activity_child_container);

        WebView first = openWindow(main, main.webView);
        assertEquals(View.GONE, main.webView.getVisibility());
        assertEquals(first, windows.getChildAt(0));
        shadowOf(first).getWebViewClient().onPageFinished(first, HOME + "m/coupon.html");
        assertTrue(shadowOf(first).getLastEvaluatedJavascript().contains("aTagArr[i].href=\"javascript:window.Android.closeWindow();\""));

        WebView second = openWindow(main, first);
        assertTrue(main.secondPopupOpen);
        assertEquals(second, windows.getChildAt(1));

        ((PowerappJsBridge) shadowOf(second).getJavascriptInterface("Android")).closeWindow();
        AppDriver.settle();
        engineCloses(second);
        assertFalse(main.secondPopupOpen);
        assertTrue(main.firstPopupOpen);
        assertEquals(1, windows.getChildCount());

        ((PowerappJsBridge) shadowOf(first).getJavascriptInterface("Android")).closeWindow();
        AppDriver.settle();
        engineCloses(first);
        assertFalse(main.firstPopupOpen);
        assertEquals(0, windows.getChildCount());
        assertEquals(View.VISIBLE, main.webView.getVisibility());
    }

    // ---- custom menus and BlankActivity ------------------------------------------------------

    @Test
    public void customMenusOpenTheirPageOrBlankActivityForBaroWhosePageUploadsAndFinishes() throws Exception {
        MainActivity main = behindCheck(launcher(), () -> {
            String[] links = {"event.html", "baro.html"};
            for (int i = 0; i < links.length; i++) {
                TooltipData menu = TooltipManager.getInstance().createTooltip();
                menu.linkUrl = links[i];
                TooltipManager.getInstance().setTooltip(i, menu);
                AppState.getInstance().getExtras().put("\"custom_menu_" + (i + 1) + "_path\"", 100000 + i);
            }
        });

        click(main, R.drawable.custom_1);
        assertEquals(HOME + "/m/event.html", shadowOf(main.webView).getLastLoadedUrl());
        click(main, R.drawable.custom_2);
        BlankActivity blank = (BlankActivity) AppDriver.follow(main);
        assertEquals(HOME + "/m/baro.html?return=" + Uri.encode(HOME + "/m/event.html"), shadowOf(blank.webView).getLastLoadedUrl());

        JsResult alert = new JsResult(r -> { });
        shadowOf(blank.webView).getWebChromeClient().onJsAlert(blank.webView, null, "사진을 골라 주세요", alert);
        AlertDialog dialog = (AlertDialog) AppDriver.shownDialog();
        assertEquals("사진을 골라 주세요", AppDriver.visibleTexts(dialog.getWindow().getDecorView()).get(0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertTrue(alert.getResult());

        Object bridge = shadowOf(blank.webView).getJavascriptInterface("android");
        ((BlankJsInterface) bridge).barotalkUpload("www.sampleshop.example%2Fm%2Fbaro%2Fupload.html", "face", "member", "k77", "hong", "3");
        pickPicture(blank, 10002);
        String stored = lastUpload().replaceFirst("^stored=([^\t]*).*", "$1");
        assertTrue(lastUpload().endsWith("fileobj_name=face\tmode=member\tauth_code=k77\tuser_no=hong\tno=3"));
        assertEquals("javascript:barotalkCallBackMessage(\"" + stored + "\");", shadowOf(blank.webView).getLastLoadedUrl());

        ((BlankJsInterface) bridge).Finish();
        assertTrue(blank.isFinishing());
    }

    // ---- image upload --------------------------------------------------------------------------

    @Test
    public void pageUploadSendsThePickedPictureToTheBoardHostAndHandsItsStoredNameToThePage() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();
        shadowOf(main.webView).getWebViewClient().shouldOverrideUrlLoading(main.webView,
                "powerapp://powerappUpload?host=boardupload.shop-platform.example&code=review&img_maxwidth=640&type=img");
        pickPicture(main, 10002);

        String line = lastUpload();
        assertTrue(line, line.endsWith("host=boardupload.shop-platform.example\tcode=review\timg_maxwidth=640\ttype=img"));
        String stored = line.replaceFirst("^stored=([^\t]*)\tfile_name=([^\t]*).*", "\"$1\",\"$2\"");
        assertEquals("javascript:return_app_path(" + stored + ")", shadowOf(main.webView).getLastEvaluatedJavascript());
        byte[] sent = Files.readAllBytes(Paths.get(STATE, "uploads", line.replaceFirst("^stored=([^\t]*).*", "$1")));
        assertEquals(0xFF, sent[0] & 0xFF);
        assertEquals(0xD8, sent[1] & 0xFF);
    }

    @Test
    public void barotalkUploadSendsItsFieldsAndPassesTheServersTextToThePageOrToastsWhenTheHostIsDown() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();
        PowerappJsBridge bridge = (PowerappJsBridge) shadowOf(main.webView).getJavascriptInterface("android");

        bridge.barotalkUpload("www.sampleshop.example%2Fm%2Fbaro%2Fupload.html", "talk1", "chat", "a9", "hong", "12");
        pickPicture(main, 10002);
        assertTrue(lastUpload().endsWith("fileobj_name=talk1\tmode=chat\tauth_code=a9\tuser_no=hong\tno=12"));
        String stored = lastUpload().replaceFirst("^stored=([^\t]*).*", "$1");
        assertEquals("javascript:barotalkCallBackMessage(\"" + stored + "\");", shadowOf(main.webView).getLastLoadedUrl());
        assertNull(main.pickState);

        bridge.barotalkUpload("nowhere.example%2Fbaro%2Fupload.html", "talk2", "chat", "a9", "hong", "13");
        pickPicture(main, 10002);
        assertEquals("업로드 실패 하였습니다. 잠시 후 재시도 부탁 드립니다.", ShadowToast.getTextOfLatestToast());
        assertNull(main.pickState);
    }

    @Test
    public void fileChoosersOfTheChromeClientsHandThePickedFileToThePage() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();
        Uri picked = Uri.parse(GALLERY_PICTURE);
        Object[] got = new Object[2];

        shadowOf(main.webView).getWebChromeClient().onShowFileChooser(main.webView, uris -> got[0] = uris, null);
        IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10004, chooser.requestCode);
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, ((Uri[]) got[0])[0]);

        ((MainChromeClient) shadowOf(main.webView).getWebChromeClient()).openFileChooser(uri -> got[1] = uri, "image/*");
        chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10001, chooser.requestCode);
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(got[1]);
    }
}
