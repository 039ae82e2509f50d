package com.quavalio.powerapp.fourevamall;

import static com.quavalio.powerapp.fourevamall.WebPage.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * Image uploads: the page's powerapp://powerappUpload to the board host, the bridge's
 * barotalkUpload to the shop, and the chrome clients' file choosers. The gallery is a media store
 * provider (WebPage.Gallery); the hosts are the stub servers.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Before
    public void mediaStore() {
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    @Test
    public void pageUploadSendsThePickedPictureToTheBoardHostAndHandsItsStoredNameToThePage() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();
        // The upload starts as the page would start it, with a link the WebViewClient intercepts;
        // the query fields must come back in the host's line in the same order, with org
        // percent-decoded.
        shadowOf(main.webView).getWebViewClient().shouldOverrideUrlLoading(main.webView,
                "powerapp://powerappUpload?host=boardupload.shop-platform.example&code=review&img_maxwidth=640&org=%ED%9B%84%EA%B8%B0&type=img");
        // The upload pick is expected to use request code 10002; pickPicture fails if another
        // activity or code was started.
        pickPicture(main, 10002);

        String line = lastUpload();
        assertTrue(line, line.endsWith("host=boardupload.shop-platform.example\tcode=review\timg_maxwidth=640\torg=후기\ttype=img"));
        // The stub line begins with stored=…<tab>file_name=…; the regex turns those two fields
        // into the quoted argument list, e.g. stored=a.jpg and file_name=b.jpg give
        // "a.jpg","b.jpg".
        String stored = line.replaceFirst("^stored=([^\t]*)\tfile_name=([^\t]*).*", "\"$1\",\"$2\"");
        assertEquals("javascript:return_app_path(" + stored + ")", shadowOf(main.webView).getLastEvaluatedJavascript());
        byte[] sent = Files.readAllBytes(Paths.get(STATE, "uploads", line.replaceFirst("^stored=([^\t]*).*", "$1")));
        // The gallery picture was written as PNG, yet the stored bytes open with the JPEG start
        // marker, so what the app sends is not the raw file.
        assertEquals(0xFF, sent[0] & 0xFF);
        assertEquals(0xD8, sent[1] & 0xFF);
    }

    @Test
    public void barotalkUploadSendsItsFieldsAndPassesTheServersTextToThePageOrToastsWhenTheHostIsDown() throws Exception {
        MainActivity main = AppDriver.behindExpiryCheck();
        // The main page's bridge is registered as "android"; calling it directly stands in for
        // page script.
        PowerappJsBridge bridge = (PowerappJsBridge) shadowOf(main.webView).getJavascriptInterface("android");

        // The host is passed percent-encoded, as the page gives it; the five fields that follow
        // must end the stub's line in this order.
        bridge.barotalkUpload("www.sampleshop.example%2Fm%2Fbaro%2Fupload.html", "talk1", "chat", "a9", "hong", "12");
        pickPicture(main, 10002);
        assertTrue(lastUpload().endsWith("fileobj_name=talk1\tmode=chat\tauth_code=a9\tuser_no=hong\tno=12"));
        String stored = lastUpload().replaceFirst("^stored=([^\t]*).*", "$1");
        assertEquals("javascript:barotalkCallBackMessage(\"" + stored + "\");", shadowOf(main.webView).getLastLoadedUrl());
        // pickState is null after both the success and the failure, so a finished upload leaves no
        // pending pick for the next one.
        assertNull(main.pickState);

        // No stub server answers for nowhere.example, so the upload fails and a toast is the only
        // result.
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

        // got is an array so the callback lambdas can store into it; got[0] receives the Uri[]
        // from onShowFileChooser.
        shadowOf(main.webView).getWebChromeClient().onShowFileChooser(main.webView, uris -> got[0] = uris, null);
        IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10004, chooser.requestCode);
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, ((Uri[]) got[0])[0]);

        ((MainChromeClient) shadowOf(main.webView).getWebChromeClient()).openFileChooser(uri -> got[1] = uri, "image/*");
        chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10001, chooser.requestCode);
        // A cancelled pick must still call back, with null.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(got[1]);
        Intent page = new Intent(main, CommonWebView.class).putExtra("mTitle", "후기").putExtra("mUrl", HOME + "m/review.html");
        CommonWebView common = Robolectric.buildActivity(CommonWebView.class, page).setup().get();
        // Seeding a non-null value means the following assertNull passes only if the cancelled
        // chooser really calls back with null.
        got[1] = "waiting";
        ((FileChooserChromeClient) shadowOf((WebView) common.findViewById(R.id.common_webview)).getWebChromeClient()).openFileChooser(uri -> got[1] = uri, "image/*");
        chooser = shadowOf(common).getNextStartedActivityForResult();
        shadowOf(common).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(got[1]);

        // BlankActivity is started with return_url and call_url; its chrome client is expected to
        // use request code 1000 for onShowFileChooser and 2000 for the three-argument
        // openFileChooser.
        Intent baro = new Intent(main, BlankActivity.class).putExtra("return_url", HOME + "m/index.html").putExtra("call_url", HOME + "/m/baro.html");
        BlankActivity blank = Robolectric.buildActivity(BlankActivity.class, baro).setup().get();
        JsDialogHandler chrome = (JsDialogHandler) shadowOf(blank.webView).getWebChromeClient();
        chrome.onShowFileChooser(blank.webView, uris -> got[0] = uris, null);
        chooser = shadowOf(blank).getNextStartedActivityForResult();
        assertEquals(1000, chooser.requestCode);
        shadowOf(blank).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, ((Uri[]) got[0])[0]);
        chrome.openFileChooser(uri -> got[1] = uri, "image/*", "");
        chooser = shadowOf(blank).getNextStartedActivityForResult();
        assertEquals(2000, chooser.requestCode);
        shadowOf(blank).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, got[1]);
    }
}
