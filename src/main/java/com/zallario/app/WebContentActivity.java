/*
 * Shows a web page, or an HTML string from the Intent, in a WebView whose settings, title and
 * header button come from Intent extras read in onCreate. An optional bottom bar wires back,
 * forward and reload buttons to the WebView through one shared listener. Page script reaches the
 * activity through a bridge object registered as "rmt", which copies text, opens product or store
 * screens, or reloads the page. In stall mode the header's edit button starts an editor for a
 * result, and a successful return reloads currentUrl and requests user info again.
 */
package com.zallario.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zallario.app.store.MyStallsEditActivity;
import com.zallario.app.store.StallsDetailActivity;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.app.ProductDetailActivity;

/**
 * Subclasses can override getLayoutId and isToolbarVisible to change the layout and show the
 * bottom bar; onCreate reads both once.
 */
public class WebContentActivity extends AbstractBaseActivity {
    protected ProgressBar progressBar;
    protected WebView webView;

    /** 浏览器工具条 */
    protected View bottomBar;
    protected ImageButton backButton;
    protected ImageButton forwardButton;
    protected ImageButton reloadButton;
    /** 标题 */
    protected String labelTitle;
    /**
     * Read from the extra_isMy_stalls extra; when true the header's right text becomes the edit
     * button, otherwise it is made invisible.
     */
    protected boolean isMyStalls;

    /** 网络连接状态判断 */
    private ConnectivityManager connectivityManager;

    /** loadDataWithBaseURL使用的基础URL */
    public String baseUrl = null;
    /** 编码 */
    public String encoding = "utf-8";
    /** loadDataWithBaseURL使用的历史URL */
    public String historyUrl = null;
    /** 加载数据的MIME类型 */
    public String mimeType = "text/html";

    /** 要加载的页面URL */
    protected String currentUrl;

    /**
     * Returning false here makes onCreate hide the bottom bar with GONE, so it takes no space; a
     * subclass must return true to show it.
     */
    public boolean isToolbarVisible() {
        return false;
    };

    /**
     * Any replacement layout must still contain the progressbar and webview ids, and if it has a
     * bottomBar, all three button ids inside it.
     */
    public int getLayoutId() {
        return R.layout.activity_webcontent;
    }

    @Override
    protected int getAnimationType() {
        return 2;
    }

    /**
     * Check whether an active network connection is available
     *
     * @return is connected
     */
    public final boolean isNetworkConnected() {
        // connectivityManager is assigned in onCreate, so this only works after that point;
        // getActiveNetworkInfo returns null when there is no active network, which counts as not
        // connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * A single listener serves all three toolbar buttons and picks the action from the clicked
     * view's id; clicks on any other id do nothing.
     */
    public final View.OnClickListener toolbarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (webView == null) {
                return;
            }

            final int id = v.getId();
            if (id == R.id.backButton) {
                webView.goBack();
            } else if (id == R.id.forwardButton) {
                webView.goForward();
            } else if (id == R.id.reloadButton) {
                webView.reload();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 235 is the one editClickListener uses, so only a successful return from the
        // stall editor reloads the page and requests user info again.
        super.onActivityResult(requestCode, resultCode, data);

        // 编辑店铺返回
        if (requestCode == 235 && resultCode == Activity.RESULT_OK) {
            if (StringUtils.isNotEmpty(currentUrl)) {
                webView.loadUrl(currentUrl);
            }
            this.getUserService().getUserInfo(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs, so the base class already sees the
        // inflated views.
        super.setContentView(getLayoutId());
        super.onCreate(savedInstanceState);

        // Stored only for later use; onCreate does nothing else with it.
        isNewActivity = this.getIntent().getBooleanExtra("extra_booleanNewActivity", false);

        // 获取网络连接管理器
        connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        /** 初始化UI */
        progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
        webView = (WebView) this.findViewById(R.id.webview);

        /** 工具栏设置 */
        bottomBar = this.findViewById(R.id.bottomBar);
        // The bar is optional in the layout, but when it exists all three buttons are expected
        // inside it, since their listeners are set without null checks.
        if (bottomBar != null) {
            backButton = (ImageButton) bottomBar.findViewById(R.id.backButton);
            forwardButton = (ImageButton) bottomBar.findViewById(R.id.forwardButton);
            reloadButton = (ImageButton) bottomBar.findViewById(R.id.reloadButton);

            bottomBar.setVisibility(this.isToolbarVisible() ? View.VISIBLE : View.GONE);
            backButton.setOnClickListener(toolbarClickListener);
            forwardButton.setOnClickListener(toolbarClickListener);
            reloadButton.setOnClickListener(toolbarClickListener);
        }

        final WebSettings webSettings = webView.getSettings();
        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // Cache mode is chosen once at creation: online uses normal caching, offline prefers
        // cached copies, even stale ones, before trying the network.
        if (this.isNetworkConnected()) {
            // 启用缓存
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // 启用本地文件访问
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginsEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // 默认不支持缩放
        webSettings.setSupportZoom(false);

        // Together with the wide viewport this starts the page zoomed out to fit its full width on
        // screen.
        webSettings.setLoadWithOverviewMode(true);

        Intent intent = this.getIntent();
        // Zoom stays off unless the extra is true, which turns on both zoom support and the
        // built-in zoom controls.
        boolean isSupportZoom = intent.getBooleanExtra("extra_support_zoom", false);
        if (isSupportZoom) {
            webSettings.setSupportZoom(isSupportZoom);
            webSettings.setBuiltInZoomControls(isSupportZoom);
        }

        webView.setWebViewClient(new WebContentViewClient(this));
        webView.setWebChromeClient(new WebContentChromeClient(this));
        // 设置背景色
        webView.setBackgroundResource(R.color.default_background);
        // Page script calls the bridge methods as rmt.copyText(...), rmt.openProductDetail(...)
        // and so on.
        webView.addJavascriptInterface(new JavaScriptInterface(), "rmt");

        labelTitle = this.getIntent().getStringExtra("extra_labelTitle");
        isMyStalls = this.getIntent().getBooleanExtra("extra_isMy_stalls", false);
        Log.i("WDK", "labelTitle:" + labelTitle);
        // With no title extra, whatever title the common helper already shows is left in place.
        if (StringUtils.isNotEmpty(labelTitle)) {
            getCommonHelper().titleText.setText(labelTitle);
        }

        /** 编辑按钮设置 */
        if (isMyStalls) {
            getCommonHelper().showRightText(R.string.editing, editClickListener);
        } else {
            getCommonHelper().rightText.setVisibility(View.INVISIBLE);
        }

        getCommonHelper().showBackButton();

        // Kept in a field so onActivityResult can reload the same address after an edit.
        currentUrl = this.getIntent().getStringExtra("extra_url");
        com.umeng.socialize.utils.Log.i("WDK", "webContentUrl:" + currentUrl);

        // 有html内容时使用loadDataWithBaseURL加载,否则加载URL
        String html = this.getIntent().getStringExtra("extra_html");
        // A non-empty extra_html wins over extra_url, and baseUrl and historyUrl stay null unless
        // a subclass sets them; with neither extra, nothing is loaded.
        if (html != null && html.length() > 0) {
            webView.loadDataWithBaseURL(baseUrl, html, mimeType, encoding, historyUrl);
        } else if (currentUrl != null) {
            webView.loadUrl(currentUrl);
        }
    }

    /** 编辑按钮点击事件监听 */
    public final View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(WebContentActivity.this, MyStallsEditActivity.class);
            // Launched for a result so onActivityResult can react to a completed edit.
            startActivityForResult(intent, 235);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** 是否是新的activity */
    boolean isNewActivity = false;

    /** 与JS交互源 */
    public final class JavaScriptInterface {

        JavaScriptInterface() {
        }

        /**
         * Returns true only when the clipboard service exists; the toast tells the user either
         * way.
         */
        @JavascriptInterface
        public boolean copyText(String text) {
            boolean ok = false;
            // Uses the old android.text ClipboardManager, so only plain text is stored.
            final ClipboardManager cm = (ClipboardManager) WebContentActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
            if(cm != null) {
                cm.setText(text);
                Toast.makeText(WebContentActivity.this, R.string.label_copy_success, Toast.LENGTH_SHORT).show();
                ok = true;
            } else {
                Toast.makeText(WebContentActivity.this, R.string.label_copy_failed, Toast.LENGTH_SHORT).show();
            }

            return ok;
        }

        /**
         * 打开商品详情
         *
         * @param id
         *            商品ID
         */
        @JavascriptInterface
        public void openProductDetail(String id) {
            Log.i("WDK", "productId-" + id);
            // An empty or null id is ignored; any other value must be decimal digits, because
            // Long.parseLong throws NumberFormatException otherwise.
            if (StringUtils.isNotEmpty(id)) {
                final Intent intent = new Intent(WebContentActivity.this, ProductDetailActivity.class);
                intent.putExtra("extra_productId", Long.parseLong(id));
                // Every product opened from a page is flagged as a group buy, whatever the page is
                // showing.
                intent.putExtra("extra_booleanIsGroupBuy", true);
                WebContentActivity.this.startActivity(intent);
            }
        }

        /**
         * 打开店铺详情
         *
         * @param id
         *            店铺ID
         */
        @JavascriptInterface
        public void openStoreDetail(String id) {
            Log.i("WDK", "storeID-" + id);
            if (StringUtils.isNotEmpty(id)) {
                final Intent intent = new Intent(WebContentActivity.this, StallsDetailActivity.class);
                // The store id is parsed the same way as the product id, so a non-numeric value
                // throws before the screen opens.
                intent.putExtra("extra_longStoreId", Long.parseLong(id));
                WebContentActivity.this.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void refresh() {
            // Bridge methods are called on a WebView background thread, but the WebView may only
            // be used on the UI thread, so the reload is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                }
            });
        }

        AlertDialog mDialog;
    }
}
