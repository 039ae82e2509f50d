/*
 * Robolectric tests of how a member signs in and out: the web login callback, the JavaScript
 * bridge, the session check behind member-only menus, modify and logout, and the native login
 * screen. Each test drives the screen as the page or the user would. It then checks stored
 * preferences, AppState, the WebView's last load and the request log that the stub servers write.
 * A test first takes a mark on that log, so it counts only its own requests. Work that runs on
 * pool threads is waited for through settleUntil, until the request or screen change it should
 * leave has appeared.
 */
package com.quavalio.powerapp.fourevamall;

import static com.quavalio.powerapp.fourevamall.AppDriver.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.CryptoUtil;
import com.quavalio.powerapp.fourevamall.util.LoadingDialog;
import com.quavalio.powerapp.fourevamall.util.MenuType;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Web login, session check, modify and logout, and the native login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Puts the statics AppDriver.restoreStatics covers back after every test, so a login or
     * pending menu does not leak into the next test.
     */
    @After
    public void resetSession() {
        AppDriver.restoreStatics();
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** What the page puts in a query: CryptoUtil's text, URL-encoded. */
    static String enc(String text, String key) throws Exception {
        // Encodes CryptoUtil's output as UTF-8, so the query parser hands the code under test the
        // exact encrypted text.
        return URLEncoder.encode(CryptoUtil.encrypt(text, key), "UTF-8");
    }

    static List<String> requestLog() throws Exception {
        File log = new File("target/stubs-state/requests.log");
        // A missing log reads as empty, so a mark taken before any request is 0.
        return log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
    }

    /** Request lines the servers logged after the first {@code from}, that contain every part. */
    static List<String> requestsSince(int from, String... parts) throws Exception {
        List<String> all = requestLog();
        List<String> out = new ArrayList<String>();
        // Math.min keeps a mark beyond the log's current end from throwing, and gives an empty
        // result instead.
        for (String line : all.subList(Math.min(from, all.size()), all.size())) {
            boolean match = true;
            for (String part : parts) {
                // Every part must appear in the line. With no parts, every line after the mark
                // matches.
                match &= line.contains(part);
            }
            if (match) {
                out.add(line);
            }
        }
        return out;
    }

    /**
     * AppDriver.settle() until the condition holds: a task's pool thread can start just after
     * settle looked, so work that reaches a server is waited for by what it leaves.
     */
    static void settleUntil(Callable<Boolean> done) throws Exception {
        // Waits at most 20 seconds and returns quietly on timeout, so the assertions that follow
        // report what is missing.
        long end = System.currentTimeMillis() + 20000;
        AppDriver.settle();
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            AppDriver.settle();
        }
    }

    static String field(String line, String name) {
        // Takes the first tab-separated pair that starts with the name and "=". Only that prefix
        // is cut off, so "mkey=a=b" gives "a=b". The result is null when the field is absent.
        for (String pair : line.split("\t")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    static JsResult jsResult() {
        return new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
    }

    /** A member who logged in before: what the web login leaves, and the push token GCM left. */
    static void storedMember(String id, String name) {
        AppDriver.loggedIn(id);
        // The token is given a known value per member, so the token requests logged later can be
        // matched on it.
        prefs().putString("PREF_USER_NAME", name);
        prefs().putString("PREF_TOKEN_VALUE", "local-token-" + id);
    }

    static AlertDialog latestAlert() {
        // Throws ClassCastException if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static String alertMessage() {
        return shadowOf(latestAlert()).getMessage().toString();
    }

    static void ok(AlertDialog dialog) throws Exception {
        // Settles after the click, so whatever the button starts has run before the test looks
        // again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
    }

    static LoginActivity loginScreen() throws Exception {
        return Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class))
                .setup().get();
    }

    static boolean loadingShown() {
        // Looks through every dialog shown during the test, and counts only a LoadingDialog that
        // is still showing.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    // ---- 1. web login --------------------------------------------------------------------------

    @Test
    public void webLoginStoresTheMemberTellsTheServersAndLoadsTheMemberPage() throws Exception {
        // The stored token and push setting must show up in the token request that the login
        // sends.
        prefs().putString("PREF_TOKEN_VALUE", "local-token-web");
        prefs().putString("PREF_ALIM_VALUE", "Y");
        MainActivity main = AppDriver.behindExpiryCheck();
        int mark = requestLog().size();
        // Holding the network lets the test show that the callback returns before any server is
        // reached.
        CountDownLatch slow = AppDriver.slowNetwork();

        // The plain user_name is EUC-KR encoded, and u_id and u_name carry CryptoUtil text.
        // returnurl becomes the member page's returnurl, decoded.
        boolean handled = shadowOf(main.webView).getWebViewClient().shouldOverrideUrlLoading(main.webView,
                "powerapp://login?msecure_key=KEY1&mkey=MKEY1&user_id=hong&user_name=" + URLEncoder.encode("홍길동", "EUC-KR")
                + "&u_id=" + enc("hong", "YOUR_DECRYPTION_KEY") + "&u_name=" + enc("홍길동", "YOUR_DECRYPTION_KEY")
                + "&sns_login_type=&returnurl=" + URLEncoder.encode("/m/mypage.html", "UTF-8"));
        // the callback returns at once, without waiting for the servers
        assertEquals(0, requestsSince(mark, "type=SET_PUSH_AGREE").size());
        slow.countDown();
        // Waits for the token request, the step the test checks last, so the login's server work
        // has reached the log.
        settleUntil(() -> requestsSince(mark, "insert_token.html").size() > 0);

        assertTrue(handled);
        assertEquals("hong", prefs().getString("PREF_USER_ID", null));
        assertEquals("홍길동", prefs().getString("PREF_USER_NAME", null));
        assertEquals("Y", prefs().getString("PREF_AUTOLOGIN_VALUE", null));
        assertTrue(AppState.getInstance().isVisible());
        // The member page receives the callback's keys, auto_login=Y and the decoded return path.
        assertEquals(AppConstants.homeUrl + "m/member.html?type=login&msecure_key=KEY1&mkey=MKEY1&auto_login=Y&returnurl=/m/mypage.html",
                shadowOf(main.webView).getLastLoadedUrl());
        assertEquals("PowerApp", shadowOf(main.webView).getLastAdditionalHttpHeaders().get("PowerApp"));
        assertEquals("356938035643809", shadowOf(main.webView).getLastAdditionalHttpHeaders().get("UUID"));
        // PushAgreeTask at the shop, AlimSyncTask at the push registry
        assertEquals(1, requestsSince(mark, "type=SET_PUSH_AGREE", "user_id=aG9uZw==", "push_agree=Y").size());
        assertEquals(1, requestsSince(mark, "insert_token.html", "token=local-token-web", "hp_num=hong", "alim_yn=Y").size());
    }

    @Test
    public void webLoginTrustsTheEncryptedIdsAndNeedsAUserId() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();
        android.webkit.WebViewClient client = shadowOf(main.webView).getWebViewClient();

        // plain user_id and user_name that differ from the encrypted ones give way to them
        client.shouldOverrideUrlLoading(main.webView, "powerapp://login?msecure_key=K&mkey=M&user_id=lee&user_name=x"
                + "&u_id=" + enc("kim", "YOUR_DECRYPTION_KEY") + "&u_name=" + enc("김영희", "YOUR_DECRYPTION_KEY") + "&returnurl=");
        AppDriver.settle();
        assertEquals("kim", prefs().getString("PREF_USER_ID", null));
        assertEquals("김영희", prefs().getString("PREF_USER_NAME", null));

        // no user_id: not handled, nothing stored, no member page
        prefs().putString("PREF_USER_ID", null);
        String before = shadowOf(main.webView).getLastLoadedUrl();
        // Without user_id the callback is not handled, so the WebView keeps the URL to itself and
        // nothing is stored or loaded.
        assertFalse(client.shouldOverrideUrlLoading(main.webView, "powerapp://login?msecure_key=K&mkey=M&returnurl="));
        AppDriver.settle();
        assertNull(prefs().getString("PREF_USER_ID", null));
        assertEquals(before, shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void bridgeLoginInBothFormsStoresTheDecryptedMember() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();
        // The bridge object is the one the activity registered on the WebView under the name
        // "android".
        PowerappJsBridge bridge = (PowerappJsBridge) shadowOf(main.webView).getJavascriptInterface("android");
        int mark = requestLog().size();

        // The two-argument form takes the id and name encrypted under YOUR_CRYPTO_KEY, a different
        // key name from the one the URL callback uses.
        bridge.powerappLogin(CryptoUtil.encrypt("kim", "YOUR_CRYPTO_KEY"), CryptoUtil.encrypt("김영희", "YOUR_CRYPTO_KEY"));
        AppDriver.settle();
        assertEquals("kim", prefs().getString("PREF_USER_ID", null));
        assertEquals("김영희", prefs().getString("PREF_USER_NAME", null));
        assertEquals("Y", prefs().getString("PREF_AUTOLOGIN_VALUE", null));
        assertTrue(AppState.getInstance().isVisible());
        // With no push agreement given, this form reports push_agree=N to the shop.
        assertEquals(1, requestsSince(mark, "type=SET_PUSH_AGREE", "user_id=a2lt", "push_agree=N").size());

        // the join page's form: the push agreement given at joining turns push on
        prefs().putString("PREF_TOKEN_VALUE", "local-token-bridge");
        // The four-argument join form passes "Y" as its third argument, and the push setting is
        // then stored as Y with a toast saying so.
        bridge.powerappLogin(CryptoUtil.encrypt("lee", "YOUR_CRYPTO_KEY"), CryptoUtil.encrypt("이철수", "YOUR_CRYPTO_KEY"), "Y", "sid1");
        settleUntil(() -> requestsSince(mark, "insert_token.html").size() > 0);
        assertEquals("lee", prefs().getString("PREF_USER_ID", null));
        assertEquals("이철수", prefs().getString("PREF_USER_NAME", null));
        assertEquals("Y", prefs().getString("PREF_ALIM_VALUE", null));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("회원가입시 앱Push알림 수신동의하여 푸시알림이 ON 상태로 변경됩니다."));
        assertEquals(1, requestsSince(mark, "insert_token.html", "hp_num=lee", "alim_yn=Y").size());
    }

    // ---- 2. session check ----------------------------------------------------------------------

    @Test
    public void sessionCheckAnsweredYesRunsThePendingDeliveryMenu() throws Exception {
        storedMember("hong", "홍길동");
        MainActivity main = AppDriver.behindExpiryCheck();
        WebChromeClient page = shadowOf(main.webView).getWebChromeClient();

        // The first tap only asks the page checkSession(). The menu waits for the page's answer.
        main.findViewById(R.drawable.search).performClick();
        AppDriver.settle();
        assertEquals("javascript:checkSession();", shadowOf(main.webView).getLastEvaluatedJavascript());

        page.onJsAlert(main.webView, main.webView.getUrl(), "Y", jsResult());
        AppDriver.settle();

        // A "Y" answer runs the pending menu, here the delivery screen, then clears the pending
        // menu to NONE and marks the member visible.
        assertEquals(DeliveryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MenuType.NONE, AppState.getInstance().getMenu());
        assertTrue(AppState.getInstance().isVisible());
    }

    @Test
    public void loggedOutMemberGetsTheMenusToastAndTheLoginPage() throws Exception {
        storedMember("hong", "홍길동");
        MainActivity main = AppDriver.behindExpiryCheck();
        WebChromeClient page = shadowOf(main.webView).getWebChromeClient();

        // the shop page answers "N": logged out, the menu stays pending
        main.findViewById(R.drawable.search).performClick();
        // On "N" the member counts as logged out. The menu stays pending as DELIVERY, so it can
        // run once the member logs in again.
        page.onJsAlert(main.webView, main.webView.getUrl(), "N", jsResult());
        AppDriver.settle();
        assertEquals("배송조회는 회원만 로그인 후 조회 가능합니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(AppState.getInstance().isVisible());
        assertEquals("N", prefs().getString("PREF_AUTOLOGIN_VALUE", null));
        assertEquals(MenuType.DELIVERY, AppState.getInstance().getMenu());

        // on a page outside the shop (no checkSession there) a logged-out member goes to the login page
        main.webView.loadUrl("https://pg.example/card.do");
        main.findViewById(R.id.btn_invite).performClick();
        AppDriver.settle();
        assertEquals("친구초대는 로그인 후 초대 가능합니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(AppConstants.homeUrl + "m/login.html", shadowOf(main.webView).getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sessionCheckRunsTheReviewAndMoreMenus() throws Exception {
        storedMember("hong", "홍길동");
        MainActivity main = AppDriver.behindExpiryCheck();
        WebChromeClient page = shadowOf(main.webView).getWebChromeClient();

        // review: the simple review page after the drawer closes
        main.findViewById(R.id.btn_review).performClick();
        page.onJsAlert(main.webView, main.webView.getUrl(), "Y", jsResult());
        AppDriver.settle();
        assertEquals(AppConstants.homeUrl + "m/simple_review.html", shadowOf(main.webView).getLastLoadedUrl());

        // more: the drawer shows the logged-in member's buttons
        main.findViewById(R.drawable.more).performClick();
        AppDriver.settle();
        // With a member stored, the drawer hides the join button, shows the update button and
        // shows the member id in bacode_txt.
        assertEquals(View.GONE, main.findViewById(R.id.btn_join).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_update).getVisibility());
        assertEquals("hong", ((TextView) main.findViewById(R.id.bacode_txt)).getText().toString());
    }

    // ---- 3. modify and logout ------------------------------------------------------------------

    @Test
    public void modifyUpdatesTheNameAndLoadsTheReturnPage() throws Exception {
        storedMember("lee", "철수");
        MainActivity main = AppDriver.behindExpiryCheck();
        int mark = requestLog().size();

        // modify carries no keys. returnurl is a path relative to homeUrl and becomes the page
        // loaded after the update.
        assertTrue(shadowOf(main.webView).getWebViewClient().shouldOverrideUrlLoading(main.webView,
                "powerapp://modify?returnurl=m/mypage.html&user_name=" + URLEncoder.encode("이철수", "EUC-KR")
                + "&u_id=" + enc("lee", "YOUR_DECRYPTION_KEY") + "&u_name=" + enc("이철수", "YOUR_DECRYPTION_KEY")));
        // Waits for the token request, which carries the new name, as the last sign that the
        // update's server work is done.
        settleUntil(() -> requestsSince(mark, "insert_token.html").size() > 0);

        assertEquals("lee", prefs().getString("PREF_USER_ID", null));
        assertEquals("이철수", prefs().getString("PREF_USER_NAME", null));
        assertEquals(AppConstants.homeUrl + "m/mypage.html", shadowOf(main.webView).getLastLoadedUrl());
        assertEquals(1, requestsSince(mark, "type=SET_PUSH_AGREE", "user_id=bGVl").size());
        assertEquals(1, requestsSince(mark, "insert_token.html", "hp_num=lee", "user_name=이철수").size());
    }

    @Test
    public void logoutInBothFormsForgetsTheMember() throws Exception {
        storedMember("hong", "홍길동");
        MainActivity main = AppDriver.behindExpiryCheck();
        PowerappJsBridge bridge = (PowerappJsBridge) shadowOf(main.webView).getJavascriptInterface("android");

        // The no-argument form clears id, name and auto login to empty strings rather than
        // removing them, which is why the null default never comes back.
        bridge.powerappLogout();
        AppDriver.settle();
        assertEquals("", prefs().getString("PREF_USER_ID", null));
        assertEquals("", prefs().getString("PREF_USER_NAME", null));
        assertEquals("", prefs().getString("PREF_AUTOLOGIN_VALUE", null));
        assertFalse(AppState.getInstance().isVisible());

        // (check, url): "Y" logs out and loads the page a second later; anything else does nothing
        storedMember("kim", "김영희");
        // Visibility is set first, so the "N" call can be shown to leave it untouched.
        AppState.getInstance().setVisible(true);
        String before = shadowOf(main.webView).getLastLoadedUrl();
        bridge.powerappLogout("N", "m/main.html");
        AppDriver.settle();
        assertEquals("kim", prefs().getString("PREF_USER_ID", null));
        assertEquals(before, shadowOf(main.webView).getLastLoadedUrl());

        // With "Y", the member is forgotten and the given path is loaded under homeUrl. The settle
        // lets the delayed load run.
        bridge.powerappLogout("Y", "m/main.html");
        AppDriver.settle();
        assertEquals("", prefs().getString("PREF_USER_ID", null));
        assertEquals("", prefs().getString("PREF_AUTOLOGIN_VALUE", null));
        assertFalse(AppState.getInstance().isVisible());
        assertEquals(AppConstants.homeUrl + "m/main.html", shadowOf(main.webView).getLastLoadedUrl());
    }

    // ---- 4. native login screen ----------------------------------------------------------------

    @Test
    public void loginScreenSignsInAtTheSslHostAndVendorAndOpensMainWithTheKeys() throws Exception {
        AppDriver.launch();
        int mark = requestLog().size();
        LoginActivity login = loginScreen();

        login.editId.setText("hong");
        login.editPwd.setText("hong1234!");
        // Signing in goes in two steps: the SSL host checks the password, then the vendor login
        // returns the session keys. The screen finishes once both are done.
        login.findViewById(R.id.btn_auth).performClick();
        settleUntil(() -> login.isFinishing());

        assertEquals(1, requestsSince(mark, "https://ssl.shopvendor.example/ssl/msecure_ssl.html", "sslid=sampleshop", "id=hong").size());
        List<String> vendor = requestsSince(mark, "https://shop1.shopvendor.example/list/API/powerapp_login.html", "success=Y", "db=sampleshop");
        assertEquals(1, vendor.size());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The keys handed to MainActivity are the same values logged in the vendor request line.
        assertEquals(field(vendor.get(0), "msecure_key"), next.getStringExtra("msecurekey"));
        assertEquals(field(vendor.get(0), "mkey"), next.getStringExtra("mkey"));
        assertTrue(login.isFinishing());
        assertFalse(loadingShown());
        assertEquals("hong", prefs().getString("PREF_USER_ID", null));
        assertEquals("Y", prefs().getString("PREF_AUTOLOGIN_VALUE", null));

        // main, behind the expiry check, loads the member page with the session keys
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppDriver.settle();
        // The dialog that main shows at start is dismissed first.
        AppDriver.shownDialog().dismiss();
        // Message 1000 makes main load the member page. Unlike the web callback, this URL has no
        // returnurl.
        new LoginUrlHandler(main).sendEmptyMessage(1000);
        AppDriver.settle();
        assertEquals(AppConstants.homeUrl + "m/member.html?type=login&msecure_key=" + next.getStringExtra("msecurekey")
                + "&mkey=" + next.getStringExtra("mkey") + "&auto_login=Y", shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void loginScreenRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        AppDriver.launch();
        int mark = requestLog().size();
        LoginActivity login = loginScreen();

        // Empty fields stop the login before any request, with a toast and focus moved to the
        // field that needs filling.
        login.findViewById(R.id.btn_auth).performClick();
        assertEquals("아이디를 입력하세요", ShadowToast.getTextOfLatestToast());
        assertTrue(login.editId.hasFocus());

        login.editId.setText("kim");
        login.findViewById(R.id.btn_auth).performClick();
        assertEquals("비밀번호를 입력하세요", ShadowToast.getTextOfLatestToast());
        assertTrue(login.editPwd.hasFocus());
        AppDriver.settle();
        assertEquals(0, requestsSince(mark, "msecure_ssl.html").size());

        // the SSL host refuses: no vendor login, no main screen, the screen is free for another try
        login.editPwd.setText("kim0000");
        login.findViewById(R.id.btn_auth).performClick();
        // A refused password closes the loading dialog without moving on to the vendor login, so
        // the form stays usable.
        settleUntil(() -> !loadingShown());
        assertEquals(1, requestsSince(mark, "msecure_ssl.html", "id=kim", "passwd=kim0000").size());
        assertEquals(0, requestsSince(mark, "powerapp_login.html").size());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(loadingShown());
    }

    @Test
    public void loginWithAFriendIdShowsTheVendorsWordBeforeMain() throws Exception {
        AppDriver.launch();
        int mark = requestLog().size();
        LoginActivity login = loginScreen();

        // Ticking the invite option shows the friend id field.
        login.inviteCheck.performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.friend_value).getVisibility());
        login.editId.setText("hong");
        login.editPwd.setText("hong1234!");
        login.editInvite.setText("kim");
        login.findViewById(R.id.btn_auth).performClick();
        settleUntil(() -> !loadingShown());

        // The friend id goes to the vendor login as invite_user.
        assertEquals(1, requestsSince(mark, "powerapp_login.html", "invite_user=a2lt").size());
        assertEquals("추천인 김영희님이 등록되었습니다.", alertMessage());
        // Main waits until the vendor's message is confirmed with OK.
        assertNull(shadowOf(login).getNextStartedActivity());
        ok(latestAlert());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void friendCheckButtonAsksTheShopAboutTheFriendId() throws Exception {
        AppDriver.launch();
        int mark = requestLog().size();
        LoginActivity login = loginScreen();
        login.inviteCheck.performClick();
        login.editId.setText("hong");

        login.findViewById(R.id.btn_ok).performClick();
        assertEquals("친구 아이디를 입력하세요", ShadowToast.getTextOfLatestToast());

        // The friend id equals the member's own id here, and the shop answers that it cannot be
        // found.
        login.editInvite.setText("hong");
        login.findViewById(R.id.btn_ok).performClick();
        settleUntil(() -> !loadingShown());
        assertEquals("추천인 아이디를 찾을 수 없습니다.", alertMessage());
        ok(latestAlert());
        // After a failed check, the invite option stays visible so another id can be tried.
        assertEquals(View.VISIBLE, login.inviteCheck.getVisibility());

        login.editInvite.setText("kim");
        login.findViewById(R.id.btn_ok).performClick();
        settleUntil(() -> !loadingShown());
        // Both checks are logged with the same user_id value, although the friend id changed
        // between them.
        assertEquals(2, requestsSince(mark, "type=check_recommend_id", "user_id=aG9uZw==").size());
        assertEquals("추천인 김영희님이 확인되었습니다.", alertMessage());
        ok(latestAlert());
        // A confirmed friend id hides the invite option.
        assertEquals(View.GONE, login.inviteCheck.getVisibility());
        assertFalse(loadingShown());
    }

    @Test
    public void friendCheckAndVendorLoginWithoutAnAnswerShowAnEmptyErrorAndKeepTheScreen() throws Exception {
        AppDriver.launch();
        LoginActivity login = loginScreen();
        login.inviteCheck.performClick();
        login.editId.setText("hong");
        login.editPwd.setText("hong1234!");
        login.editInvite.setText("kim");

        String home = AppConstants.homeUrl;
        // homeUrl is swapped only around the click and restored in finally, so later tests see the
        // real host even if the click throws.
        try {
            AppConstants.homeUrl = "http://nowhere.example/";
            login.findViewById(R.id.btn_ok).performClick();
            settleUntil(() -> !loadingShown());
        } finally {
            AppConstants.homeUrl = home;
        }
        // With no answer, the check shows an alert with an empty message and keeps the screen as
        // it was.
        assertEquals("", alertMessage());
        ok(latestAlert());
        assertEquals(View.VISIBLE, login.inviteCheck.getVisibility());

        // the SSL host says yes, the vendor's host does not answer
        AppDriver.setting(AppConstants.serverKey, "nowhere");
        login.findViewById(R.id.btn_auth).performClick();
        settleUntil(() -> !loadingShown());
        assertEquals("", alertMessage());
        ok(latestAlert());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginScreenGuestSearchAndJoinButtons() throws Exception {
        AppDriver.launch();
        int mark = requestLog().size();

        LoginActivity login = loginScreen();
        login.findViewById(R.id.btn_search).performClick();
        // The search button opens SearchActivity and leaves the login screen open.
        assertEquals(SearchActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The guest button hands homeUrl + "/m/" to a VIEW intent and closes the screen.
        login.findViewById(R.id.btn_guest).performClick();
        Intent guest = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guest.getAction());
        assertEquals(AppConstants.homeUrl + "/m/", guest.getDataString());
        assertTrue(login.isFinishing());

        // join: the contract is fetched and the screen closes
        LoginActivity joining = loginScreen();
        joining.findViewById(R.id.btn_join).performClick();
        // Joining fetches the shop's join contract and closes the screen once that is done.
        settleUntil(() -> joining.isFinishing());
        assertEquals(1, requestsSince(mark, "type=get_join_contract", "admin_id=sampleshop").size());
        assertTrue(joining.isFinishing());

        // a shop without joining in the app says so, and the screen stays
        String isJoin = AppConstants.cache.get(AppConstants.isJoinKey);
        try {
            AppConstants.cache.put(AppConstants.isJoinKey, "false");
            login = loginScreen();
            login.findViewById(R.id.btn_join).performClick();
            AppDriver.settle();
            // With joining turned off, the screen shows an alert, stays open and closes the alert
            // on OK.
            assertEquals("이미 가입된 회원이므로 로그인 해 주세요.", alertMessage());
            ok(latestAlert());
            assertFalse(latestAlert().isShowing());
            assertFalse(login.isFinishing());
        } finally {
            AppConstants.cache.put(AppConstants.isJoinKey, isJoin);
        }
    }
}
