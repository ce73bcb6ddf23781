package com.zallario.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellatro.client.android.app.ProductDetailActivity;
import com.zallario.MainActivity;
import com.zallario.app.contacts.Peers;
import com.zallario.app.release.HomeTest;
import com.zallario.app.release.LookTopActivity;
import com.zallario.app.store.StallsDetailActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;
import com.zallario.widget.ImageGalleryViewPagerLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J35: web pages load the addresses the program gives them, and a page's bridge calls open the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Rule
    public Server server = new Server();

    @Test
    public void aBannerPageOpensAProductThroughTheBridge() throws Exception {
        Peers.user(server, "13900007001", "张三", Peers.SELLER, 310101);
        long productId = Accounts.call(c -> Accounts.service().requestAction(0, new ArrayList<String>(), new ArrayList<String>(),
                "精梳棉布", "", "米", 12.5, 100, 0, c)).data.getLong("productID");

        MainActivity main = Peers.start();
        LookTopActivity home = HomeTest.host(main);
        ViewGroup gallery = (ViewGroup) home.findViewById(R.id.gallery_layout);
        Server.until(() -> gallery.getChildCount() == 1);
        ImageGalleryViewPagerLayout banner = (ImageGalleryViewPagerLayout) gallery.getChildAt(0);
        Server.run(200);
        banner.mViewPager.getChildAt(0).performClick();
        WebContentActivity page = Peers.next(home, WebContentActivity.class);
        assertEquals("https://api.textile-market.example/zml/support/proSupportPage",
                shadowOf(page.webView).getLastLoadedUrl());

        Object rmt = shadowOf(page.webView).getJavascriptInterface("rmt");
        rmt.getClass().getMethod("openProductDetail", String.class).invoke(rmt, String.valueOf(productId));
        ProductDetailActivity product = Peers.next(page, ProductDetailActivity.class);
        Server.until(() -> "精梳棉布".equals(((TextView) product.findViewById(R.id.tv_product_title)).getText().toString()));

        rmt.getClass().getMethod("copyText", String.class).invoke(rmt, "13900007001");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13900007001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(page.getString(R.string.label_copy_success), ShadowToast.getTextOfLatestToast());
        rmt.getClass().getMethod("openStoreDetail", String.class).invoke(rmt, "7");
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(StallsDetailActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(7L, store.getLongExtra("extra_longStoreId", 0));
    }

    /** The links a page follows: other schemes and packages go to the system, the rest stay in the app. */
    @Test
    public void linksFollowTheViewClientsRules() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebContentActivity.class)
                .putExtra("extra_url", "http://h5.example/a.html").putExtra("extra_booleanNewActivity", true);
        WebContentActivity page = Robolectric.buildActivity(WebContentActivity.class, intent).setup().get();
        WebView view = page.webView;
        WebContentViewClient client = (WebContentViewClient) shadowOf(view).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(view, "tel:13900007001"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(view, "http://h5.example/app.APK"));
        assertEquals("http://h5.example/app.APK", shadowOf(page).getNextStartedActivity().getDataString());

        assertTrue(client.shouldOverrideUrlLoading(view, "http://h5.example/b.html"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://h5.example/b.html", next.getStringExtra("extra_url"));
        assertTrue(next.getBooleanExtra("extra_booleanNewActivity", false));

        assertTrue(client.shouldOverrideUrlLoading(view, "https://h5.example/c.html"));
        assertEquals("https://h5.example/c.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(view, "http://h5.example/a.html"));
        assertEquals("http://h5.example/a.html", shadowOf(view).getLastLoadedUrl());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    /** The page's file chooser gets no file when the gallery comes back without a picture. */
    @Test
    public void aPickWithoutAPictureGivesThePageNoFile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebTContentActivity.class)
                .putExtra("extra_url", "http://h5.example/a.html");
        WebTContentActivity page = Robolectric.buildActivity(WebTContentActivity.class, intent).setup().get();
        List<Uri> picked = new ArrayList<Uri>();
        page.filePathCallback = picked::add;
        page.onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList(null), picked);
    }
}
