// Stand-in for the X5 web view (com.tencent.smtt): the settings, handing on to the settings of
// the android.webkit.WebView inside.
package com.tencent.smtt.sdk;

public class WebSettings {

    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public void setDefaultTextEncodingName(String encoding) {
        settings.setDefaultTextEncodingName(encoding);
    }

    /** support zoom */
    public void a(boolean flag) {
        settings.setSupportZoom(flag);
    }

    /** built-in zoom controls */
    public void b(boolean flag) {
        settings.setBuiltInZoomControls(flag);
    }

    /** wide view port */
    public void c(boolean flag) {
        settings.setUseWideViewPort(flag);
    }

    /** file access */
    public void d(boolean flag) {
        settings.setAllowFileAccess(flag);
    }

    /** load with overview mode */
    public void e(boolean flag) {
        settings.setLoadWithOverviewMode(flag);
    }

    /** save form data */
    public void f(boolean flag) {
        settings.setSaveFormData(flag);
    }

    /** save passwords */
    public void g(boolean flag) {
        settings.setSavePassword(flag);
    }

    /** plugins */
    public void h(boolean flag) {
        settings.setPluginsEnabled(flag);
    }

    /** load images automatically */
    public void i(boolean flag) {
        settings.setLoadsImagesAutomatically(flag);
    }

    /** JavaScript */
    public void j(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    /** DOM storage */
    public void k(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }
}
