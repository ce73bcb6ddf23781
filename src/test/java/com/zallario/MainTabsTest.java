/*
 * Checks MainActivity's five tabs for a signed-in user. Each test builds the host, clicks a tab or
 * calls switchTab, then lets assertShows wait for the server and inspect the page held by the
 * LocalActivityManager. Tabs are numbered from 1 throughout, and the arrays are indexed with tab -
 * 1.
 */
package com.zallario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bellatro.client.android.app.AbstractTabViewActivityGroup;
import com.zallario.app.contacts.TabView3Activity;
import com.zallario.app.me.MyProfileActivity;
import com.zallario.app.purchase.SellClothActivity;
import com.zallario.app.release.TabView1Activity;
import com.zallario.app.store.StallsTableActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2: the main screen of a signed-in user: five tabs, each opening its page inside the host; switchTab moves between them. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Rule
    public Server server = new Server();

    /**
     * The four arrays run in parallel: entry i of each describes tab i + 1, so their order must
     * stay the same.
     */
    private static final int[] TABS = { R.id.tab_one_layout, R.id.tab_two_layout, R.id.tab_three_layout,
            R.id.tab_four_layout, R.id.tab_five_layout };
    private static final int[] LABELS = { R.id.tab_text1, R.id.tab_text2, R.id.tab_text3, R.id.tab_text4, R.id.tab_text5 };
    private static final String[] NAMES = { "找布", "找档口", "找同行", "抢单", "我" };
    private static final Class<?>[] PAGES = { TabView1Activity.class, StallsTableActivity.class, TabView3Activity.class,
            SellClothActivity.class, MyProfileActivity.class };

    @Test
    public void eachTabOpensItsPageInTheHostAndSwitchTabMovesBetweenThem() {
        Accounts.signUp(server, "13900000201", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // With no extra in the intent, the host opens on tab 1.
        assertShows(main, 1);
        for (int tab = 1; tab <= 5; tab++) {
            assertEquals(NAMES[tab - 1], ((TextView) main.findViewById(LABELS[tab - 1])).getText().toString());
            main.findViewById(TABS[tab - 1]).performClick();
            assertShows(main, tab);
        }
        // switchTab uses the same numbering as the clicks; calling it with 2 after tab 5 must show
        // StallsTableActivity.
        main.switchTab(2, false);
        assertShows(main, 2);
    }

    @Test
    public void theNotificationsTabIndexOpensThatTab() {
        Accounts.signUp(server, "13900000202", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra_tabbarIndex", 4)).setup().get();
        assertShows(main, 4);
    }

    /** The tab's page runs in the host's content area, with the host as its parent, and has opened its own first page. */
    private static void assertShows(MainActivity main, int tab) {
        // Lets the requests the new page started be answered before its state is read.
        Server.run(300);
        Activity page = main.getLocalActivityManager().getCurrentActivity();
        assertEquals(PAGES[tab - 1], page.getClass());
        assertSame(main, page.getParent());
        // The page's decor view is attached to the content_container view, which is how its window
        // appears inside the host.
        assertSame(main.findViewById(R.id.content_container), page.getWindow().getDecorView().getParent());
        // A page that is itself an activity group must also have started an inner activity.
        if (page instanceof AbstractTabViewActivityGroup) {
            assertNotNull(((AbstractTabViewActivityGroup) page).getLocalActivityManager().getCurrentActivity());
        }
    }
}
