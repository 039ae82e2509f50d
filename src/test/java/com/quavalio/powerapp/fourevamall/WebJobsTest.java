/*
 * Exercises the web-view side of MainActivity and its companion screens by calling the app's
 * WebViewClient, WebChromeClient and bridge objects directly, since Robolectric's WebView loads
 * nothing. Every test starts from AppDriver.behindExpiryCheck or WebPage.behindCheck, which can
 * change loaded settings before the bottom menu is built. Effects are then checked through
 * shadows: loaded URLs, evaluated JavaScript, started intents, toasts, logs and the stub servers'
 * state files. The gallery provider is registered before each test and AppDriver.restoreStatics
 * runs after each, so static settings changed by one test do not reach the next.
 */
package com.quavalio.powerapp.fourevamall;

import static com.quavalio.powerapp.fourevamall.AppDriver.launcher;
import static com.quavalio.powerapp.fourevamall.AppDriver.prefs;
import static com.quavalio.powerapp.fourevamall.WebPage.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web-view jobs: bottom menu and custom menus, the back key, the shop's popup windows and the
 * web screens (PopupWebview, CommonWebView, BlankActivity), the JavaScript bridge, URL rules,
 * the payment return and deep links. WebView loads nothing here, so the tests act as the page
 * (WebPage): they call the app's WebViewClient, WebChromeClient and bridge objects as it would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    @Before
    public void mediaStore() {
        // Needed by the tests that pick a picture, such as the BlankActivity upload.
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    @After
    public void restore() {
        AppDriver.restoreStatics();
    }

    // ---- bottom menu and back key --------------------------------------------------------------

    @Test
    public void bottomMenuButtonsMoveTheWebViewOrShareThePage() throws Exception {
        // Name/value pairs applied behind the expiry check switch on the optional forward,
        // category, basket, refresh and scrap buttons, so click can find them.
        MainActivity main = behindCheck(launcher(), "use_forward_btn", "true", "use_category_btn", "true",
                "use_basket_btn", "true", "use_refresh_btn", "true", "use_scrap_btn", "true");
        ShadowWebView web = shadowOf(main.webView);

        // With no history, back shows a toast instead of going back; forward must show its own
        // toast too, hence a count of 2.
        click(main, R.drawable.back);
        assertEquals("이동할 페이지가 없습니다.", ShadowToast.getTextOfLatestToast());
        click(main, R.drawable.forword);
        assertEquals(2, ShadowToast.shownToastCount());

        String[][] pages = {{"home", "m/main.html"}, {"my", "m/mypage.html"}, {"category", "m/category.html"}, {"basket", "m/basket.html"}};
        for (String[] page : pages) {
            // The menu buttons carry their drawable's resource id as view id, so looking up the
            // drawable by name finds the button.
            click(main, main.getResources().getIdentifier(page[0], "drawable", main.getPackageName()));
            assertEquals(HOME + page[1], web.getLastLoadedUrl());
        }
        // Two history entries give the web view a page to go back to, so back now calls goBack
        // instead of toasting.
        web.pushEntryToHistory(HOME + "m/index.html");
        web.pushEntryToHistory(HOME + "m/basket.html");
        click(main, R.drawable.back);
        assertEquals(1, web.getGoBackInvocations());
        click(main, R.drawable.refresh);
        assertEquals(1, web.getReloadInvocations());

        click(main, R.drawable.scrap);
        // Scrap shares the current page through a chooser; the wrapped intent carries the page URL
        // as EXTRA_TEXT.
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
        // A popup opened first sits on top, so the first back press must close it rather than
        // navigate.
        WebView popup = openWindow(main, main.webView);

        back(main);
        // Closing goes through javascript:window.close(), so engineCloses plays the engine's
        // onCloseWindow before the state is checked.
        engineCloses(popup);
        assertFalse(main.firstPopupOpen);
        assertEquals(View.VISIBLE, main.webView.getVisibility());

        // more opens the right-hand drawer; the next back closes it before history is touched.
        click(main, R.drawable.more);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        back(main);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));

        // With two history entries this press gives exactly one goBack; after it nothing is
        // behind, so the next press only warns and the one after finishes the activity.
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

        // The first window hides the main web view and becomes child 0 of the container.
        WebView first = openWindow(main, main.webView);
        assertEquals(View.GONE, main.webView.getVisibility());
        assertEquals(first, windows.getChildAt(0));
        // When its page finishes, the app injects a script that rewrites the page's anchors to
        // call window.Android.closeWindow(); the check is a substring of that script.
        shadowOf(first).getWebViewClient().onPageFinished(first, HOME + "m/coupon.html");
        assertTrue(shadowOf(first).getLastEvaluatedJavascript().contains("aTagArr[i].href=\"javascript:window.Android.closeWindow();\""));

        shadowOf(first).getWebViewClient().onPageStarted(first, "intent://pay#Intent;scheme=shoppay;package=com.example.shoppay;end", null);
        assertEquals("com.example.shoppay", nextStarted(main).getPackage());

        // A window opened from the first popup stacks as child 1 and sets secondPopupOpen.
        WebView second = openWindow(main, first);
        assertTrue(main.secondPopupOpen);
        assertEquals(second, windows.getChildAt(1));
        // A tel: link in a popup starts an activity with the same URI.
        shadowOf(second).getWebViewClient().onPageStarted(second, "tel:0212345678", null);
        assertEquals("tel:0212345678", nextStarted(main).getDataString());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, first.getSettings().getMixedContentMode());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, second.getSettings().getMixedContentMode());

        ((PowerappJsBridge) shadowOf(second).getJavascriptInterface("Android")).closeWindow();
        AppDriver.settle();
        engineCloses(second);
        // Closing the top window removes only it: the first popup stays open and the main web view
        // stays hidden until that one closes too.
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

    @Test
    public void simpleJoinOpensCommonWebViewWhichLoadsItsPageAndClosesOnX() throws Exception {
        MainActivity main = behindCheck(launcher(), "use_simple_join", "YES");
        shadowOf(main.webView).pushEntryToHistory(HOME + "m/index.html");
        shadowOf(main.webView).pushEntryToHistory(HOME + "m/login.html");

        // The registration link is consumed, and the main page steps back one entry before
        // CommonWebView starts.
        assertTrue(shadowOf(main.webView).getWebViewClient().shouldOverrideUrlLoading(main.webView, "powerapp://powerappReg"));
        assertEquals(1, shadowOf(main.webView).getGoBackInvocations());
        Activity join = AppDriver.follow(main);
        assertEquals(CommonWebView.class, join.getClass());
        assertEquals("회원가입", ((TextView) join.findViewById(R.id.text_top)).getText().toString());
        WebView page = join.findViewById(R.id.common_webview);
        assertEquals(HOME + "m/powerapp_join.html", shadowOf(page).getLastLoadedUrl());
        // Inside CommonWebView ordinary shop URLs are overridden and loaded into the same view.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, HOME + "m/join_form.html"));
        assertEquals(HOME + "m/join_form.html", shadowOf(page).getLastLoadedUrl());
        click(join, R.id.btn_close);
        assertTrue(join.isFinishing());
    }

    // ---- custom menus and BlankActivity ------------------------------------------------------

    @Test
    public void customMenusFromTheSettingsShowDownloadedIconsAndOpenTheirPageOrBlankActivityForBaro() throws Exception {
        // With the default settings the three custom menu icons are downloaded into the files
        // directory; a non-zero length shows each one arrived.
        MainActivity main = behindCheck(launcher());
        for (int i = 1; i <= 3; i++) {
            assertTrue(new File(main.getFilesDir(), "powerapp_custom_menu_" + i + ".png").length() > 0);
        }

        click(main, R.drawable.custom_1);
        assertEquals(HOME + "/m/event.html", shadowOf(main.webView).getLastLoadedUrl());
        click(main, R.drawable.custom_2);
        BlankActivity blank = (BlankActivity) AppDriver.follow(main);
        // The return parameter is the page last loaded in the main web view, Uri-encoded.
        assertEquals(HOME + "/m/baro.html?return=" + Uri.encode(HOME + "/m/event.html"), shadowOf(blank.webView).getLastLoadedUrl());

        // The listener does nothing; getResult later tells whether the dialog's OK confirmed the
        // alert.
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

    // ---- JavaScript bridge and the order pages -------------------------------------------------

    @Test
    public void bridgeAnswersTheUsimCheckFromTheSimAndTheBuild() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();
        PowerappJsBridge bridge = (PowerappJsBridge) shadowOf(main.webView).getJavascriptInterface("android");
        TelephonyManager phone = (TelephonyManager) main.getSystemService(android.content.Context.TELEPHONY_SERVICE);

        // With no SIM the check answers N.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        bridge.powerapp_check_usim();
        assertEquals("javascript:return_powerapp_check_usim('N');", shadowOf(main.webView).getLastEvaluatedJavascript());

        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        // A ready SIM together with release tags and a release fingerprint is the setup under
        // which Y is expected.
        ShadowBuild.setTags("release-keys");
        ShadowBuild.setFingerprint("shop/phone/phone:15/AP1/1:user/release-keys");
        bridge.powerapp_check_usim();
        assertEquals("javascript:return_powerapp_check_usim('Y');", shadowOf(main.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void orderPageGetsThePushKeyAndTheCompletedOrderIsReportedWithIt() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();
        // The current moment is kept so the test can check the input time is echoed unchanged in
        // the conversion log.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date());
        prefs().putString("PREF_ONETIME_RKEY_VALUE", "1001");
        prefs().putString("PREF__ONETIME__RKEY_INPUT_TIME", now);
        ShadowWebView web = shadowOf(main.webView);

        // On the order page the stored key is written into form1's powerapp_rkey field.
        web.getWebViewClient().onPageFinished(main.webView, HOME + "m/order.html");
        assertEquals("javascript:document.form1.powerapp_rkey.value = '1001';", web.getLastEvaluatedJavascript());

        // On order_complete the app asks the page to report the total price and MSLOG_var through
        // processContent; the ordernum from this URL is reused in the report.
        web.getWebViewClient().onPageFinished(main.webView, HOME + "m/order_complete.html?ordernum=202612150001");
        assertEquals("javascript:window.android.processContent(document.getElementById('mk_totalprice').innerHTML,MSLOG_var);",
                web.getLastEvaluatedJavascript());
        // Clearing the log makes get(0) the line produced by processContent.
        ShadowLog.clear();
        ((PowerappJsBridge) web.getJavascriptInterface("android")).processContent("35,000", "mslog1");
        AppDriver.settle();
        // The tracker line combines the bridge arguments, the order number from the completion URL
        // and both stored push-key prefs.
        assertEquals("conversion price=35,000 order_no=202612150001 rkey=1001 input_time=" + now + " variable=mslog1",
                ShadowLog.getLogsForTag("AnalyticsTracker").get(0).msg);
    }

    // ---- URL rules, payment return, deep links -------------------------------------------------

    @Test
    public void urlRulesOpenScreensAppsOrTheMarket() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();
        android.webkit.WebViewClient client = shadowOf(main.webView).getWebViewClient();
        // Store and browser viewers are registered, and checkActivities makes startActivity throw
        // for intents nothing resolves, so each rule below must start an activity that exists.
        installed(main, "com.android.vending", "market");
        installed(main, "com.android.browser", "http", "https");
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);

        // A link to the app's own page is consumed with a toast; an ordinary shop page returns
        // false and loads in place.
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

        // An SRC_ANCHOR_TYPE hit test makes the resource load look like a tapped link; with an
        // instagram_link parameter the whole URL is opened outside the app.
        shadowOf(main.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));
        client.onLoadResource(main.webView, HOME + "m/board.html?instagram_link=https%3A%2F%2Finstagram.example%2Fp%2F1");
        assertEquals(HOME + "m/board.html?instagram_link=https%3A%2F%2Finstagram.example%2Fp%2F1", nextStarted(main).getDataString());

        // product_detail pages open in PopupWebview with a zoom label and the same URL; ly_close
        // finishes it.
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
        // A url= return is loaded as given, a cancelling approval_key leads to the basket, and a
        // returl is loaded whether it is http or https.
        String[][] returns = {
            {"mk-sampleshop://card?url=" + Uri.encode(HOME + "m/order_complete.html?ordernum=7"), HOME + "m/order_complete.html?ordernum=7"},
            {"mk-sampleshop://card?approval_key=Cancel3001", HOME + "/m/basket.html"},
            {"mk-sampleshop://card?approval_key=A0001&returl=http://www.sampleshop.example/m/order_result.html?no=7",
                "http://www.sampleshop.example/m/order_result.html?no=7"},
            {"mk-sampleshop://card?approval_key=A0002&returl=https://www.sampleshop.example/m/order_result.html?no=8",
                "https://www.sampleshop.example/m/order_result.html?no=8"},
        };
        for (String[] back : returns) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(back[0]));
            // The resolve check proves the manifest routes the mk-sampleshop scheme to
            // MainActivity before onNewIntent is called directly.
            assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            main.onNewIntent(intent);
            AppDriver.settle();
            assertEquals(back[1], shadowOf(main.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void deepLinkOpensItsPageWithTheKeywordOnAColdStartAndWhileTheAppRuns() throws Exception {
        // param is the Base64 of a keyword query, Uri-encoded; the keyword's percent-encoded bytes
        // must come out decoded in the loaded URL.
        String param = Uri.encode(android.util.Base64.encodeToString("keyword=%B0%A1%B9%E6".getBytes("UTF-8"), android.util.Base64.DEFAULT));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fourevamall://open?direct_link=" + Uri.encode("/m/product.html?branduid=7") + "&param=" + param));

        // On a cold start the direct_link path is joined to HOME and loaded with a PowerApp
        // header.
        MainActivity main = behindCheck(link);
        assertEquals(HOME + "/m/product.html?branduid=7", shadowOf(main.webView).getLastLoadedUrl());
        assertEquals("PowerApp", shadowOf(main.webView).getLastAdditionalHttpHeaders().get("PowerApp"));

        link = new Intent(Intent.ACTION_VIEW, Uri.parse("fourevamall://open?direct_link=" + Uri.encode("/m/event.html") + "&param=" + param));
        // While the app runs, the link enters through IntroActivity, which starts an intent;
        // handing that intent to onNewIntent plays the system delivering it to the running
        // MainActivity.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, link).setup().get();
        AppDriver.settle();
        main.onNewIntent(nextStarted(intro));
        AppDriver.settle();
        assertEquals(HOME + "/m/event.html?keyword=가방", shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void referrerDeepLinkIsCountedAndGoesIntoTheOrderForm() throws Exception {
        // A direct_link of the form referrer_<code> carries a referrer code instead of a path.
        MainActivity main = behindCheck(new Intent(Intent.ACTION_VIEW, Uri.parse("fourevamall://open?direct_link=referrer_summer2026")));

        // stateLine waits for the stub's adpush.txt, written from another thread, to show the
        // referral.
        assertEquals("shop_id=sampleshop\tos=ANDROID\tref=summer2026\tgubun=1\tdevice=356938035643809",
                stateLine("adpush.txt", "ref=summer2026"));
        // The referral date is stored as today in yyyyMMdd form.
        assertEquals(today(), prefs().getString("PREF_REF_INPUT_TIME", ""));

        // The order page gets the referrer code in form1's powerapp_install_referrer field.
        shadowOf(main.webView).getWebViewClient().onPageFinished(main.webView, HOME + "m/order.html");
        assertEquals("javascript:document.form1.powerapp_install_referrer.value = 'summer2026';", shadowOf(main.webView).getLastEvaluatedJavascript());
    }
}
