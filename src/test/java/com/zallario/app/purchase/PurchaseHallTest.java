/*
 * Tests the purchase hall in the sell tab: filtering by a chosen category, the newest unfiltered
 * list, the user's own categories, the custom-request tab and paging. Demands are published by one
 * user through Purchasing, and the hall is browsed as a second user, starting from MainActivity's
 * tab 4. shows and ids turn the list view into purchase ids, so each check compares ids in display
 * order. Waits require loading to have ended, so that a page still arriving does not pass or fail
 * a check early.
 */
package com.zallario.app.purchase;

import static com.zallario.app.purchase.Screens.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.ListView;

import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.app.IndustryCategoryActivity;
import com.zallario.app.NewIndustryCategoryActivity;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J13: the purchase hall (the grab-orders tab): by a category, by my categories, and its factory custom tab. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHallTest {

    @Rule
    public Server server = new Server();

    /** Waits until the hall shows these purchases and has loaded all its pages (a short first page loads the next at once). */
    static void shows(PurchaseListActivity list, Long... purchases) {
        // List equality also checks order, so shows(list, chiffon, jersey) needs the
        // later-published chiffon demand shown first; the last-page and not-loading checks stop a
        // match taken while more rows are still coming.
        Server.until(() -> ids(list.getListView()).equals(Arrays.asList(purchases)) && list.isLastPage() && !list.isLoading());
    }

    static List<Long> ids(ListView list) {
        // The ids come back in row order.
        List<Long> ids = new ArrayList<Long>();
        for (Object row : rows(list)) {
            ids.add(((PurchaseAdapterBean) row).userPurchaseId);
        }
        return ids;
    }

    @Test
    public void findsDemandsByACategoryAndByMyCategories() {
        Accounts.signUp(server, "13810000031", "secret1");
        long jersey = Purchasing.publish("求购汗布", 300, "1", "101");
        long chiffon = Purchasing.publish("求购雪纺", 500, "2", "203");
        Accounts.signUp(server, "13810000032", "secret2");

        MainActivity main = main(4);
        PurchaseListActivity list = page(page(main, SellClothActivity.class), PurchaseListActivity.class);
        shows(list, chiffon, jersey);

        // more categories: one picked category filters the hall
        click(list, R.id.indus_tag7_more);
        NewIndustryCategoryActivity categories = start(NewIndustryCategoryActivity.class);
        ViewGroup rows = (ViewGroup) categories.findViewById(R.id.right_line_container);
        // Picking a single category reloads the hall with only the matching demand.
        rows.getChildAt(1).findViewById(R.id.item_1).performClick(); // 针织面料 > 汗布
        shows(list, jersey);

        // the newest, unfiltered
        click(list, R.id.indus_tag2_newtrun);
        shows(list, chiffon, jersey);

        // my categories: chosen, kept on my stall on the server, and the hall shows them
        click(list, R.id.btn_edit);
        IndustryCategoryActivity mine = start(IndustryCategoryActivity.class);
        textView(mine, "梭织面料").performClick();
        click(mine, R.id.app_title_right_title_text);
        // Saving "my categories" narrows the hall to the chiffon demand, which was published under
        // code "2".
        shows(list, chiffon);
        Accounts.signIn("13810000032", "secret2");
        // After signing in again, the stall holds exactly that one code, which shows the choice
        // was stored on the server.
        assertEquals(Arrays.asList("2"), list.getStalls().getCategoryCodes());
    }

    @Test
    public void theCustomTabListsFactoryCustomRequests() {
        Accounts.signUp(server, "13810000033", "secret1");
        Purchasing.publish("求购汗布", 300, "1", "101");
        // The purchase id is read from the "data" field of the raw JSON answer.
        long custom = Purchasing.call(cb -> Accounts.service().releasePurchase(0, Arrays.asList("buy_pic"), null, 0,
                Arrays.asList("2", "203"), null, "定制雪纺连衣裙面料", "米", 800.0, 1, Purchasing.AREA, 1, cb))
                .rawJson.optLong("data");
        Accounts.signUp(server, "13810000034", "secret2");

        MainActivity main = main(4);
        SellClothActivity hall = page(main, SellClothActivity.class);
        // tab2 switches the hall to the custom page, which lists only the custom request and not
        // the plain demand.
        click(hall, R.id.tab2);
        CustomActivity customs = page(hall, CustomActivity.class);
        Server.until(() -> ids(customs.getListView()).equals(Arrays.asList(custom)));
        clickRow(customs.getListView(), o -> true);
        // Tapping the row starts a screen carrying the request's id as "extra_purchaseId".
        assertEquals(custom, next().getLongExtra("extra_purchaseId", 0));
    }

    @Test
    public void theHallComesInPagesOfTwenty() {
        Accounts.signUp(server, "13810000035", "secret1");
        // The 21 demands are published with quantities 1 to 21; the newest comes first, so row 0
        // is the 21st and row 20 is the 1st.
        for (int i = 1; i <= 21; i++) {
            Purchasing.publish("求购第" + i + "单", i, "1", "101");
        }
        Accounts.signUp(server, "13810000036", "secret2");

        MainActivity main = main(4);
        PurchaseListActivity list = page(page(main, SellClothActivity.class), PurchaseListActivity.class);
        // The first page holds 20 rows and is not the last one.
        Server.until(() -> ids(list.getListView()).size() == 20 && !list.isLoading());
        assertEquals("求购第21单", ((PurchaseAdapterBean) rows(list.getListView()).get(0)).purchaseDesc);
        assertFalse(list.isLastPage());

        list.loadMore();
        Server.until(() -> ids(list.getListView()).size() == 21 && !list.isLoading());
        assertEquals("求购第1单", ((PurchaseAdapterBean) rows(list.getListView()).get(20)).purchaseDesc);
        // A further loadMore adds no rows and marks the last page, so the count stays at 21.
        list.loadMore();
        Server.until(() -> list.isLastPage());
        assertEquals(21, ids(list.getListView()).size());
    }
}
