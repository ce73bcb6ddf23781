/*
 * Checks that the sell tab lists a seller's own quotes and opens one in detail. One user publishes
 * a demand, and a second completes a stall profile and quotes on it, both through Purchasing. The
 * test then opens the list from MainActivity's tab 4 and matches the row's demand and quote ids.
 * The detail screen is checked against the demand's text and the quote's formatted price, supply
 * type and store title.
 */
package com.zallario.app.purchase;

import static com.zallario.app.purchase.Screens.*;
import static org.junit.Assert.*;

import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J15: my quotes, from the grab-orders tab, and a quote's detail with the demand it answers. */
@RunWith(RobolectricTestRunner.class)
public class MyBidTest {

    @Rule
    public Server server = new Server();

    @Test
    public void listsMyQuotesAndShowsOne() {
        Accounts.signUp(server, "13810000061", "secret1");
        long demand = Purchasing.publish("求购府绸", 600, "2", "201");
        Accounts.signUp(server, "13810000062", "secret2");
        Purchasing.completeProfile("孙八", "八方布行", "2");
        Accounts.signIn("13810000062", "secret2");
        // The second user, signed in again, quotes 18 on the first user's demand; the returned id
        // is checked against the listed row.
        long bid = Purchasing.quote(demand, "18");

        MainActivity main = main(4);
        // The right button in the sell tab's navigation bar opens the quote list.
        click(page(main, SellClothActivity.class), R.id.nav_right_layout);
        MyBidListActivity mine = start(MyBidListActivity.class);
        Server.until(() -> rows(mine.getListView()).size() == 1);
        PurchaseAdapterBean row = (PurchaseAdapterBean) rows(mine.getListView()).get(0);
        assertEquals(demand, row.userPurchaseId);
        assertEquals(bid, row.userBidId);

        // The list holds a single row, so the match-all predicate taps it.
        clickRow(mine.getListView(), o -> true);
        OldPurchaseDetailActivity detail = start(OldPurchaseDetailActivity.class);
        Server.until(() -> detail.bidBean != null);
        // bidBean is set when the data arrives; running the looper a little longer lets the views
        // be filled from it.
        Server.run(200);
        assertEquals("求购府绸", detail.descriptionText.getText().toString());
        assertEquals("600米", detail.quantityText.getText().toString());
        // The price is shown with two decimals and a per-metre unit, so a quote of "18" reads as
        // 18.00, and a quantity of 600 is shown with its unit.
        assertEquals("报价：18.00元/米", detail.bidPriceText.getText().toString());
        assertEquals("现货", detail.supplyTypeText.getText().toString());
        assertEquals("现货供应", detail.bidDescText.getText().toString());
        assertEquals("八方布行", detail.storeTitleText.getText().toString());
    }
}
