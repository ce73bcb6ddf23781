/*
 * Checks three refusals around quoting, each from the screen side and the server side. The detail
 * screen must not open the quote flow. A direct submitQuote through the service must also fail and
 * leave the server's bid list empty. Each test signs accounts up on a fresh Server rule, publishes
 * a demand through Purchasing and switches the signed-in user. It then reaches the demand's page
 * through the hall with openFromHall.
 */
package com.zallario.app.purchase;

import static com.zallario.app.purchase.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules quoting rests on: not on one's own purchase, not without a price, not on a purchase out of purchasing. */
@RunWith(RobolectricTestRunner.class)
public class QuoteRulesTest {

    /**
     * JUnit builds a new test instance per method, so each test gets its own Server.
     */
    @Rule
    public Server server = new Server();

    /** The demand's page, opened from the hall. */
    private static PurchaseDetailActivity openFromHall(long demand) {
        // Tab 4 hosts the sell-cloth group, whose purchase list page is the hall.
        MainActivity main = main(4);
        PurchaseListActivity hall = page(page(main, SellClothActivity.class), PurchaseListActivity.class);
        // The hall fills asynchronously, so this waits until the demand's id is listed before
        // clicking.
        Server.until(() -> PurchaseHallTest.ids(hall.getListView()).contains(demand));
        // Matches on userPurchaseId, so the right row is picked even when other demands, such as
        // other in the third test, are listed.
        clickRow(hall.getListView(), o -> ((com.zallario.adapter.bean.PurchaseAdapterBean) o).userPurchaseId == demand);
        PurchaseDetailActivity detail = start(PurchaseDetailActivity.class);
        // The detail page loads its purchase from the server; callers read detail.purchase, so it
        // must be set before returning.
        Server.until(() -> detail.purchase != null);
        return detail;
    }

    /** The quotes the server holds on the newest purchase. */
    private List<?> bids() {
        // Index 0 is the newest purchase; in the third test that is demand, published after other.
        return (List<?>) server.stub.purchases().get(0).get("userBidList");
    }

    @Test
    public void aBuyerCannotQuoteOnHisOwnPurchase() {
        // The same account publishes and then views the demand, so the detail page is looking at
        // the viewer's own purchase.
        Accounts.signUp(server, "13810000051", "secret1");
        Purchasing.completeProfile("李四", "四海布行", "1");
        Accounts.signIn("13810000051", "secret1");
        long demand = Purchasing.publish("求购汗布", 300, "1", "101");

        PurchaseDetailActivity detail = openFromHall(demand);
        click(detail, R.id.btn_bid);
        // The refusal is only a toast: no screen is started, so the next started activity stays
        // null.
        assertEquals(detail.getString(R.string.bid_can_not_if_me), toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // nor through the server
        ApiResult refused = Purchasing.answer(cb -> Accounts.service().submitQuote(demand, 0, new java.util.ArrayList<String>(),
                null, 0, "10", 0, "", "米", "", cb));
        // The server refuses on its own too, and the empty bid list shows nothing was stored.
        assertFalse(refused.isSuccess());
        assertTrue(bids().isEmpty());
    }

    @Test
    public void aQuoteWithoutAPriceIsNotSent() throws Exception {
        // One account publishes and a second one quotes, so the own-purchase rule cannot be the
        // cause of the refusal.
        Accounts.signUp(server, "13810000052", "secret1");
        long demand = Purchasing.publish("求购汗布", 300, "1", "101");
        Accounts.signUp(server, "13810000053", "secret2");
        Purchasing.completeProfile("王五", "五洲布行", "1");
        Accounts.signIn("13810000053", "secret2");

        PurchaseDetailActivity detail = openFromHall(demand);
        click(detail, R.id.btn_bid);
        ((ViewGroup) dialog().findViewById(R.id.container)).getChildAt(0).findViewById(R.id.button).performClick();
        PurchaseQuotedActivity quote = start(PurchaseQuotedActivity.class);
        pickPictures(quote.findViewById(R.id.demand_edit_toolbar_imgae), quote, picture());
        // Waits for the picture key, so a missing picture is not what stops the quote.
        Server.until(() -> quote.imageAdapter.getKeys().size() == 1);
        type(quote, R.id.description_edit, "现货");
        click(quote, R.id.submit_new_button);
        assertEquals(quote.getString(R.string.qiugou_send_publish_error_unit_price_is_empty), toast());
        // A price of 0 is refused with the same empty-price toast.
        type(quote, R.id.price_edit, "0");
        click(quote, R.id.submit_new_button);
        assertEquals(quote.getString(R.string.qiugou_send_publish_error_unit_price_is_empty), toast());
        // Lets pending work run, so any request that had been sent would reach the stub before the
        // checks.
        Server.run(500);
        assertFalse(quote.isFinishing());
        assertTrue(bids().isEmpty());
    }

    @Test
    public void aPurchaseOutOfPurchasingTakesNoQuotes() {
        Accounts.signUp(server, "13810000054", "secret1");
        // other stays in purchasing and is the only demand the hall should list at the end.
        long other = Purchasing.publish("求购罗纹", 100, "1", "102");
        long demand = Purchasing.publish("求购汗布", 300, "1", "101");
        Accounts.signUp(server, "13810000055", "secret2");
        Purchasing.completeProfile("赵六", "六合布行", "1");
        Accounts.signIn("13810000055", "secret2");
        PurchaseDetailActivity detail = openFromHall(demand);
        // Before the status change, the supplier is offered the bid button.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_bid).getVisibility());

        // the buyer takes it out of purchasing (as his demand's page does)
        Accounts.signIn("13810000054", "secret1");
        // Only the buyer can change his demand's status, so he is signed in for this call and the
        // supplier is signed back in before the page reloads.
        Purchasing.call(cb -> Accounts.service().updatePurchaseStatus(demand, 1, 0, cb));
        Accounts.signIn("13810000055", "secret2");

        // The wait on status 1 shows the reload arrived, and the extra run lets the screen apply
        // it to the button.
        detail.refresh();
        Server.until(() -> detail.purchase.status == 1);
        Server.run(200);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_bid).getVisibility());
        // handleBidAction is called directly, bypassing the hidden button; the latest dialog
        // staying the same object shows no quote menu opened.
        android.app.Dialog before = dialog();
        detail.handleBidAction();
        assertSame(before, dialog());

        ApiResult refused = Purchasing.answer(cb -> Accounts.service().submitQuote(demand, 0, new java.util.ArrayList<String>(),
                null, 0, "10", 0, "", "米", "", cb));
        assertFalse(refused.isSuccess());
        assertTrue(bids().isEmpty());
        // and the hall no longer offers it
        MainActivity main = main(4);
        PurchaseListActivity hall = page(page(main, SellClothActivity.class), PurchaseListActivity.class);
        Server.until(() -> PurchaseHallTest.ids(hall.getListView()).equals(java.util.Arrays.asList(other)));
    }
}
