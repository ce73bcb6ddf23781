// Stand-in for the X5 web view (com.tencent.smtt): the browser-chrome client, called by the
// android.webkit.WebChromeClient that WebView sets on the view inside.
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.a.a.b.k;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** The page asks for a file; without a chooser no file is given. */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    /** A JavaScript alert; false lets the view show its own dialog. */
    public boolean a(WebView view, String url, String message, k result) {
        return false;
    }
}
