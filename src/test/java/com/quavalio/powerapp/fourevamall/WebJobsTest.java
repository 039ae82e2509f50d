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

    private static String yesterday() {
        return new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date(System.currentTimeMillis() - 86400000L));
    }

    /** An app on the phone that views the given URL schemes (the store, a browser). */
    private static void installed(Activity activity, String packageName, String... schemes) {
        android.content.ComponentName viewer = new android.content.ComponentName(packageName, packageName + ".Viewer");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    private static Object nextStartedExtra(Activity activity) {
        return activity.getIntent().getParcelableExtra("bitmap");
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

    // ---- JavaScript bridge and the order pages -------------------------------------------------

    @Test
    public void bridgeAnswersTheUsimCheckFromTheSimAndTheBuild() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();
        PowerappJsBridge bridge = (PowerappJsBridge) shadowOf(main.webView).getJavascriptInterface("android");
        TelephonyManager phone = (TelephonyManager) main.getSystemService(android.content.Context.TELEPHONY_SERVICE);

        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        bridge.powerapp_check_usim();
        assertEquals("javascript:return_powerapp_check_usim('N');", shadowOf(main.webView).getLastEvaluatedJavascript());

        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        ShadowBuild.setTags("release-keys");
        ShadowBuild.setFingerprint("shop/phone/phone:15/AP1/1:user/release-keys");
        bridge.powerapp_check_usim();
        assertEquals("javascript:return_powerapp_check_usim('Y');", shadowOf(main.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void orderPageGetsThePushKeyAndTheCompletedOrderIsReportedWithIt() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date());
        prefs().putString("PREF_ONETIME_RKEY_VALUE", "1001");
        prefs().putString("PREF__ONETIME__RKEY_INPUT_TIME", now);
        ShadowWebView web = shadowOf(main.webView);

        web.getWebViewClient().onPageFinished(main.webView, HOME + "m/order.html");
        assertEquals("javascript:document.form1.powerapp_rkey.value = '1001';", web.getLastEvaluatedJavascript());

        web.getWebViewClient().onPageFinished(main.webView, HOME + "m/order_complete.html?ordernum=202612150001");
        assertEquals("javascript:window.android.processContent(document.getElementById('mk_totalprice').innerHTML,MSLOG_var);",
                web.getLastEvaluatedJavascript());
        ShadowLog.clear();
        ((PowerappJsBridge) web.getJavascriptInterface("android")).processContent("35,000", "mslog1");
        AppDriver.settle();
        assertEquals("conversion price=35,000 order_no=202612150001 rkey=1001 input_time=" + now + " variable=mslog1",
                ShadowLog.getLogsForTag("AnalyticsTracker").get(0).msg);
    }

    // ---- URL rules, payment return, deep links -------------------------------------------------

    @Test
    public void urlRulesOpenScreensAppsOrTheMarket() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();
        android.webkit.WebViewClient client = shadowOf(main.webView).getWebViewClient();
        installed(main, "com.android.vending", "market");
        installed(main, "com.android.browser", "http", "https");
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);

        assertTrue(client.shouldOverrideUrlLoading(main.webView, HOME + "m/app.html"));
        assertEquals("이미 앱이 실행중입니다", ShadowToast.getTextOfLatestToast());
        assertFalse(client.shouldOverrideUrlLoading(main.webView, HOME + "m/product_list.html?xcode=050"));

        String[][] rules = {
            {"powerappad://powerappAD?load_url=http%3A%2F%2Fad.example%2Fsale.html", "http://ad.example/sale.html"},
            {"intent://pay?ord=1#Intent;scheme=ispmobile;package=kvp.jjy.MispAndroid320;end", "market://details?id=kvp.jjy.MispAndroid320"},
            {"intent://card#Intent;scheme=hanaskcard;package=com.hanaskcard.paycla;end", "market://details?id=com.hanaskcard.paycla"},
            {"intent://pay#Intent;scheme=shoppay;package=com.example.shoppay;end", "market://details?id=com.example.shoppay"},
            {"vguardcheck://scan", null},
            {"market://details?id=com.example.shoppay", "market://details?id=com.example.shoppay"},
        };
        for (String[] rule : rules) {
            assertTrue(rule[0], client.shouldOverrideUrlLoading(main.webView, rule[0]));
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(rule[0], rule[1], started == null ? null : started.getDataString());
        }

        shadowOf(main.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));
        client.onLoadResource(main.webView, HOME + "m/board.html?instagram_link=https%3A%2F%2Finstagram.example%2Fp%2F1");
        assertEquals(HOME + "m/board.html?instagram_link=https%3A%2F%2Finstagram.example%2Fp%2F1", nextStarted(main).getDataString());

        assertTrue(client.shouldOverrideUrlLoading(main.webView, HOME + "m/product_detail.html?branduid=7"));
        Activity detail = AppDriver.follow(main);
        assertEquals(PopupWebview.class, detail.getClass());
        assertTrue(AppDriver.visibleTexts(detail.getWindow().getDecorView()).contains("확대보기"));
        assertEquals(HOME + "m/product_detail.html?branduid=7", shadowOf((WebView) detail.findViewById(R.id.common_webview)).getLastLoadedUrl());
        click(detail, R.id.ly_close);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void paymentAppReturnLoadsItsUrlOrTheBasketOnCancel() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();
        String[][] returns = {
            {"mk-sampleshop://card?url=" + Uri.encode(HOME + "m/order_complete.html?ordernum=7"), HOME + "m/order_complete.html?ordernum=7"},
            {"mk-sampleshop://card?approval_key=Cancel3001", HOME + "/m/basket.html"},
            {"mk-sampleshop://card?approval_key=A0001&returl=http://www.sampleshop.example/m/order_result.html?no=7",
                "http://www.sampleshop.example/m/order_result.html?no=7"},
        };
        for (String[] back : returns) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(back[0]));
            assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            main.onNewIntent(intent);
            AppDriver.settle();
            assertEquals(back[1], shadowOf(main.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void deepLinkOpensItsPageWithTheKeywordOnAColdStartAndWhileTheAppRuns() throws Exception {
        String param = Uri.encode(android.util.Base64.encodeToString("keyword=%B0%A1%B9%E6".getBytes("UTF-8"), android.util.Base64.DEFAULT));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fourevamall://open?direct_link=" + Uri.encode("/m/product.html?branduid=7") + "&param=" + param));

        MainActivity main = behindCheck(link);
        assertEquals(HOME + "/m/product.html?branduid=7", shadowOf(main.webView).getLastLoadedUrl());
        assertEquals("PowerApp", shadowOf(main.webView).getLastAdditionalHttpHeaders().get("PowerApp"));

        link = new Intent(Intent.ACTION_VIEW, Uri.parse("fourevamall://open?direct_link=" + Uri.encode("/m/event.html") + "&param=" + param));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, link).setup().get();
        AppDriver.settle();
        main.onNewIntent(nextStarted(intro));
        AppDriver.settle();
        assertEquals(HOME + "/m/event.html?keyword=가방", shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void referrerDeepLinkIsCountedAndGoesIntoTheOrderForm() throws Exception {
        MainActivity main = behindCheck(new Intent(Intent.ACTION_VIEW, Uri.parse("fourevamall://open?direct_link=referrer_summer2026")));

        String counted = null;
        for (int i = 0; i < 100 && counted == null; i++) {
            Thread.sleep(50);
            for (String line : Files.exists(Paths.get(STATE, "adpush.txt")) ? Files.readAllLines(Paths.get(STATE, "adpush.txt")) : new java.util.ArrayList<String>()) {
                counted = line.contains("ref=summer2026") ? line : counted;
            }
        }
        assertEquals("shop_id=sampleshop\tos=ANDROID\tref=summer2026\tgubun=1\tdevice=356938035643809", counted);
        assertEquals(today(), prefs().getString("PREF_REF_INPUT_TIME", ""));

        shadowOf(main.webView).getWebViewClient().onPageFinished(main.webView, HOME + "m/order.html");
        assertEquals("javascript:document.form1.powerapp_install_referrer.value = 'summer2026';", shadowOf(main.webView).getLastEvaluatedJavascript());
    }

    // ---- drawer: barcode, licences, invite, review ---------------------------------------------

    @Test
    public void drawerBarcodeOpensLargeWithTheIdAndLicencesOpenTheirScreen() throws Exception {
        loggedIn();
        MainActivity main = AppDriver.behindExpiryCheck();

        click(main, R.drawable.more);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        assertTrue(main.findViewById(R.id.bacode_btn).isShown());
        click(main, R.id.bacode_btn);
        Activity large = AppDriver.follow(main);
        assertEquals(ResizeBacode.class, large.getClass());
        assertEquals("hong", ((TextView) large.findViewById(R.id.bacode_txt)).getText().toString());
        assertEquals(400, ((Bitmap) nextStartedExtra(large)).getWidth());

        click(main, R.id.open_source_text);
        Activity licences = AppDriver.follow(main);
        assertEquals(OpenSourceActivity.class, licences.getClass());
        assertTrue(((TextView) licences.findViewById(R.id.source_text)).getText().toString().startsWith("Universal Image Loader\n"));
    }

    @Test
    public void memberIdWithHangulGetsNoBarcode() throws Exception {
        loggedIn();
        prefs().putString("PREF_USER_ID", "홍길동");
        MainActivity main = AppDriver.behindExpiryCheck();

        click(main, R.drawable.more);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        assertEquals(View.GONE, main.findViewById(R.id.bacode_btn).getVisibility());
        assertEquals("NO", AppConstants.cache.get(AppConstants.barcodeFlag));
    }

    @Test
    public void inviteSharesTheAppLinkWithTheMembersNameOnceThePageConfirmsTheSession() throws Exception {
        loggedIn();
        MainActivity main = AppDriver.behindExpiryCheck();
        prefs().putString("PREF_USER_NAME", "");

        click(main, R.drawable.more);
        click(main, R.id.btn_invite);
        sessionAnswer(main, "Y");
        Intent share = nextStarted(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("포에버몰 쇼핑몰앱 설치하고 다양한 혜택 받아보세요.\n초대한 친구 홍길동님 아이디:hong\n" + HOME + "m/app.html",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
    }

    @Test
    public void simpleReviewOpensAfterTheSessionCheckOrSendsALoggedOutMemberToLogin() throws Exception {
        loggedIn();
        MainActivity main = AppDriver.behindExpiryCheck();

        click(main, R.drawable.more);
        click(main, R.id.btn_review);
        sessionAnswer(main, "Y");
        assertEquals(HOME + "m/simple_review.html", shadowOf(main.webView).getLastLoadedUrl());

        click(main, R.drawable.more);
        click(main, R.id.btn_review);
        sessionAnswer(main, "N");
        assertEquals("로그인 후 리뷰를 작성할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("N", prefs().getString("PREF_AUTOLOGIN_VALUE", ""));
        assertEquals(HOME + "m/simple_review.html", shadowOf(main.webView).getLastLoadedUrl());
    }

    // ---- event popup and tooltip ----------------------------------------------------------------

    @Test
    public void eventPopupLinksToItsPageAndIsHiddenForTheDayOnlyWhenAskedTo() throws Exception {
        String yesterday = yesterday();
        prefs().putString("PREF_CHECKONEDAY_VALUE", yesterday);
        MainActivity main = AppDriver.behindExpiryCheck();

        android.app.Dialog popup = main.eventDialog;
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.ly_close).performClick();
        assertFalse(popup.isShowing());
        assertEquals(yesterday, prefs().getString("PREF_CHECKONEDAY_VALUE", ""));
        assertEquals(HOME + "m/index.html", shadowOf(main.webView).getLastLoadedUrl());

        main.showDailyPopup();
        popup = main.eventDialog;
        ((android.widget.CheckBox) popup.findViewById(R.id.check_oneday)).setChecked(true);
        popup.findViewById(R.id.btn_popup).performClick();
        assertFalse(popup.isShowing());
        assertEquals(today(), prefs().getString("PREF_CHECKONEDAY_VALUE", ""));
        assertEquals("http://www.sampleshop.example/m/event.html", shadowOf(main.webView).getLastLoadedUrl());
        assertEquals("PowerApp", shadowOf(main.webView).getLastAdditionalHttpHeaders().get("PowerApp"));
        assertNull(main.eventDialog);

        main.showDailyPopup();
        assertNull(main.eventDialog);
    }

    @Test
    public void popupActivityShowsThePopupImageAndItsLinkAnswerLoadsThePageInMain() throws Exception {
        prefs().putString("PREF_CHECKONEDAY_VALUE", yesterday());
        MainActivity main = AppDriver.behindExpiryCheck();
        main.startActivityForResult(new Intent(main, PopupActivity.class), 10000);
        PopupActivity popup = (PopupActivity) AppDriver.follow(main);

        assertEquals(View.VISIBLE, popup.contentLayout.getVisibility());
        assertNotNull(popup.popupImage);
        popup.findViewById(R.id.btn_popup).performClick();
        assertTrue(popup.isFinishing());
        assertEquals(yesterday(), prefs().getString("PREF_CHECKONEDAY_VALUE", ""));

        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        assertEquals("http://www.sampleshop.example/m/event.html", shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void tooltipShowsOnceWhenTheBottomBarIsHiddenAndASwipeOpensTheDrawer() throws Exception {
        MainActivity main = behindCheck(launcher(), "bottom_display", "T");

        assertEquals(View.GONE, main.bottomLayout.getVisibility());
        assertTrue(main.menuDialog.isShowing());
        assertTrue(prefs().getBoolean("PREF_TOOLTIP", false));

        View image = main.menuDialog.findViewById(R.id.tooltip_imageView);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, 100, 0));
        AppDriver.settle();
        frames(main);
        assertFalse(main.menuDialog.isShowing());
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
    }
}
