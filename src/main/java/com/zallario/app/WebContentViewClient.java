package com.zallario.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellatro.android.http.NetworkException;

import java.util.Locale;

class WebContentViewClient extends WebViewClient {
    final WebContentActivity activity;

    WebContentViewClient(WebContentActivity activity) {
        this.activity = activity;
    }

    private void showProgress() {
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        // isShown also checks the ancestors' visibility, so a bar whose parent is hidden is left
        // unchanged.
        if (activity.progressBar != null && activity.progressBar.isShown()) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        hideProgress();
        super.onPageFinished(view, url);

        // Button images follow the WebView history after every page finish; the buttons exist only
        // when bottomBar was found in onCreate.
        if (activity.webView != null && activity.bottomBar != null) {
            activity.backButton.setImageResource(activity.webView.canGoBack() ? R.drawable.bottom_tab_back_on
                    : R.drawable.bottom_tab_back_off);
            activity.forwardButton.setImageResource(activity.webView.canGoForward() ? R.drawable.bottom_tab_forward_on
                    : R.drawable.bottom_tab_forward_off);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        showProgress();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        hideProgress();
        activity.getPhotoHelper().handleException(new NetworkException());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 如果不是请求http请求
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
            }
            return true;
        } else {
            // 如果是apk下载地址
            if (url.toLowerCase(java.util.Locale.ENGLISH).contains(".apk")) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
                return true;
            } else {
                // 如果是初始地址则在当前页面加载
                if (url != null && url.equals(activity.currentUrl)) {
                    view.loadUrl(url);
                } else {
                    if (url.startsWith("http://") && activity.isNewActivity) {
                        final Intent intent = new Intent(activity.getActivity2(), WebContentActivity.class);
                        intent.putExtra("extra_url", url);
                        intent.putExtra("extra_booleanNewActivity", true);
                        activity.startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            }
        }
    }
}
