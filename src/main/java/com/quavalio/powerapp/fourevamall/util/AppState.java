/*
 * Keeps one process-wide holder of the current UI state: the Activity, its WebView, a settings
 * handler and a session event handler. It also holds the selected menu, header and footer text,
 * the visible, enabled and fullscreen flags, and an untyped extras map. The single instance is
 * created when the class loads and handed out by getInstance, so every caller shares the same
 * fields and reads whatever another screen set last. Getters return the last value set, or null if
 * none was, except the header and footer getters, which never return null.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.app.Activity;
import android.webkit.WebView;

import com.quavalio.powerapp.fourevamall.SessionEventHandler;
import com.quavalio.powerapp.fourevamall.SettingsHandler;

import java.util.Map;

public class AppState {

    private MenuType menu;
    private boolean enabled = false;
    private boolean visible;
    private String headerText;
    private String title;
    private String url;
    private String footerText;
    private boolean fullscreen = false;
    private Map extras;
    private boolean ready = false;
    private WebView webView;
    private Activity activity;
    private SettingsHandler handler;
    private SessionEventHandler chromeClient;

    /**
     * Built eagerly at class load, so getInstance needs no locking and the private constructor
     * prevents a second instance; the fields themselves are read and written without
     * synchronization.
     */
    private static AppState instance = new AppState();

    private AppState() {
    }

    public static AppState getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setHandler(SettingsHandler handler) {
        this.handler = handler;
    }

    public void setChromeClient(SessionEventHandler client) {
        this.chromeClient = client;
    }

    public void setMenu(MenuType menu) {
        // The log call goes to AppUtils.logMessage, whose target has an empty body, so only the
        // assignment has an effect.
        AppUtils.logMessage(LogLevel.ERROR, ""+menu);
        this.menu = menu;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtras(Map extras) {
        this.extras = extras;
    }


    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public Map getExtras() {
        return extras;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }


    public boolean isReady() {
        return ready;
    }

    public SettingsHandler getHandler() {
        return handler;
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public MenuType getMenu() {
        return menu;
    }

    public String getHeaderText() {
        // A null value is replaced by an empty string and stored back, so later calls skip the
        // null case; getFooterText below follows the same rule.
        if (headerText == null || headerText.length() == 0) {
            headerText = "";
        }
        return headerText;
    }

    public boolean isVisible() {
        return visible;
    }

    public SessionEventHandler getChromeClient() {
        return chromeClient;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getFooterText() {
        if (footerText == null || footerText.length() == 0) {
            footerText = "";
        }
        return footerText;
    }
}
