/*
 * Records the referrer for ad-push tracking and reports it once to a push server, along with an
 * opt-in flag and an encrypted device key. run() first saves the referrer and today's date to
 * PrefStore. It then builds the form fields, encrypts "powerapp|<device id>" with CryptoUtil,
 * strips newlines and posts the fields. The response is only logged. start() runs this sequence on
 * its own thread, while calling run() directly would do the post on the caller's thread.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.message.BasicNameValuePair;

/**
 * ad push count를 server에 날리는 Thread
 */
public class AdPushCountThread extends Thread {
    private Context context;
    private String referrer; // 유입 정보 
    /**
     * Decides the "gubun" field sent to the server.
     */
    private boolean optIn;

    public AdPushCountThread(Context context, String referrer, boolean optIn) {
        this.context = context;
        this.optIn = optIn;
        this.referrer = referrer;
    }

    @Override
    public void run() {
        // An opt-in of true is sent as "0", and false as "1".
        String gubun = this.optIn ? "0" : "1";

        // Null and empty referrers both become "", so the stored preference and the "ref" field
        // never receive null.
        if (this.referrer == null || this.referrer.length() == 0) {
            this.referrer = "";
        }

        // ad push 유입 정보 기록
        PrefStore prefStore = new PrefStore(this.context);
        prefStore.put("PREF_REF_VALUE", this.referrer);
        // Stored as an eight-digit year, month, day string, next to the referrer saved just above.
        prefStore.put("PREF_REF_INPUT_TIME", AppUtils.formatCurrentDate("yyyyMMdd"));
        
        // HttpClient is not imported, so it resolves to the class of that name in this package.
        HttpClient client = new HttpClient();
        List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();

        data.add(new BasicNameValuePair("shop_id", AppConstants.appCode));
        data.add(new BasicNameValuePair("os", "ANDROID"));
        data.add(new BasicNameValuePair("ref", this.referrer));
        data.add(new BasicNameValuePair("gubun", gubun));

        String uniqueId = AppUtils.getDeviceId(this.context);
        
        AppUtils.logMessage(LogLevel.ERROR, "uuid is " + uniqueId);
        
        // key code는 "powerapp" + | + 기기 고유 id
        String keyCode = String.format("%s|%s", "powerapp", uniqueId);
        
        AppUtils.logMessage(LogLevel.ERROR, "keyCode is " + keyCode);
        
        // Each crypto exception is only printed, and execution always goes on to build and send
        // the request.
        try {
            keyCode = CryptoUtil.encrypt(keyCode, "YOUR_ENCRYPTION_KEY");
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
        
        AppUtils.logMessage(LogLevel.ERROR, "encodedkeyCode is " + keyCode);
        
        // Every '\n' is removed from the encrypted text so the keycode value is sent as a single
        // line.
        keyCode = keyCode.replace("\n", "");
        
        AppUtils.logMessage(LogLevel.ERROR, "encodedkeyCode is " + keyCode);
        
        data.add(new BasicNameValuePair("keycode", keyCode));

        // The post blocks this thread until it returns; the reply is only logged below, with no
        // retry and nothing stored.
        String ret = client.post("http://push.example/api/ad_push_cnt.html", 2, data);

        AppUtils.logMessage(LogLevel.ERROR, ret);
    }
}
