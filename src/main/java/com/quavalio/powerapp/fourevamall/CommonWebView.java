/*
 * Shows the page named by the mUrl extra in a WebView under a title bar, with a close button that
 * finishes the activity. Other extras supply the title, an ad flag that restyles the bar, and a
 * map flag with coordinates that are kept in fields. File chooser results arrive under request
 * code 10001 and go to fileCallback, which prefers an existing outputFile over the Uri returned in
 * the intent.
 */
package com.quavalio.powerapp.fourevamall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

@SuppressLint("NewApi")
public class CommonWebView extends Activity implements View.OnClickListener {

    private WebView webView;
    private ImageView closeButton;
    double longitude;
    double latitude;
    boolean showMap;
    ValueCallback fileCallback;

    ValueCallback uploadCallback = new CommonValueCallback(this);

    private TextView titleView;
    String title ;
    /**
     * Must be non-null when a 10001 result arrives, because onActivityResult calls exists() on it
     * directly.
     */
    public File outputFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            if (fileCallback != null) {
                // result is null when the chooser returned no intent or a code other than OK; it
                // is only used when outputFile does not exist.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                // An existing outputFile is delivered whatever resultCode is. Either branch then
                // clears fileCallback, so it is answered only once.
                if (outputFile.exists()) {
                    fileCallback.onReceiveValue(Uri.fromFile(outputFile));
                    fileCallback = null;
                } else {
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }

            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.commonview);

        Intent srcIntent = getIntent();
        // getExtras() must be non-null here. A missing mTitle or mUrl gives null, isAd and isMap
        // default to false, and longitude and latitude default to 0.0.
        title = srcIntent.getExtras().getString("mTitle");
        String url = srcIntent.getExtras().getString("mUrl");
        boolean isAd = srcIntent.getExtras().getBoolean("isAd", false);
        showMap = srcIntent.getExtras().getBoolean("isMap", false);
        longitude = srcIntent.getExtras().getDouble("longitude"); // 경도값
        latitude = srcIntent.getExtras().getDouble("latitude"); // 위도값

        titleView = (TextView)findViewById(R.id.text_top);
        titleView.setText(title);

        TextView advertiseButton = (TextView)findViewById(R.id.text_make);
        advertiseButton.setVisibility(View.GONE);

        // Ad mode shows the Make button, sets both texts to size 25, replaces the title with Shop
        // in black and turns the navigation bar grey.
        if(isAd)
        {
            advertiseButton.setVisibility(View.VISIBLE);
            advertiseButton.setText("Make");
            advertiseButton.setTextSize(25);
            titleView.setTextSize(25);
            titleView.setText("Shop");
            titleView.setTextColor(Color.BLACK);
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.navigationbar);
            layout.setBackgroundColor(Color.parseColor("#E8E8E8"));

        }
        webView = (WebView)findViewById(R.id.common_webview);
        webView.loadUrl(url);
        closeButton = (ImageView)findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        webView.getSettings().setJavaScriptEnabled(true);
        // Pages loaded from file URLs may read neither other file URLs nor any other origin.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		/* Webview Crient Event Cotroll */
        webView.setWebViewClient(new CommonWebViewClient(this));
        webView.setWebChromeClient(new FileChooserChromeClient(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the close button is handled; clicks from other views are ignored.
            case R.id.btn_close: {
                finish();
                break;
            }
        }
    }

}
