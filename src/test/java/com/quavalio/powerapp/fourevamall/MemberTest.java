/*
 * Robolectric tests that drive join, find id / password, the user name fetch and the member info
 * refresh through the real activities, and check what each screen shows and which requests it
 * sends. AppDriver launches the screens, runs the loopers and follows started activities.
 * LoginTest supplies the request log, alert text and loading state. Each test that counts requests
 * first records the log's size as a mark, so requestsSince sees only the requests that test
 * caused. Settings and preferences a test changes live in shared static state, which restore puts
 * back after every test.
 */
package com.quavalio.powerapp.fourevamall;

import static com.quavalio.powerapp.fourevamall.LoginTest.alertMessage;
import static com.quavalio.powerapp.fourevamall.LoginTest.jsResult;
import static com.quavalio.powerapp.fourevamall.AppDriver.prefs;
import static com.quavalio.powerapp.fourevamall.AppDriver.setting;
import static com.quavalio.powerapp.fourevamall.LoginTest.requestLog;
import static com.quavalio.powerapp.fourevamall.LoginTest.requestsSince;
import static com.quavalio.powerapp.fourevamall.LoginTest.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;

import com.quavalio.powerapp.fourevamall.util.AppConstants;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Join, find id / password, the user name fetch and the member info refresh. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    @After
    public void restore() {
        // JUnit runs this after every test, passing or failing, so a join setting turned off or a
        // preference cleared here cannot reach the next test.
        AppDriver.restoreStatics();
    }

    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    // ---- 6. join -------------------------------------------------------------------------------

    @Test
    public void drawerJoinOpensTheContractPage() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();

        main.findViewById(R.id.btn_join).performClick();
        AppDriver.settle();
        // The drawer's join button opens the contract page under homeUrl, with no check of its own
        // first.
        assertEquals(AppConstants.homeUrl + "m/join_contract.html", shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void joinFollowsTheShopsJoinSettings() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();
        android.webkit.WebViewClient client = shadowOf(main.webView).getWebViewClient();

        // no simple join: the page's join goes to the contract page as well
        main.webView.loadUrl(AppConstants.homeUrl + "m/main.html");
        client.shouldOverrideUrlLoading(main.webView, "powerapp://powerappReg");
        AppDriver.settle();
        assertEquals(AppConstants.homeUrl + "m/join_contract.html", shadowOf(main.webView).getLastLoadedUrl());

        // no joining in the app: both say so and load nothing
        setting(AppConstants.useJoinKey, "false");
        // main.html is loaded again before each attempt, so if the last loaded URL is still
        // main.html at the end, neither path loaded anything.
        main.webView.loadUrl(AppConstants.homeUrl + "m/main.html");
        client.shouldOverrideUrlLoading(main.webView, "powerapp://powerappReg");
        AppDriver.settle();
        assertEquals("모바일에서 회원가입이 불가능합니다.\n고객센터로 문의해 주세요.", alertMessage());
        // Dismissing first matters: if the drawer button showed no new dialog, getLatestDialog
        // would return this dismissed one and isShowing would fail.
        ShadowAlertDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.btn_join).performClick();
        AppDriver.settle();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals("모바일에서 회원가입이 불가능합니다.\n고객센터로 문의해 주세요.", alertMessage());
        assertEquals(AppConstants.homeUrl + "m/main.html", shadowOf(main.webView).getLastLoadedUrl());
    }

    // ---- 5. find id / password -----------------------------------------------------------------

    @Test
    public void findIdFromTheLoginScreenShowsTheStoresAnswer() throws Exception {
        AppDriver.launch();
        // Requests logged before this mark are not counted, so launch traffic does not count
        // toward the find request.
        int mark = requestLog().size();
        LoginActivity login = LoginTest.loginScreen();
        login.findViewById(R.id.btn_search).performClick();
        SearchActivity search = (SearchActivity) AppDriver.follow(login);

        search.nameEdit.setText("홍길동");
        search.emailEdit.setText("hong@sampleshop.example");
        search.findViewById(R.id.btn_ok).performClick();
        // The answer arrives asynchronously, so the test waits until the loading indicator is gone
        // instead of settling only once.
        settleUntil(() -> !LoginTest.loadingShown());

        // the name goes as Base64 of its EUC-KR bytes
        assertEquals(1, requestsSince(mark, "https://shop1.storehost.example/list/API/powerapp_join.html", "type=find_id_password",
                "email=hong@sampleshop.example", "user_name=yKux5rW/", "url=" + AppConstants.homeUrl).size());
        // The confirmation repeats the e-mail that was typed, so a change to the field read shows
        // here.
        assertEquals("hong@sampleshop.example(으)로 아이디와 임시 비밀번호를 보냈습니다.", alertMessage());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        // Confirming the dialog closes the search screen and returns to login.
        assertTrue(search.isFinishing());
    }

    @Test
    public void findIdChecksBothFieldsAndShowsARefusalOnTheScreen() throws Exception {
        AppDriver.launch();
        int mark = requestLog().size();
        // The search screen is built on its own with an empty Intent, which shows it needs nothing
        // passed from the login screen.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();

        // The name is checked before the e-mail, so with both empty only the name toast shows.
        search.findViewById(R.id.btn_ok).performClick();
        assertEquals("이름을 입력하세요", ShadowToast.getTextOfLatestToast());
        search.nameEdit.setText("김영희");
        search.findViewById(R.id.btn_ok).performClick();
        assertEquals("이메일 주소를 입력하세요", ShadowToast.getTextOfLatestToast());
        // Settling before counting lets any request that was queued run first, so zero means none
        // was sent.
        AppDriver.settle();
        assertEquals(0, requestsSince(mark, "find_id_password").size());

        search.emailEdit.setText("hong@sampleshop.example");
        search.findViewById(R.id.btn_ok).performClick();
        settleUntil(() -> !LoginTest.loadingShown());
        // A refusal is written into stateView rather than a dialog, and the screen stays open for
        // another try.
        assertEquals("입력하신 이름과 이메일에 맞는 회원이 없습니다.", search.stateView.getText().toString());
        assertFalse(search.isFinishing());
    }

    // ---- 7. user name fetch and member info refresh --------------------------------------------

    @Test
    public void introFetchesTheNameWhenOnlyTheIdIsStored() throws Exception {
        int mark = requestLog().size();
        // Only the id is stored and no name, which is the case in which the intro asks for the
        // name.
        prefs().putString("PREF_USER_ID", "kim");

        AppDriver.grantManifestPermissions();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, AppDriver.launcher()).setup().get();
        // The test waits until the intro has started its next screen, since the name fetch comes
        // before that.
        settleUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Activity shown = AppDriver.follow(intro);

        // Exactly one GET_USER_NAME request, carrying the stored id in encoded form.
        assertEquals(1, requestsSince(mark, "type=GET_USER_NAME", "user_id=a2lt").size());
        assertEquals("김영희", prefs().getString("PREF_USER_NAME", null));
        assertEquals(MainActivity.class, shown.getClass());
        // The intro also leaves the server key in the cache; "shop1" matches the host the other
        // requests go to.
        assertEquals("shop1", AppConstants.cache.get(AppConstants.serverKey));
    }

    @Test
    public void inviteFetchesTheMissingNameAndSharesTheInvitation() throws Exception {
        LoginTest.storedMember("lee", "이철수");
        MainActivity main = AppDriver.behindExpiryCheck();
        // The name is blanked after login so the invite has to fetch it again.
        prefs().putString("PREF_USER_NAME", "");
        int mark = requestLog().size();

        main.findViewById(R.id.btn_invite).performClick();
        AppDriver.settle();
        // Invite first asks the page for the session; the page's answer comes back as the JS alert
        // "Y" fed in below.
        assertEquals("javascript:checkSession();", shadowOf(main.webView).getLastEvaluatedJavascript());
        // The latch holds the name request until countDown, which lets the test look at the screen
        // while the name is still on its way.
        CountDownLatch slow = AppDriver.slowNetwork();
        shadowOf(main.webView).getWebChromeClient().onJsAlert(main.webView, main.webView.getUrl(), "Y", jsResult());
        // Only the main looper runs here, so whatever the alert posted is handled while the
        // network stays held.
        shadowOf(Looper.getMainLooper()).idle();
        // the screen stays free while the name is on its way; the share waits for it
        assertNull(shadowOf(main).getNextStartedActivity());
        slow.countDown();
        AppDriver.settle();

        assertEquals(1, requestsSince(mark, "type=GET_USER_NAME", "user_id=bGVl").size());
        assertEquals("이철수", prefs().getString("PREF_USER_NAME", null));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is built from the fetched name, the stored id and the app page under
        // homeUrl.
        assertEquals("포에버몰 쇼핑몰앱 설치하고 다양한 혜택 받아보세요.\n초대한 친구 이철수님 아이디:lee\n" + AppConstants.homeUrl + "m/app.html",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A finger from the right edge towards the middle, as a member opens the drawer. */
    private static void dragDrawerOpen(DrawerLayout drawer) {
        // All events share one down time; each later event's time is that down time plus its
        // offset in ms.
        long t = SystemClock.uptimeMillis();
        // The touch starts 2 px inside the right edge, e.g. at x = 478 on a 480 px wide drawer.
        int x = drawer.getWidth() - 2;
        int y = drawer.getHeight() / 2;
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 25 px, 20 ms apart, bring the finger 250 px left by t + 200.
        for (int k = 1; k <= 10; k++) {
            drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x - k * 25, y, 0));
        }
        // The finger lifts 20 ms after the last move, at the last move's position, so the gesture
        // ends without a jump.
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - 250, y, 0));
    }

    @Test
    public void draggingTheDrawerRefreshesTheMemberInfo() throws Exception {
        LoginTest.storedMember("hong", "홍길동");
        MainActivity main = AppDriver.behindExpiryCheck();
        int mark = requestLog().size();

        dragDrawerOpen(main.drawerLayout);
        // Both conditions are needed: the refresh request has to have gone out, and its loading
        // indicator has to be gone again.
        settleUntil(() -> requestsSince(mark, "update_user_info").size() > 0 && !LoginTest.loadingShown());

        assertEquals(1, requestsSince(mark, "https://shop1.storehost.example/list/API/powerapp_join.html", "admin_id=sampleshop",
                "type=update_user_info", "user_id=aG9uZw==").size());
        assertFalse(LoginTest.loadingShown());
        // For a logged-in member, join is hidden and member info update is shown.
        assertEquals(View.GONE, main.findViewById(R.id.btn_join).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_update).getVisibility());
    }
}
