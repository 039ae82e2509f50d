/*
 * Robolectric tests that bring MainActivity past the settings' expiry check through AppDriver and
 * then work the drawer, the review button, the event popup, PopupActivity and the tooltip. They
 * use clicks and raw touch events, then check the activity started next, the latest toast, saved
 * preferences and the WebView's last loaded URL. Each test seeds prefs or launcher extras before
 * reaching the screen, because the end of the splash reads them when it decides what to show.
 * Statics are put back after every test so one test's state never reaches the next.
 */
package com.quavalio.powerapp.fourevamall;

import static com.quavalio.powerapp.fourevamall.AppDriver.launcher;
import static com.quavalio.powerapp.fourevamall.AppDriver.prefs;
import static com.quavalio.powerapp.fourevamall.WebPage.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavalio.powerapp.fourevamall.util.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The smaller screens behind the settings' expiry check: the drawer's barcode and licences, invite
 * and simple review after the page's session answer, the event popup and the tooltip.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void restore() {
        // Runs after each test so static state such as AppConstants.cache, which
        // memberIdWithHangulGetsNoBarcode reads, does not carry into the next test.
        AppDriver.restoreStatics();
    }

    // ---- drawer: barcode, licences, invite, review ---------------------------------------------

    @Test
    public void drawerBarcodeOpensLargeWithTheIdAndLicencesOpenTheirScreen() throws Exception {
        // The id given here is the one the large barcode screen later shows as its text.
        AppDriver.loggedIn("hong");
        MainActivity main = AppDriver.behindExpiryCheck();

        // Bottom-bar buttons use their drawable ids as view ids, so R.drawable.more finds the more
        // button, and clicking it opens the right-hand drawer.
        click(main, R.drawable.more);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        assertTrue(main.findViewById(R.id.bacode_btn).isShown());
        click(main, R.id.bacode_btn);
        Activity large = AppDriver.follow(main);
        assertEquals(ResizeBacode.class, large.getClass());
        assertEquals("hong", ((TextView) large.findViewById(R.id.bacode_txt)).getText().toString());
        // The barcode bitmap is passed in the intent extra "bitmap", and it must arrive 400 pixels
        // wide.
        assertEquals(400, ((Bitmap) large.getIntent().getParcelableExtra("bitmap")).getWidth());

        click(main, R.id.open_source_text);
        Activity licences = AppDriver.follow(main);
        assertEquals(OpenSourceActivity.class, licences.getClass());
        // Only the first line of the licence text is checked, so the list can grow without
        // breaking this test.
        assertTrue(((TextView) licences.findViewById(R.id.source_text)).getText().toString().startsWith("Universal Image Loader\n"));
    }

    @Test
    public void memberIdWithHangulGetsNoBarcode() throws Exception {
        AppDriver.loggedIn("hong");
        // The stored id is overwritten after login with Hangul characters. For such an id the
        // drawer hides the barcode button and records "NO" under barcodeFlag in the cache.
        prefs().putString("PREF_USER_ID", "홍길동");
        MainActivity main = AppDriver.behindExpiryCheck();

        click(main, R.drawable.more);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
        assertEquals(View.GONE, main.findViewById(R.id.bacode_btn).getVisibility());
        assertEquals("NO", AppConstants.cache.get(AppConstants.barcodeFlag));
    }

    @Test
    public void simpleReviewIsRefusedToALoggedOutMemberAndFromAnOutsidePageSendsThemToLogin() throws Exception {
        AppDriver.loggedIn("hong");
        MainActivity main = AppDriver.behindExpiryCheck();

        click(main, R.drawable.more);
        click(main, R.id.btn_review);
        // With "N" as the page's session answer, review is refused with a toast, auto-login is
        // saved as "N" and main goes back to the home page.
        sessionAnswer(main, "N");
        assertEquals("로그인 후 리뷰를 작성할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("N", prefs().getString("PREF_AUTOLOGIN_VALUE", ""));
        assertEquals(HOME + "m/index.html", shadowOf(main.webView).getLastLoadedUrl());

        // From a page outside HOME the review button takes another path: it shows a different
        // toast, loads the login page directly and closes the drawer, with no session answer fed
        // in.
        main.webView.loadUrl("https://pay.example/card.html");
        click(main, R.drawable.more);
        click(main, R.id.btn_review);
        assertEquals("간편리뷰는 로그인 후 작성 가능합니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(HOME + "m/login.html", shadowOf(main.webView).getLastLoadedUrl());
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
    }

    // ---- event popup and tooltip ----------------------------------------------------------------

    @Test
    public void eventPopupLinksToItsPageAndIsHiddenForTheDayOnlyWhenAskedTo() throws Exception {
        // Storing yesterday as the hide-for-the-day value means the popup was hidden only for a
        // past day, so it shows again at this start.
        String yesterday = yesterday();
        prefs().putString("PREF_CHECKONEDAY_VALUE", yesterday);
        MainActivity main = AppDriver.behindExpiryCheck();

        android.app.Dialog popup = main.eventDialog;
        assertTrue(popup.isShowing());
        // Closing by the bar saves nothing, so the stored day stays yesterday and the popup will
        // come back at the next start; the page is not changed.
        popup.findViewById(R.id.ly_close).performClick();
        assertFalse(popup.isShowing());
        assertEquals(yesterday, prefs().getString("PREF_CHECKONEDAY_VALUE", ""));
        assertEquals(HOME + "m/index.html", shadowOf(main.webView).getLastLoadedUrl());

        main.showDailyPopup(); // as the next start's splash end does
        popup = main.eventDialog;
        ((android.widget.CheckBox) popup.findViewById(R.id.check_oneday)).setChecked(true);
        popup.findViewById(R.id.btn_popup).performClick();
        assertFalse(popup.isShowing());
        assertEquals(today(), prefs().getString("PREF_CHECKONEDAY_VALUE", ""));
        assertEquals("http://www.sampleshop.example/m/event.html", shadowOf(main.webView).getLastLoadedUrl());
        assertEquals("PowerApp", shadowOf(main.webView).getLastAdditionalHttpHeaders().get("PowerApp"));
        assertNull(main.eventDialog);

        // With today stored, showDailyPopup builds no dialog at all.
        main.showDailyPopup();
        assertNull(main.eventDialog);
    }

    @Test
    public void eventPopupWithoutAnImageStillShowsItsBarToCloseIt() throws Exception {
        prefs().putString("PREF_CHECKONEDAY_VALUE", yesterday());
        // An empty popup image setting gives a dialog with no image, which must still show and
        // still close through ly_close.
        MainActivity main = behindCheck(launcher(), AppConstants.popupImageKey, "");

        assertTrue(main.eventDialog.isShowing());
        main.eventDialog.findViewById(R.id.ly_close).performClick();
        assertNull(main.eventDialog);
    }

    @Test
    public void popupActivityShowsThePopupImageAndItsLinkAnswerLoadsThePageInMain() throws Exception {
        prefs().putString("PREF_CHECKONEDAY_VALUE", yesterday());
        MainActivity main = AppDriver.behindExpiryCheck();
        // Nothing in the app starts it; it is started as MainActivity's result 10000 expects.
        main.startActivityForResult(new Intent(main, PopupActivity.class), 10000);
        PopupActivity popup = (PopupActivity) AppDriver.follow(main);

        assertEquals(View.VISIBLE, popup.contentLayout.getVisibility());
        assertNotNull(popup.popupImage);
        popup.findViewById(R.id.btn_popup).performClick();
        assertTrue(popup.isFinishing());
        assertEquals(yesterday(), prefs().getString("PREF_CHECKONEDAY_VALUE", ""));

        // The test delivers the popup's result code and intent back to main for the request it
        // started. Main's result handling for 10000 then loads the event page.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        assertEquals("http://www.sampleshop.example/m/event.html", shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void tooltipShowsOnceWhenTheBottomBarIsHiddenAndASwipeOpensTheDrawer() throws Exception {
        // With bottom_display "T" the bottom bar is hidden, the tooltip dialog shows, and
        // PREF_TOOLTIP is saved true so it is not shown again.
        MainActivity main = behindCheck(launcher(), "bottom_display", "T");

        assertEquals(View.GONE, main.bottomLayout.getVisibility());
        assertTrue(main.menuDialog.isShowing());
        assertTrue(prefs().getBoolean("PREF_TOOLTIP", false));

        View image = main.menuDialog.findViewById(R.id.tooltip_imageView);
        // A right-to-left swipe from x 300 to 20, 280 pixels in 20 ms, closes the tooltip and
        // opens the drawer.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, 100, 0));
        // Dialog and drawer state are read only after settle and frames have run main's pending
        // work.
        AppDriver.settle();
        AppDriver.frames(main);
        assertFalse(main.menuDialog.isShowing());
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
    }

    @Test
    public void tappingTheTooltipClosesItWithoutOpeningTheDrawer() throws Exception {
        MainActivity main = behindCheck(launcher(), "bottom_display", "T");

        View image = main.menuDialog.findViewById(R.id.tooltip_imageView);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        // Down and up at the same x, 80 ms apart, count as a tap: the tooltip closes but the
        // drawer stays shut.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 300, 100, 0));
        AppDriver.settle();
        AppDriver.frames(main);
        assertFalse(main.menuDialog.isShowing());
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.RIGHT));
    }
}
