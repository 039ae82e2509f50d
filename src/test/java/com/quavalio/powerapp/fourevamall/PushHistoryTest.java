/*
 * Robolectric tests for the push history screen: pushes go in through GCMIntentService.onMessage
 * as they would arrive, and the screen is opened from the main screen as a user opens it. Every
 * test follows the same order: main() first, then receive for each push, then
 * openFromBottomButton, because the list is read when the screen opens; to see a change, a test
 * closes the screen and opens it again. Rows are checked as the text a user sees, through rows().
 * Settings, pushes and claims are kept in state outside the test, and resetAppState puts back the
 * statics the screen and AppDriver change.
 */
package com.quavalio.powerapp.fourevamall;

import static com.quavalio.powerapp.fourevamall.AppDriver.setting;
import static com.quavalio.powerapp.fourevamall.AppDriver.lastRequest;
import static com.quavalio.powerapp.fourevamall.AppDriver.tap;
import static com.quavalio.powerapp.fourevamall.AppDriver.scrollToEnd;
import static com.quavalio.powerapp.fourevamall.WebPage.installed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavalio.powerapp.fourevamall.database.LocalPushBuilder;
import com.quavalio.powerapp.fourevamall.database.LocalPushDao;
import com.quavalio.powerapp.fourevamall.database.LocalPushInfo;
import com.quavalio.powerapp.fourevamall.database.PushHistoryDao;
import com.quavalio.powerapp.fourevamall.database.PushMessage2;
import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.PrefStore;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10, 8, 16 and 26: the push history screen, its benefit claim, sharing and location map. */
@RunWith(RobolectricTestRunner.class)
public class PushHistoryTest {

    /**
     * The image URL passed as a push's url extra; the tests expect its row to record a size of 300
     * by 400.
     */
    private static final String IMG = "http://www.sampleshop.example/shopimages/sampleshop/powerapp_popup.png";

    /**
     * Read when JUnit creates the instance for each test, so resetAppState can put back the value
     * that was there before the test.
     */
    private final boolean analyticsSessionBefore = AppConstants.testEnabled;

    @After
    public void resetAppState() {
        AppDriver.restoreStatics();
        // appContext is a static on the activity and would otherwise still hold the last test's
        // screen.
        PushHistoryActivity.appContext = null;
        AppConstants.testEnabled = analyticsSessionBefore;
    }

    /** A push as GCM delivers it: title and message EUC-KR URL-encoded (job 7a). */
    private static void receive(String title, String message, String img, String key, String loadUrl, String ctp) throws Exception {
        // Title and message are URL-encoded as EUC-KR, as the service expects; key has the form
        // "1001|makepowerapp", and ctp is "Y" or "N".
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", AppConstants.senderId).putExtra("type", "powerapp")
                .putExtra("message", URLEncoder.encode(message, "EUC-KR")).putExtra("title", URLEncoder.encode(title, "EUC-KR"))
                .putExtra("url", img).putExtra("key", key).putExtra("load_url", loadUrl).putExtra("ctp", ctp);
        // The service is created and onMessage is called directly, so the push is stored by the
        // time receive returns.
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, push).create().get();
        service.onMessage(service, push);
    }

    /** This phone's IMEI: the push servers count a benefit claim once per member and per phone. */
    private static void onPhone(String imei) {
        Context app = RuntimeEnvironment.getApplication();
        // The IMEI is set on the shadow TelephonyManager; the claims file shows it sent as uuid.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
    }

    /** The main screen behind the expiry check, logged in as the member when one is given. */
    private static MainActivity main(String memberId) throws Exception {
        // A null id leaves the app logged out.
        if (memberId != null) {
            AppDriver.loggedIn(memberId);
        }
        MainActivity main = AppDriver.behindExpiryCheck();
        // the user waits for the splash to fade into the bottom bar, and closes what it shows then
        for (int i = 0; i < 100 && main.findViewById(R.drawable.push) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Every dialog shown on the way is closed, so a later shownDialog can only be one the test
        // itself caused.
        while (AppDriver.shownDialog() != null) {
            AppDriver.shownDialog().dismiss();
        }
        return main;
    }

    /** The bottom bar's push button, as a user taps it. */
    private static PushHistoryActivity openFromBottomButton(MainActivity main) throws Exception {
        // The button's id is R.drawable.push, as the main screen sets it.
        main.findViewById(R.drawable.push).performClick();
        AppDriver.settle();
        return (PushHistoryActivity) AppDriver.follow(main);
    }

    /** Each row as shown: title, message and its visible buttons. */
    private static List<String> rows(PushHistoryActivity h) {
        // Row views are built fresh, so rows reflect the adapter's data at the moment of the call.
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < h.adapter.getCount(); i++) {
            View row = row(h, i);
            List<String> shown = AppDriver.visibleTexts(row);
            // The date is removed because it depends on when the push arrived, which would make
            // the expected lists change with the clock.
            shown.remove(((TextView) row.findViewById(R.id.tv_date)).getText().toString());
            // The share button's glyph is replaced by the word 공유 so expected rows read as plain
            // text.
            out.add(String.join(" ", shown).replace("\uf1e0", "공유"));
        }
        return out;
    }

    private static View row(PushHistoryActivity h, int position) {
        // A null convertView makes the adapter build a new view with its current state and
        // listeners; tapInRow therefore always acts on up-to-date buttons.
        return h.adapter.getView(position, null, (ListView) h.findViewById(R.id.lv_list));
    }

    private static void tapInRow(PushHistoryActivity h, int position, int id) throws Exception {
        row(h, position).findViewById(id).performClick();
        AppDriver.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        // The dialog's visible texts as a list's toString, e.g. "[message, OK]".
        return AppDriver.visibleTexts(AppDriver.shownDialog().getWindow().getDecorView()).toString();
    }

    /** A localPushHistory row, in the table LocalPushDao opens. */
    private static void storeLocation(Context context, LocalPushInfo info) {
        // Opening and closing the dao first creates the database file and table, since
        // OPEN_READWRITE below does not create a missing database.
        new LocalPushDao(context).open().close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("localPushDB").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues v = new ContentValues();
        v.put("pushId", info.pushId);
        v.put("latitude", info.latitude);
        v.put("longitude", info.longitude);
        v.put("directUrl", info.directUrl);
        v.put("description", info.description);
        v.put("imageUrl", info.imageUrl);
        // The row is keyed by pushId, so the history row with that _id gets the map button.
        db.insert("localPushHistory", null, v);
        db.close();
    }

    private static List<String> sharePopup(PushHistoryActivity h) throws Exception {
        tapInRow(h, 0, R.id.pushHistoryActivity_rowTvShare);
        // The popup is taken from the application's latest popup window, since the share button
        // does not start an activity.
        return AppDriver.visibleTexts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    private static List<Integer> imageViews(View row) {
        // Always [small view, full width view], so a test can compare both visibilities in one
        // assertion.
        return Arrays.asList(row.findViewById(R.id.small_pushimg).getVisibility(), row.findViewById(R.id.pushimg).getVisibility());
    }

    // ---- the jobs, from where a user starts them -------------------------------------------

    @Test
    public void bottomPushButtonListsPushesNewestFirstWithEachKeysBenefit() throws Exception {
        MainActivity main = main(null);
        onPhone("356938035640001");
        // The 1001 push also carries a link, so it gets both benefit and direct buttons.
        receive("적립금 알림", "오늘만 적립금", "", "1001|makepowerapp", "event.html", "N");
        receive("세일 안내", "주말 세일", IMG, "1003|makepowerapp", "", "N");
        // Each received push raises the badge count by one.
        assertEquals(2, new PrefStore(main).getInt("PREF_BADGE_COUNT", 0));

        PushHistoryActivity h = openFromBottomButton(main);

        // The list of benefits is asked for with the number before "|" of each stored key, in the
        // order received.
        assertTrue(lastRequest("GET_PUSH_BENEFIT_LIST").contains("push_list=1001,1003"));
        // Newest first; only the 1001 push shows a benefit, and only a push with a load_url gets
        // the direct button.
        assertEquals(Arrays.asList("세일 안내 공유 주말 세일", "적립금 알림 공유 오늘만 적립금 혜택 받기 바로 가기"), rows(h));
        // -1 as default tells a stored 0 apart from a missing value: opening the screen writes 0.
        assertEquals(0, new PrefStore(main).getInt("PREF_BADGE_COUNT", -1));
        assertEquals(View.GONE, h.findViewById(R.id.activityPushHistory_tvEmptyMessage).getVisibility());
        // the 300 px wide image shows in the small view
        assertEquals(View.VISIBLE, row(h, 0).findViewById(R.id.small_pushimg).getVisibility());
        assertEquals(View.GONE, row(h, 0).findViewById(R.id.pushimg).getVisibility());
    }

    @Test
    public void drawerPushButtonWithNoPushesSaysSoAndEditHasNothingToEdit() throws Exception {
        MainActivity main = main(null);
        // The drawer button opens the history screen for a result, unlike the bottom bar button.
        tap(main, R.drawable.more);
        tap(main, R.id.btn_push);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PushHistoryActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built from the recorded intent, since a started activity is not created on
        // its own here.
        PushHistoryActivity h = Robolectric.buildActivity(PushHistoryActivity.class, started).setup().get();
        AppDriver.settle();

        assertEquals(View.VISIBLE, h.findViewById(R.id.activityPushHistory_tvEmptyMessage).getVisibility());
        tap(h, R.id.pushHistoryActivity_tvEdit);
        assertEquals("편집할 알림이 없습니다.", ShadowToast.getTextOfLatestToast());
        // Edit mode is not entered when there is nothing to edit, so the edit button stays.
        assertEquals(View.VISIBLE, h.findViewById(R.id.pushHistoryActivity_tvEdit).getVisibility());
    }

    @Test
    public void editModeSelectsOneOrAllDeletesTheSelectedAndCloses() throws Exception {
        MainActivity main = main(null);
        receive("하나", "1", "", "1003|makepowerapp", "", "N");
        receive("둘", "2", "", "1003|makepowerapp", "", "N");
        receive("셋", "3", "", "1003|makepowerapp", "", "N");
        PushHistoryActivity h = openFromBottomButton(main);

        tap(h, R.id.pushHistoryActivity_tvEdit);
        // Edit mode puts a check box on each row.
        assertEquals(View.VISIBLE, row(h, 0).findViewById(R.id.pushHistoryActivity_rowTvCheck).getVisibility());
        tapInRow(h, 0, R.id.pushHistoryActivity_rowTvCheck);
        tap(h, R.id.pushHistoryActivity_tvComplete);
        assertEquals(View.GONE, row(h, 0).findViewById(R.id.pushHistoryActivity_rowTvCheck).getVisibility());
        assertEquals(View.VISIBLE, h.findViewById(R.id.pushHistoryActivity_tvEdit).getVisibility());
        tap(h, R.id.pushHistoryActivity_tvEdit);
        tap(h, R.id.pushHistoryActivity_tvDelete); // done cleared the selection
        assertEquals("삭제할 알림을 선택해 주세요.", ShadowToast.getTextOfLatestToast());

        // Row 1 is the middle push, 둘, because rows are newest first.
        tapInRow(h, 1, R.id.pushHistoryActivity_rowTvCheck);
        tap(h, R.id.pushHistoryActivity_tvDelete);
        assertEquals("1개의 알림을 삭제했습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("셋 공유 3", "하나 공유 1"), rows(h));
        assertEquals(View.VISIBLE, h.findViewById(R.id.pushHistoryActivity_tvEdit).getVisibility());
        // After a delete the screen leaves edit mode: edit shows and delete hides.
        assertEquals(View.GONE, h.findViewById(R.id.pushHistoryActivity_tvDelete).getVisibility());

        tap(h, R.id.pushHistoryActivity_tvEdit);
        // Select all followed by delete removes every row, which brings back the empty message.
        tap(h, R.id.pushHistoryActivity_tvAllCheck);
        tap(h, R.id.pushHistoryActivity_tvDelete);
        assertEquals("2개의 알림을 삭제했습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, h.findViewById(R.id.activityPushHistory_tvEmptyMessage).getVisibility());

        tap(h, R.id.pushHistoryActivity_tvClose);
        assertTrue(h.isFinishing());
    }

    @Test
    public void directLinkAndALinkInTheTitleLoadInTheMainWebView() throws Exception {
        MainActivity main = main(null);
        // The title holds a full URL and the push's load_url is relative; the two are handled
        // separately below.
        receive("이벤트 http://www.sampleshop.example/m/event.html 참고", "본문", "", "1003|makepowerapp", "product.html?no=7", "N");
        PushHistoryActivity h = openFromBottomButton(main);

        tapInRow(h, 0, R.id.btn_direct);
        assertTrue(h.isFinishing());
        // The relative load_url is resolved against homeUrl + "m/", and the history screen closes
        // to show it.
        assertEquals(AppConstants.homeUrl + "m/product.html?no=7", shadowOf(main.webView).getLastLoadedUrl());

        h = openFromBottomButton(main);
        TextView title = (TextView) row(h, 0).findViewById(R.id.tv_contact);
        // The URL in the title is turned into a ClickableSpan; the first span is that link.
        ClickableSpan[] links = ((Spanned) title.getText()).getSpans(0, title.length(), ClickableSpan.class);
        links[0].onClick(title);
        AppDriver.settle();
        assertTrue(h.isFinishing());
        // A link in the title is loaded exactly as written, without homeUrl in front.
        assertEquals("http://www.sampleshop.example/m/event.html", shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void receiveClaimsTheBenefitWhenLoggedInAndShowsTheServersMessage() throws Exception {
        MainActivity main = main("lee");
        onPhone("356938035640002");
        receive("할인 쿠폰", "쿠폰 받으세요", "", "1002|makepowerapp", "", "N");
        PushHistoryActivity h = openFromBottomButton(main);
        // Only the benefit button is expected here, since the push has no load_url.
        assertEquals(Arrays.asList("할인 쿠폰 공유 쿠폰 받으세요 혜택 받기"), rows(h));

        tapInRow(h, 0, R.id.btn_receive);

        // The dialog shows the server's own message followed by the OK button.
        assertEquals("[10% 할인 쿠폰이 발급되었습니다., OK]", dialogText());
        // The claim is recorded with push key, member id and this phone's IMEI.
        assertTrue(new String(Files.readAllBytes(new File("target/stubs-state/claims.txt").toPath()), StandardCharsets.UTF_8)
                .contains("push_key=1002\tuser_id=lee\tuuid=356938035640002"));
        // The benefit button disappears at once, before the screen is opened again.
        assertEquals(Arrays.asList("할인 쿠폰 공유 쿠폰 받으세요"), rows(h));
        // once claimed, the row is marked and the server no longer offers the benefit
        AppDriver.shownDialog().dismiss();
        tap(h, R.id.pushHistoryActivity_tvClose);
        h = openFromBottomButton(main);
        // After reopening, the claimed row shows neither share nor benefit.
        assertEquals(Arrays.asList("할인 쿠폰 쿠폰 받으세요"), rows(h));
    }

    @Test
    public void receiveWhenLoggedOutAsksToLogInAndLoginGoesToTheLoginPage() throws Exception {
        MainActivity main = main(null);
        onPhone("356938035640003");
        receive("할인 쿠폰", "쿠폰 받으세요", "", "1002|makepowerapp", "", "N");
        PushHistoryActivity h = openFromBottomButton(main);

        tapInRow(h, 0, R.id.btn_receive);

        // Logged out, the claim is not sent; a dialog asks the member to log in instead.
        assertTrue(dialogText().contains("혜택을 받으려면 로그인이 필요합니다."));
        ((AlertDialog) AppDriver.shownDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.settle();
        assertTrue(h.isFinishing());
        new android.app.Instrumentation().callActivityOnResume(main); // back on the main screen
        assertEquals(AppConstants.homeUrl + "m/login.html", shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void sharePopupSendsToKakaoThroughSharePageAndToFacebookAndTwitterThroughShareActivity() throws Exception {
        MainActivity main = main(null);
        receive("세일 안내", "주말 세일", IMG, "1003|makepowerapp", "sale.html", "N");
        PushHistoryActivity h = openFromBottomButton(main);
        WebView share = (WebView) h.findViewById(R.id.share_webview);
        // The share page is loaded from the app's assets as soon as the screen opens, so it is
        // ready before share is tapped.
        assertEquals("file:///android_asset/share.html", shadowOf(share).getLastLoadedUrl());

        tapInRow(h, 0, R.id.pushHistoryActivity_rowTvShare);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("카카오톡", "페이스북", "트위터"), AppDriver.visibleTexts(popup));

        popup.findViewById(R.id.kakao_linear).performClick();
        String js = shadowOf(share).getLastEvaluatedJavascript();
        // With an image, KakaoTalk gets sendToImg with the JS key, the row's text and the image
        // with its recorded 300 by 400 size.
        assertTrue(js, js.startsWith("javascript:sendToImg('sample-kakao-js-key','"));
        assertTrue(js, js.endsWith("','" + IMG + "','300','400')"));
        // the page then opens the KakaoTalk link, which the app hands to KakaoTalk
        String link = "kakaolink://send?appkey=sample-kakao-js-key&msg=x";
        // True means the app handles the kakaolink itself and starts an activity for it.
        assertTrue(shadowOf(share).getWebViewClient().shouldOverrideUrlLoading(share, link));
        assertEquals(link, shadowOf(h).getNextStartedActivity().getDataString());

        popup.findViewById(R.id.facebook_linear).performClick();
        Intent fb = shadowOf(h).getNextStartedActivity();
        // Facebook gets the link to the push's page, URL-encoded once.
        assertEquals("https://www.facebook.com/sharer.php?u=" + URLEncoder.encode(AppConstants.homeUrl + "m/sale.html", "UTF-8"),
                fb.getStringExtra("url"));
        popup.findViewById(R.id.tw_linear).performClick();
        Intent tw = shadowOf(h).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), tw.getComponent().getClassName());
        String text = tw.getStringExtra("url").replaceFirst("^https://www\\.twitter\\.com/share\\?text=", "");
        assertEquals("세일 안내\n주말 세일\n" + AppConstants.homeUrl + "m/sale.html",
                URLDecoder.decode(URLDecoder.decode(text, "UTF-8"), "UTF-8"));
    }

    @Test
    public void shareActivityOpensTheShareWindowAndHandsAppLinksOn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("url", "https://www.facebook.com/sharer.php?u=x");
        ShareActivity s = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // ShareActivity loads the share URL through window.open, which makes the page ask for a
        // new window.
        assertEquals("javascript:window.open('https://www.facebook.com/sharer.php?u=x')", shadowOf(s.webView).getLastLoadedUrl());

        // the page's window.open
        Message open = Message.obtain(new android.os.Handler(android.os.Looper.getMainLooper()));
        // A WebViewTransport in the message is how onCreateWindow hands the new window's WebView
        // back.
        open.obj = s.webView.new WebViewTransport();
        assertTrue(shadowOf(s.webView).getWebChromeClient().onCreateWindow(s.webView, false, true, open));
        AppDriver.settle();
        assertNotNull(s.popupWebView);
        // While the popup window is open, the first WebView is hidden.
        assertEquals(View.GONE, s.webView.getVisibility());

        // Web pages such as a login stay in the popup; false lets the WebView load them.
        assertFalse(shadowOf(s.popupWebView).getWebViewClient().shouldOverrideUrlLoading(s.popupWebView, "https://m.facebook.com/login"));
        assertTrue(shadowOf(s.popupWebView).getWebViewClient().shouldOverrideUrlLoading(s.popupWebView, "fb://share?x=1"));
        assertEquals("fb://share?x=1", shadowOf(s).getNextStartedActivity().getDataString());
        // an app link that no installed app takes stays on the page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(s.popupWebView).getWebViewClient().shouldOverrideUrlLoading(s.popupWebView, "fb://share?x=2"));
        assertTrue(shadowOf(s.webView).getWebViewClient().shouldOverrideUrlLoading(s.webView, "fb://share?x=2"));
        shadowOf(s.popupWebView).getWebChromeClient().onCloseWindow(s.popupWebView);
        // Closing the popup window closes the whole share screen.
        assertTrue(s.isFinishing());
    }

    @Test
    public void locationRowOpensTheMapAtItsPlace() throws Exception {
        MainActivity main = main(null);
        receive("매장 근처", "근처 매장 할인", "", "location", "", "N");
        PushHistoryDao dao = new PushHistoryDao(main).open();
        Cursor c = dao.queryAll();
        c.moveToFirst();
        // The stored row's _id is the pushId that ties the location to the push.
        long pushId = c.getLong(c.getColumnIndex("_id"));
        c.close();
        dao.close();
        // 37.5665 and 126.978 are only the coordinates the map call below must repeat.
        storeLocation(main, new LocalPushBuilder(pushId, 37.5665, 126.978).setDescription("강남점").build());
        PushHistoryActivity h = openFromBottomButton(main);

        assertEquals(Arrays.asList("매장 근처 공유 근처 매장 할인 위치 보기"), rows(h));
        tapInRow(h, 0, R.id.btn_location);
        Intent map = shadowOf(h).getNextStartedActivity();
        CommonWebView m = Robolectric.buildActivity(CommonWebView.class, map).setup().get();
        WebView web = (WebView) m.findViewById(R.id.common_webview);
        // The map screen first loads the map page, and only sets the place once that page has
        // finished.
        assertEquals("http://map-service.example/api/map.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://map-service.example/api/map.html");
        // The place goes as latitude, longitude and the description, with 포에버몰 put in front of it.
        assertEquals("javascript:getLocationUpdate('37.5665','126.978', '포에버몰 강남점')", shadowOf(web).getLastEvaluatedJavascript());

        // a location push whose place is not stored lists without the map button
        receive("장소 없음", "위치 미등록", "", "location", "", "N");
        h = openFromBottomButton(main);
        assertEquals("장소 없음 공유 위치 미등록", rows(h).get(0));
    }

    @Test
    public void bannerWhilePushIsOffHandsTheTurnOnBackToTheMainScreen() throws Exception {
        MainActivity main = main(null);
        // "N" turns push alerts off, which makes the history screen show its banner.
        new PrefStore(main).putString("PREF_ALIM_VALUE", "N");
        PushHistoryActivity h = openFromBottomButton(main);

        assertEquals(View.VISIBLE, h.findViewById(R.id.pushHistoryActivity_notiSettingLayout).getVisibility());
        tap(h, R.id.pushHistoryActivity_ivSetting);
        assertTrue(h.isFinishing());
        // The screen finishes with result code 1000 and isNotiSettingY true, which leaves turning
        // push on to the main screen.
        assertEquals(1000, shadowOf(h).getResultCode());
        assertTrue(shadowOf(h).getResultIntent().getBooleanExtra("isNotiSettingY", false));

        new PrefStore(main).putString("PREF_ALIM_VALUE", "Y");
        h = openFromBottomButton(main);
        // With push on, the banner stays hidden.
        assertEquals(View.GONE, h.findViewById(R.id.pushHistoryActivity_notiSettingLayout).getVisibility());
    }

    // ---- the rules they rest on ------------------------------------------------------------

    @Test
    public void fivePushesAPageNewestFirstTwoPagesAtFirstAndMoreOnScrolling() throws Exception {
        MainActivity main = main(null);
        for (int i = 1; i <= 12; i++) {
            receive("알림 " + i, "본문 " + i, "", "1003|makepowerapp", "", "N");
        }
        PushHistoryActivity h = openFromBottomButton(main);

        // Pages hold five pushes and two pages load at first, so 10 of the 12 show, from 알림 12
        // down to 알림 3.
        assertEquals(10, h.adapter.getCount());
        assertEquals("알림 12 공유 본문 12", rows(h).get(0));
        assertEquals("알림 3 공유 본문 3", rows(h).get(9));
        scrollToEnd((ListView) h.findViewById(R.id.lv_list));
        // Scrolling to the end loads the remaining two.
        assertEquals(12, h.adapter.getCount());
        assertEquals("알림 1 공유 본문 1", rows(h).get(11));
    }

    @Test
    public void selectAllMarksLaterPagesAndDeleteRemovesOnlyTheSelectedRows() throws Exception {
        MainActivity main = main(null);
        for (int i = 1; i <= 12; i++) {
            receive("알림 " + i, "본문 " + i, "", "1003|makepowerapp", "", "N");
        }
        PushHistoryActivity h = openFromBottomButton(main);
        tap(h, R.id.pushHistoryActivity_tvEdit);

        for (int i = 0; i < 10; i++) {
            tapInRow(h, i, R.id.pushHistoryActivity_rowTvCheck);
        }
        assertEquals("\uf046", text(h, R.id.pushHistoryActivity_tvAllCheck));
        tapInRow(h, 3, R.id.pushHistoryActivity_rowTvCheck);
        // Unchecking one row switches it back.
        assertEquals("\uf096", text(h, R.id.pushHistoryActivity_tvAllCheck));
        tap(h, R.id.pushHistoryActivity_tvAllCheck);
        assertEquals("\uf046", text(h, R.id.pushHistoryActivity_tvAllCheck));
        scrollToEnd((ListView) h.findViewById(R.id.lv_list));
        // Select all also marks rows loaded only later, so rows on pages not yet shown are
        // selected too.
        assertEquals("\uf046", ((TextView) row(h, 11).findViewById(R.id.pushHistoryActivity_rowTvCheck)).getText().toString());
        // Unchecking row 11 (알림 1) leaves 11 selected, which is what gets deleted.
        tapInRow(h, 11, R.id.pushHistoryActivity_rowTvCheck);

        tap(h, R.id.pushHistoryActivity_tvDelete);
        assertEquals("11개의 알림을 삭제했습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("알림 1 공유 본문 1"), rows(h));
        assertEquals("\uf096", text(h, R.id.pushHistoryActivity_tvAllCheck));
        // After the delete, the select-all text is reset and the rows leave edit mode.
        assertEquals(View.GONE, row(h, 0).findViewById(R.id.pushHistoryActivity_rowTvCheck).getVisibility());
    }

    @Test
    public void aRowShowsReceiveShareDirectAndLocationByItsKeyCtpClaimAndLink() throws Exception {
        MainActivity main = main(null);
        onPhone("356938035640004");
        receive("혜택", "a", "", "1001|makepowerapp", "a.html", "N");
        receive("쿠폰 없음", "b", "", "1003|makepowerapp", "", "N");
        receive("CTP", "c", "", "1001|makepowerapp", "", "Y");
        receive("공지", "d", "", "00", "", "N");
        receive("영", "e", "", "0|makepowerapp", "", "N");
        receive("받음", "f", "", "1001|makepowerapp", "", "N");
        PushHistoryDao dao = new PushHistoryDao(main).open();
        Cursor c = dao.queryAll();
        c.moveToLast();
        // The row queryAll returns last is marked as checked before the screen opens.
        dao.updateCheckYn(c.getLong(c.getColumnIndex("_id")), "Y");
        c.close();
        dao.close();
        PushHistoryActivity h = openFromBottomButton(main);

        // Newest first: key 00 and key 0 show neither share nor benefit; ctp Y and key 1003 show
        // share but no benefit; only the 1001 push with a link gets the direct button.
        assertEquals(Arrays.asList("받음 f 혜택 받기", "영 e", "공지 d", "CTP 공유 c", "쿠폰 없음 공유 b", "혜택 공유 a 혜택 받기 바로 가기"), rows(h));
    }

    @Test
    public void refusedClaimShowsTheServersReasonAndKeepsTheRowClaimable() throws Exception {
        MainActivity main = main("nobody");
        onPhone("356938035640005");
        receive("할인 쿠폰", "쿠폰 받으세요", "", "1001|makepowerapp", "", "N");
        PushHistoryActivity h = openFromBottomButton(main);

        tapInRow(h, 0, R.id.btn_receive);

        // The server's refusal text is shown as it comes.
        assertEquals("[회원 정보가 없습니다., OK]", dialogText());
        // A refused claim leaves the benefit button, so the member can try again.
        assertEquals(Arrays.asList("할인 쿠폰 공유 쿠폰 받으세요 혜택 받기"), rows(h));
    }

    @Test
    public void sharePopupFollowsEachShareSettingAndTheKakaoKey() throws Exception {
        MainActivity main = main(null);
        receive("세일 안내", "주말 세일", "", "1003|makepowerapp", "", "N");
        PushHistoryActivity h = openFromBottomButton(main);

        // The defaults offer KakaoTalk, Facebook and Twitter; settings changes take effect on the
        // next tap, with no reopening.
        assertEquals(Arrays.asList("카카오톡", "페이스북", "트위터"), sharePopup(h));
        setting(AppConstants.useShareKsKey, "true");
        setting(AppConstants.useShareFbKey, "false");
        // Kakao Story joins when turned on, and Facebook leaves when turned off.
        assertEquals(Arrays.asList("카카오톡", "카카오스토리", "트위터"), sharePopup(h));
        setting(AppConstants.kakaoJsKey, "");
        setting(AppConstants.useShareTwKey, "false");
        // An empty Kakao JS key removes KakaoTalk even though its setting is still on.
        assertEquals(Arrays.asList("카카오스토리"), sharePopup(h));
        setting(AppConstants.useShareKsKey, "false");
        setting(AppConstants.useShareKaKey, "false");
        // With every share choice off, the row loses its share button.
        assertEquals(Arrays.asList("세일 안내 주말 세일"), rows(h));
    }

    @Test
    public void storyAndTextOnlyKakaoSharesCarryTheRowsTextAndLink() throws Exception {
        MainActivity main = main(null);
        receive("세일 안내", "주말 세일", "", "1003|makepowerapp", "sale.html", "N");
        PushHistoryActivity h = openFromBottomButton(main);
        WebView share = (WebView) h.findViewById(R.id.share_webview);
        setting(AppConstants.useShareKsKey, "true");

        tapInRow(h, 0, R.id.pushHistoryActivity_rowTvShare);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.kakao_linear).performClick();
        // Without an image, KakaoTalk gets sendToText with the title, message and link,
        // URL-encoded as one text.
        assertEquals("javascript:sendToText('sample-kakao-js-key','" + URLEncoder.encode("세일 안내\n주말 세일\n" + AppConstants.homeUrl + "m/sale.html", "UTF-8") + "')",
                shadowOf(share).getLastEvaluatedJavascript());
        popup.findViewById(R.id.story_linear).performClick();
        // Kakao Story gets the link, the encoded title and message together and separately, and an
        // empty image.
        assertEquals("javascript:send_kakao_story('" + AppConstants.homeUrl + "m/sale.html','" + URLEncoder.encode("세일 안내\n주말 세일", "UTF-8")
                + "','" + URLEncoder.encode("세일 안내", "UTF-8") + "','" + URLEncoder.encode("주말 세일", "UTF-8") + "','')",
                shadowOf(share).getLastEvaluatedJavascript());
        assertTrue(shadowOf(share).getWebViewClient().shouldOverrideUrlLoading(share, "kakaostory://posting?post=x"));
        assertEquals("kakaostory://posting?post=x", shadowOf(h).getNextStartedActivity().getDataString());
    }

    @Test
    public void appLinksOpenTheAppOrWithoutItItsStorePage() throws Exception {
        MainActivity main = main(null);
        PushHistoryActivity h = openFromBottomButton(main);
        WebView share = (WebView) h.findViewById(R.id.share_webview);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        android.content.ComponentName store = new android.content.ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        // The store activity is registered for market: links, so with checkActivities on only
        // those intents can start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        android.content.IntentFilter market = new android.content.IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, market);

        assertTrue(shadowOf(share).getWebViewClient().shouldOverrideUrlLoading(share, "kakaolink://send?msg=x"));
        // Each app link without its app opens that app's store page: kakaolink for com.kakao.talk,
        // kakaostory for com.kakao.story.
        assertEquals("market://details?id=com.kakao.talk", shadowOf(h).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(share).getWebViewClient().shouldOverrideUrlLoading(share, "kakaostory://posting?post=x"));
        assertEquals("market://details?id=com.kakao.story", shadowOf(h).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(share).getWebViewClient().shouldOverrideUrlLoading(share,
                "intent:kakaolink://send?msg=x#Intent;package=com.kakao.talk;end;"));
        assertEquals("market://details?id=com.kakao.talk", shadowOf(h).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(share).getWebViewClient().shouldOverrideUrlLoading(share,
                "intent://pay#Intent;scheme=shoppay;package=com.example.shoppay;end"));
        // For an intent: URI the store page comes from its package value.
        assertEquals("market://details?id=com.example.shoppay", shadowOf(h).getNextStartedActivity().getDataString());
        installed(h, "com.example.shoppay", "shoppay");
        assertTrue(shadowOf(share).getWebViewClient().shouldOverrideUrlLoading(share,
                "intent://pay#Intent;scheme=shoppay;package=com.example.shoppay;end"));
        // Once the app is installed, the same URI opens it, with the scheme put back in front of
        // the host.
        assertEquals("shoppay://pay", shadowOf(h).getNextStartedActivity().getDataString());
    }

    @Test
    public void anImageIsMeasuredOnceThenShownSmallUnder640PixelsWideAndFullWidthFrom640() throws Exception {
        MainActivity main = main(null);
        receive("넓은 그림", "a", IMG, "1003|makepowerapp", "", "N");
        receive("좁은 그림", "b", IMG, "1003|makepowerapp", "", "N");
        PushHistoryActivity h = openFromBottomButton(main);

        PushMessage2 narrow = (PushMessage2) h.pushItems.get(0);
        // Index 0 is the newest push; its image size is kept in the row's item as status and
        // count.
        assertEquals("300x400", narrow.getStatus() + "x" + narrow.getCount());
        // a 640 px wide picture, as SetImageSizeRunnable records it
        ((PushMessage2) h.pushItems.get(1)).setStatus(640);
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), imageViews(row(h, 0)));
        // Changing the status to 640 moves that row's picture from the small view to the full
        // width view.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), imageViews(row(h, 1)));
    }
}
