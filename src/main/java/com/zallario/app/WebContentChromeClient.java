/*
 * Shows each page's title in the activity's title bar as the WebView reports it, skipping empty
 * titles and one fixed title string so that the existing label stays for that page.
 */
package com.zallario.app;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bellatro.android.util.StringUtils;

class WebContentChromeClient extends WebChromeClient {

    final WebContentActivity activity;

    WebContentChromeClient(WebContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Log.i("WDK", "onReceivedTitle:" + title);
        if (StringUtils.isNotEmpty(title) && !title.equals("我的店铺"))
            activity.getCommonHelper().titleText.setText(title);
    }
}
