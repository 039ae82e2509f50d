/*
 * Shows a web page full screen, with the title from the "mTitle" extra and the URL from the "mUrl"
 * extra, and a close control that finishes the activity. The web view is set up for scripts, zoom
 * and wide pages, and PopupWebViewClient and PopupChromeClient are attached to it. The
 * package-private custom-view fields let other classes of the package record a view shown over the
 * page. While such a view is recorded, hideCustomView and the back key take it down before the
 * activity itself is closed.
 */
package com.quavalio.powerapp.fourevamall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PopupWebview extends Activity implements View.OnClickListener {

    private WebView webView;
    private TextView titleView;
    private LinearLayout closeLayout;
    View customView;
    FrameLayout customViewContainer;
    WebChromeClient.CustomViewCallback customViewCallback;
    View loadingView;

    /**
     * Does nothing unless a custom view is recorded; otherwise removes its container from the
     * window's decor view, clears both references and then tells the saved callback the view is
     * hidden before dropping it.
     */
    final void hideCustomView() {
        if (customView != null) {
            ((FrameLayout) this.getWindow().getDecorView()).removeView(customViewContainer);
            customViewContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // A non-null callback means a custom view is still shown, so back only hides it; the next
        // back press reaches the default handling and closes the activity.
        if (customViewCallback != null) {
            hideCustomView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_close:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commonview);
        Intent intent = getIntent();

        String title = intent.getExtras().getString("mTitle");
        final String URL = intent.getExtras().getString("mUrl");

        webView = (WebView) findViewById(R.id.common_webview);
        webView.loadUrl(URL);

        // hide the bottom text label
        final TextView txt = (TextView) this.findViewById(R.id.text_make);
        txt.setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.text_top);
        titleView.setText(title);

        closeLayout = (LinearLayout) findViewById(R.id.ly_close);
        closeLayout.setOnClickListener(this);

        // The settings below let page scripts run, let users pinch-zoom, skip the cache so each
        // load fetches fresh content, and fit wide pages to the screen width.
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setSupportMultipleWindows(true);

        // Both clients get this activity, so they can reach its fields and views.
        webView.setWebViewClient(new PopupWebViewClient(this));
        webView.setWebChromeClient(new PopupChromeClient(this));
        // Loading after both clients are attached lets them handle this load's navigation and
        // window events.
        webView.loadUrl(URL);

    }
}
