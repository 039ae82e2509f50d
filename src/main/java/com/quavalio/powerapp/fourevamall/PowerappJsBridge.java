/*
 * Exposes the JavaScript interface that the shop pages call. Its methods run on the WebView's
 * JavaScript binding thread, so work that touches views is wrapped in a runnable and sent to the
 * UI thread through runOnUiThread or the activity's handler. Login, URL and upload data are
 * written directly into PrefStore, AppState or activity fields. The login overloads mark the
 * session active and store the decrypted user, and the logout runnables undo that.
 */
package com.quavalio.powerapp.fourevamall;

import android.webkit.JavascriptInterface;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.AlimSyncTask;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.CryptoUtil;
import com.quavalio.powerapp.fourevamall.util.LogLevel;
import com.quavalio.powerapp.fourevamall.util.PrefStore;
import com.quavalio.powerapp.fourevamall.util.PushAgreeTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

@SuppressWarnings("unused")
public class PowerappJsBridge {

    final MainActivity activity;

    public PowerappJsBridge(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Login for pages that send only the encrypted id and name. It sets the visible flag first,
     * because the later isVisible check and LogoutRunnable treat that flag as the logged-in
     * marker. It then stores the user, enables auto-login and runs PushAgreeTask with the stored
     * consent.
     */
    @JavascriptInterface
    public void powerappLogin(final String userId, final String userName) {
        AppState.getInstance().setVisible(true);
        final PrefStore prefStore = new PrefStore(activity);
        final String presetUserId = prefStore.getString("PREF_USER_ID", "");
        final String presetUserName = prefStore.getString("PREF_USER_NAME", "");

        // A value that fails to decrypt stays null and is not stored.
        String newUserId = null;
        String newUserName = null;

        try {
            // Both values are decrypted with the same key. A failure on the id skips the name too,
            // but a failure on the name alone still lets the decrypted id be stored.
            newUserId = CryptoUtil.decrypt(userId, "YOUR_CRYPTO_KEY");
            newUserName = CryptoUtil.decrypt(userName, "YOUR_CRYPTO_KEY");
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        // Only changed values are written, so a null from a failed decryption or an unchanged id
        // keeps the existing preference. Auto-login is set to "Y" in every case.
        if (newUserId != null && !newUserId.equals(presetUserId)) {
            prefStore.putString("PREF_USER_ID", newUserId);
        }
        if (newUserName != null && !newUserName.equals(presetUserName)) {
            prefStore.putString("PREF_USER_NAME", newUserName);
        }
        prefStore.putString("PREF_AUTOLOGIN_VALUE", "Y");

        if (AppState.getInstance().isVisible()) {
            final PushAgreeTask pushAgree = new PushAgreeTask(activity, false);
            try {
                // get() makes this binding thread wait until PushAgreeTask finishes; an
                // interruption or task failure is only logged. The consent value defaults to "N"
                // when none has been saved.
                pushAgree.execute(prefStore.getString("PREF_ALIM_VALUE", "N")).get();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (ExecutionException e1) {
                e1.printStackTrace();
            }
        }
        // AlimSyncTask is started after the push task and is not waited on.
        new AlimSyncTask(activity, prefStore.getString("PREF_ALIM_VALUE", "N")).execute();
    }

    /**
     * Login variant that also carries the push consent chosen at sign-up. It decrypts and stores
     * the user the same way as the two-argument login, then applies that consent.
     */
    @JavascriptInterface
    public void powerappLogin(final String userId, final String userName, final String agree, final String sid) {
        AppState.getInstance().setVisible(true);
        final PrefStore prefStore = new PrefStore(activity);
        final String presetUserId = prefStore.getString("PREF_USER_ID", "");
        final String presetUserName = prefStore.getString("PREF_USER_NAME", "");

        // A value that fails to decrypt stays null and is not stored.
        String newUserId = null;
        String newUserName = null;

        try {
            newUserId = CryptoUtil.decrypt(userId, "YOUR_CRYPTO_KEY");
            newUserName = CryptoUtil.decrypt(userName, "YOUR_CRYPTO_KEY");
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        if (newUserId != null && !newUserId.equals(presetUserId)) {
            prefStore.putString("PREF_USER_ID", newUserId);
        }

        if (newUserName != null && !newUserName.equals(presetUserName)) {
            prefStore.putString("PREF_USER_NAME", newUserName);
        }

        prefStore.putString("PREF_AUTOLOGIN_VALUE", "Y");

        if (AppState.getInstance().isVisible()) {

            // A non-null agree overwrites the stored consent: exactly "Y" stores "Y", and anything
            // else, such as "y" or "", stores "N"; a toast then states the result. A null agree
            // keeps the saved value, and the sync below still runs.
            if (agree != null) {
                final String text;

                if (agree.equals("Y")) {
                    prefStore.putString("PREF_ALIM_VALUE", agree);
                    text = "회원가입시 앱Push알림 수신동의하여 푸시알림이 ON 상태로 변경됩니다.\n(슬라이드 메뉴에서 설정 가능)";
                } else {
                    prefStore.putString("PREF_ALIM_VALUE", "N");
                    text = "회원가입시 앱Push알림 수신에 동의하지 않아 푸시알림이 OFF 상태로 변경됩니다.\n(슬라이드 메뉴에서 설정 가능)";
                }

                final String todayStr = new SimpleDateFormat("yyyy.MM.dd",
                        Locale.KOREA).format(new Date());
                AppUtils.showCenteredToast(
                        activity,
                        String.format(
                                text,
                                AppConstants.cache
                                        .get(AppConstants.shopNameKey), todayStr));
            }

            // Unlike the two-argument overload, no PushAgreeTask runs here, and the sync is
            // started only inside the visible check.
            new AlimSyncTask(activity, prefStore.getString("PREF_ALIM_VALUE", "N")).execute();
        }
    }

    @JavascriptInterface
    public void powerappLogout() {
        activity.handler.post(new LogoutRunnable(this));
    }

    @JavascriptInterface
    public void powerappLogout(final String check, final String url) {
        AppUtils.logMessage(LogLevel.ERROR, "powerappLogout2 check :"
                + check);
        AppUtils.logMessage(LogLevel.ERROR, "powerappLogout2 returnUrl :"
                + url);

        String redirect = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            redirect = url;
        } else {
            redirect = AppConstants.homeUrl + url;
        }
        activity.handler.post(new LogoutRunnable2(this, check, redirect));
    }

    @JavascriptInterface
    public void getRequestUrl(final String url) {
        AppUtils.logMessage(LogLevel.ERROR, "memberUrl : " + url);
    }

    /**
     * Stores the member and guest URLs sent by the page in AppState. Each non-empty value is
     * URL-decoded with the platform default charset and, unless it is already an absolute http(s)
     * URL, prefixed with homeUrl. Null or empty values are stored as given.
     */
    @JavascriptInterface
    public void getRequestUrl(final String memberUrl, final String mobileUrl) {
        AppUtils.logMessage(LogLevel.ERROR, "getRequestUrl ++");
        String newMemberUrl = memberUrl;
        if (newMemberUrl != null && newMemberUrl.length() > 0) {
            newMemberUrl = URLDecoder.decode(newMemberUrl);
            if (newMemberUrl.startsWith("http://")
                    || newMemberUrl.startsWith("https://")) {
                // do nothing
            } else {
                AppUtils.logMessage(LogLevel.ERROR,
                        "memberUrl.startsWith(http:// or http://) == false");
                newMemberUrl = AppConstants.homeUrl + newMemberUrl;
            }
        }
        String newMobileUrl = mobileUrl;
        if (newMobileUrl != null && newMobileUrl.length() > 0) {
            newMobileUrl = URLDecoder.decode(newMobileUrl);
            if (newMobileUrl.startsWith("http://")
                    || newMobileUrl.startsWith("https://")) {
                // do nothing
            } else {
                newMobileUrl = AppConstants.homeUrl + newMobileUrl;
            }
        }
        AppUtils.logMessage(LogLevel.ERROR, "memberUrl : " + newMemberUrl);
        AppUtils.logMessage(LogLevel.ERROR, "guestUrl : " + newMobileUrl);
        final AppState state = AppState.getInstance();
        // The mobile URL is stored as the state's url and the member URL as its title.
        state.setUrl(newMobileUrl);
        state.setTitle(newMemberUrl);
        AppUtils.logMessage(LogLevel.ERROR, "getRequestUrl --");
    }

    @JavascriptInterface
    public void showHTML(final String html) {
        AppUtils.logMessage(LogLevel.ERROR, "++showHTML++");
    }

    @JavascriptInterface
    public void simpleReg() {
        AppUtils.logMessage(LogLevel.ERROR, "++simpleReg++");
    }

    @JavascriptInterface
    public void powerapp_check_usim() {
        // The USIM reply and closing a popup both evaluate script in a WebView, so both are moved
        // to the UI thread.
        activity.runOnUiThread(new CheckUsimRunnable(this));
    }

    @JavascriptInterface
    public void processContent(final String price, final String variable) {
        // Conversion tracking is also moved to the UI thread, and it reads the activity's
        // pendingValue at the moment the runnable runs.
        activity.runOnUiThread(new ProcessContentRunnable(this, price, variable));
    }

    /**
     * Resets pickState to INIT, stores the upload target on the activity and only then opens the
     * gallery picker. The host is decoded as EUC-KR; if that charset is unsupported, the previous
     * host value stays.
     */
    @JavascriptInterface
    public void barotalkUpload(final String uploadHost, final String uploadFileName, final String uploadMode, String uploadAuthCode, String uploadUserNo, String uploadNo) {
        activity.pickState = ActivityState.INIT;
        try {
            activity.host = URLDecoder.decode(uploadHost, "EUC-KR");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        activity.fileName = uploadFileName;
        activity.mode = uploadMode;
        activity.authCode = uploadAuthCode;
        activity.userNo = uploadUserNo;
        activity.orderNo = uploadNo;
        activity.pickImageFromGallery();
    }

    @JavascriptInterface
    public void closeWindow() {
        activity.runOnUiThread(new CloseWindowRunnable(this));
    }
}
