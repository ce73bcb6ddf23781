/*
 * Checks the home tab that tab 1 shows. It waits for three banner pages and for the feed. It
 * clicks each of the eight grid entries and checks which screen each one starts, plus the web
 * address for the four web pages. Finally it checks the search entry. `host` reaches the home page
 * through tab 1's local activity manager, and `webView` digs the `WebView` out of its container.
 * `StockByClassificationTest` reuses both.
 */
package com.zallario.app.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.app.IndustryClassificationActivity;
import com.zallario.app.WebContentActivity;
import com.zallario.app.WebTContentActivity;
import com.zallario.app.contacts.Peers;
import com.zallario.app.store.AssociativeSearchActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;
import com.zallario.widget.ImageGalleryViewPagerLayout;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J8: the home tab: banners, the entry grid, the feed and the search entry. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Each test gets its own stub backend.
     */
    @Rule
    public Server server = new Server();

    @Test
    @SuppressWarnings("unchecked")
    public void showsBannersFeedAndOpensEachEntry() {
        // One peer posts one dynamic with an empty picture list, so the feed should end up with
        // exactly one item after the header row.
        Peers.user(server, "13900005001", "张三", Peers.SELLER, 310101);
        Accounts.call(c -> Accounts.service().postDynamic("新到一批棉布", new ArrayList<String>(), c));
        MainActivity main = Peers.start();
        LookTopActivity home = host(main);

        // Row 0 of the home list is the header that holds both the banner gallery and the entry
        // grid, so its view is built directly from the adapter.
        ViewGroup gallery = (ViewGroup) home.getListView().getAdapter().getView(0, null, home.getListView())
                .findViewById(R.id.gallery_layout);
        Server.until(() -> gallery.getChildCount() == 1);
        // The gallery's pager must hold three pages, which is what the stub serves as banners.
        assertEquals(3, ((ImageGalleryViewPagerLayout) gallery.getChildAt(0)).mViewPager.getAdapter().getCount());
        // A count of 2 is the header row plus the one posted dynamic, which sits at index 1.
        Server.until(() -> home.getListView().getAdapter().getCount() == 2);
        assertEquals("新到一批棉布", ((com.zallario.adapter.bean.DynamicAdapterBean) home.getListView().getAdapter().getItem(1)).words);

        GridView grid = (GridView) home.getListView().getAdapter().getView(0, null, home.getListView())
                .findViewById(R.id.gridView_table);
        // Indexed by grid position: positions 2 to 5 all open `WebTContentActivity` and differ
        // only by page.
        Class<?>[] screens = {ReleaseDemandActivity.class, FactoryCustomActivity.class, WebTContentActivity.class,
                WebTContentActivity.class, WebTContentActivity.class, WebTContentActivity.class,
                WarehouseInventoryActivity.class, IndustryClassificationActivity.class};
        // `pages[i - 2]` gives the page name for grid positions 2 to 5.
        String[] pages = {"proSupportPage", "financeSupportPage", "delegatePurchasePage", "factoryDealPage"};
        for (int i = 0; i < 8; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            // `getNextStartedActivity` removes the intent it returns, so each click's intent is
            // read exactly once.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Builds and sets up the started screen from the real intent, so its own start-up code
            // runs with the same extras.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], next).setup().get();
            if (i >= 2 && i <= 5) {
                WebTContentActivity page = (WebTContentActivity) screen;
                String url = shadowOf(webView(page)).getLastLoadedUrl();
                // The loaded address must begin with the page's path followed by "?", so a query
                // string always follows.
                assertTrue(url, url.startsWith("https://api.textile-market.example/zml/support/" + pages[i - 2] + "?"));
            }
            // Only the first web page is checked for the title's right button.
            if (i == 2) {
                // the page's "my ..." button opens the user's own requests
                screen.findViewById(R.id.app_title_right_title_text).performClick();
                Intent mine = shadowOf(screen).getNextStartedActivity();
                assertEquals(WebContentActivity.class.getName(), mine.getComponent().getClassName());
                assertTrue(mine.getStringExtra("extra_url").startsWith("http://api.fabricmall.example/zml/support/myProSupportPage?"));
            }
        }
        // With all grid entries done, the next started activity is the one that this search click
        // launched.
        home.findViewById(R.id.include_search).performClick();
        assertEquals(AssociativeSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Tab 1 (shown at the start), then its second tab, the home page. */
    public static LookTopActivity host(MainActivity main) {
        // Tab 1's child is looked up by class name. Clicking its `tab2` then starts
        // `LookTopActivity` inside it, which is why the second lookup finds it.
        TabView1Activity tab = (TabView1Activity) main.getLocalActivityManager().getActivity(TabView1Activity.class.getName());
        tab.findViewById(R.id.tab2).performClick();
        return (LookTopActivity) tab.getLocalActivityManager().getActivity(LookTopActivity.class.getName());
    }

    static WebView webView(Activity page) {
        // The `webView` id names a container; the `WebView` itself is its first child.
        return (WebView) ((ViewGroup) page.findViewById(R.id.webView)).getChildAt(0);
    }
}
