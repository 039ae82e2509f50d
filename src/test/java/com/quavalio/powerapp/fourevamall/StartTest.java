/*
 * Robolectric tests of the app's start. A plain launch loads the settings and stops at the
 * expired-service dialog, while behindExpiryCheck reaches the main page and the bottom menu built
 * from those settings. Other tests point the shop and platform hosts at an address with no server
 * to check the domain lookup and its failure dialog, and one test reaches the update-button
 * listener by reflection. The tests rewrite the static hosts in AppConstants, so their first
 * values are held in constants and put back after each test.
 */
package com.quavalio.powerapp.fourevamall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.PrefStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Read when the class loads, before any test has changed the static, so restoreHosts can put
     * the first value back.
     */
    private static final String HOME_URL = AppConstants.homeUrl;
    private static final String APP_INFO_URL = AppConstants.appInfoUrl;

    @After
    public void restoreHosts() {
        AppConstants.homeUrl = HOME_URL;
        AppConstants.appInfoUrl = APP_INFO_URL;
    }

    private static String dialogText(Activity activity) {
        // Returns the first visible text in the dialog AppDriver reports as shown, which the tests
        // compare with the dialog's message.
        return AppDriver.visibleTexts(AppDriver.shownDialog().getWindow().getDecorView()).get(0);
    }

    @Test
    public void launcherLoadsSettingsAndStopsAtTheExpiredServiceDialog() throws Exception {
        Activity shown = AppDriver.launch();

        assertEquals(MainActivity.class, shown.getClass());
        // The server key "shop1" in the cache shows the settings were loaded before the dialog
        // appeared.
        assertEquals("shop1", AppConstants.cache.get(AppConstants.serverKey));
        assertTrue(dialogText(shown).startsWith("어플 서비스 이용에 제한이 있습니다."));

        ((AlertDialog) AppDriver.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void behindTheCheckTheBottomMenuFollowsTheSettingsWithDownloadedIcons() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();

        assertEquals(HOME_URL + "m/index.html", shadowOf(main.webView).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(main.webView).getLastAdditionalHttpHeaders();
        assertEquals("PowerApp", headers.get("PowerApp"));
        assertEquals("ANDROID", headers.get("OS"));
        // The page load and its extra headers are checked together, since the headers are sent
        // with the home page request.
        assertEquals("356938035643809", headers.get("UUID"));

        List<Integer> ids = new ArrayList<Integer>();
        // Children are read in order, so the test checks both which buttons the bar has and their
        // order; each child's id is its drawable id.
        for (int i = 0; i < main.bottomLayout.getChildCount(); i++) {
            ids.add(main.bottomLayout.getChildAt(i).getId());
        }
        // data.json lists home, back, delivery, push, mypage, menu and the three custom menus with their use_*_btn on.
        assertEquals(java.util.Arrays.asList(R.drawable.home, R.drawable.back, R.drawable.search, R.drawable.push,
                R.drawable.my, R.drawable.more, R.drawable.custom_1, R.drawable.custom_2, R.drawable.custom_3), ids);
        // Both images must be non-empty files in the app's files directory by the time main is
        // reached.
        assertTrue(new File(main.getFilesDir(), "powerapp_home.png").length() > 0);
        assertTrue(new File(main.getFilesDir(), "intro.png").length() > 0);
        assertEquals(View.VISIBLE, main.bottomLayout.getVisibility());
        // A null splashImage and a built drawer show the splash has ended and the main layout is
        // in place.
        assertNull(main.splashImage);
        assertNotNull(main.drawerLayout);
    }

    @Test
    public void noAnswerFromShopOrPlatformShowsSettingFailWhoseOkResetsTheDomain() throws Exception {
        // Both hosts and the saved domain point at an address with no server, so neither the shop
        // nor the platform answers.
        AppConstants.homeUrl = "http://nowhere.example/";
        AppConstants.appInfoUrl = "http://nowhere.example/appinfo/list.html";
        new PrefStore(org.robolectric.RuntimeEnvironment.getApplication()).putString("PREF_NEW_DOMAIN", "http://nowhere.example/");

        Activity shown = AppDriver.launch();

        assertEquals(shown.getString(R.string.setting_fail), dialogText(shown));
        ((AlertDialog) AppDriver.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        // OK on the failure dialog removes PREF_NEW_DOMAIN before the activity finishes, so the
        // next start looks the domain up again.
        assertNull(new PrefStore(shown).getString("PREF_NEW_DOMAIN", null));
        assertTrue(shown.isFinishing());
    }

    @Test
    public void noAnswerFromShopAsksThePlatformForTheDomain() throws Exception {
        // Only the shop host is unreachable, so the platform is asked. Its domain is saved to
        // PREF_NEW_DOMAIN and set as homeUrl, and the start goes on with no dialog shown.
        AppConstants.homeUrl = "http://nowhere.example/";

        Activity shown = AppDriver.launch();

        assertEquals("http://www.sampleshop.example/", new PrefStore(shown).getString("PREF_NEW_DOMAIN", null));
        assertEquals("http://www.sampleshop.example/", AppConstants.homeUrl);
        assertNull(AppDriver.shownDialog());
    }

    @Test
    public void versionGateButtonOpensTheMarketAndCloses() throws Exception {
        MainActivity main = (MainActivity) AppDriver.launch();
        // The listener class is reached by name, and its constructor taking a ConfigLoadTask is
        // made accessible before use.
        Class<?> type = Class.forName("com.quavalio.powerapp.fourevamall.util.UpdateClickListener");
        java.lang.reflect.Constructor<?> make = type.getDeclaredConstructor(com.quavalio.powerapp.fourevamall.util.ConfigLoadTask.class);
        make.setAccessible(true);
        DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) make.newInstance(
                new com.quavalio.powerapp.fourevamall.util.ConfigLoadTask(main, null, null, AppConstants.lastId));

        // The click is made with a null dialog. It must still start the market details page for
        // the app's package and finish main.
        listener.onClick(null, DialogInterface.BUTTON_POSITIVE);

        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.quavalio.powerapp.fourevamall", market.getDataString());
        assertTrue(main.isFinishing());
    }
}
