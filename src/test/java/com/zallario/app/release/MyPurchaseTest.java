/*
 * Covers a buyer's own purchases. One test lists a demand, its quote and the quote's detail, where
 * the buyer rates the supplier. One closes one of two demands from its detail. One takes a demand
 * out of purchasing and publishes it again. `myPurchases` and `myDemand` open the list from tab
 * 1's right button and then a demand's detail, each waiting for data before it returns. `status`
 * and `rowStatus` read a demand's state from the stub and from its list row. Each demand is found
 * by `userPurchaseId`, so a test works no matter how the list orders the rows.
 */
package com.zallario.app.release;

import static com.zallario.app.purchase.Screens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.adapter.bean.BidProductAdapterBean;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.app.me.EvaluationSellerActivity;
import com.zallario.app.purchase.PurchaseDetailActivity;
import com.zallario.app.purchase.Purchasing;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12: my purchases, a demand's detail with its quotes, a quote's detail; closing and re-publishing. */
@RunWith(RobolectricTestRunner.class)
public class MyPurchaseTest {

    /**
     * A new stub backend for each test.
     */
    @Rule
    public Server server = new Server();

    @Test
    public void listsMyDemandWithItsQuotes() {
        // The first account publishes, a second one quotes on that demand, and the first signs
        // back in to view it.
        Accounts.signUp(server, "13810000021", "secret1");
        long demand = Purchasing.publish("求购罗纹1000米", 1000, "1", "102");
        Accounts.signUp(server, "13810000022", "secret2");
        Purchasing.quote(demand, "12.5");
        Accounts.signIn("13810000021", "secret1");

        MainActivity main = main(1);
        TabView1Activity tab = page(main, TabView1Activity.class);
        click(tab, R.id.app_title_right_title_text);
        MyPurchaseListActivity mine = start(MyPurchaseListActivity.class);
        // Exactly one row, the demand just published.
        Server.until(() -> rows(mine.getListView()).size() == 1);
        clickRow(mine.getListView(), o -> ((PurchaseAdapterBean) o).userPurchaseId == demand);
        DemandDetailActivity detail = start(DemandDetailActivity.class);
        // The detail lists the demand's quotes; the single row is the one quote.
        Server.until(() -> rows(detail.getListView()).size() == 1);
        assertEquals("求购罗纹1000米", detail.descView.getText().toString());
        assertEquals("针织面料、罗纹", detail.categoryView.getText().toString());
        BidProductAdapterBean bid = (BidProductAdapterBean) rows(detail.getListView()).get(0);
        // The quote text "12.5" must come back as the number 12.5, compared with no tolerance.
        assertEquals(12.5, bid.price, 0);

        clickRow(detail.getListView(), o -> o == bid);
        BidProductDetailActivity bidDetail = start(BidProductDetailActivity.class);
        // The price is shown with two decimals and per unit, so 12.5 reads "12.50元/米".
        assertEquals("报价：12.50元/米", bidDetail.priceView.getText().toString());
        // The contact shown is the quoting account's phone number.
        assertEquals("13810000022", bidDetail.contactMobileView.getText().toString());

        // the buyer rates the supplier from the quote
        click(bidDetail, R.id.evaluateSellerBtn);
        EvaluationSellerActivity rate = start(EvaluationSellerActivity.class);
        // A rating button is pressed and the bar set to 4 before submitting; the stub must then
        // keep a star count of 4.
        click(rate, R.id.btn_rating_1);
        ((RatingBar) rate.findViewById(R.id.ratingbar_rating)).setRating(4);
        click(rate, R.id.btn_submit);
        Server.until(() -> rate.isFinishing());
        // The rating is stored on the first bid inside the purchase's `userBidList`.
        Map<?, ?> kept = (Map<?, ?>) ((List<?>) server.stub.purchases().get(0).get("userBidList")).get(0);
        assertEquals(4, kept.get("bidStar"));
        // Rating is possible once: the quote's rate button becomes disabled.
        Server.until(() -> !bidDetail.evaluateButton.isEnabled());
    }

    /** My purchases (采购单), from tab 1's right button. */
    private MyPurchaseListActivity myPurchases() {
        // Opens a new main activity each time, so a later call shows a fresh list that reflects
        // the stub's current state.
        MainActivity main = main(1);
        click(page(main, TabView1Activity.class), R.id.app_title_right_title_text);
        MyPurchaseListActivity mine = start(MyPurchaseListActivity.class);
        // Waits for at least one row, so callers must have published a demand before calling.
        Server.until(() -> rows(mine.getListView()).size() > 0);
        return mine;
    }

    /** My demand's detail, from my purchases. */
    private DemandDetailActivity myDemand(long demand) {
        MyPurchaseListActivity mine = myPurchases();
        clickRow(mine.getListView(), o -> ((PurchaseAdapterBean) o).userPurchaseId == demand);
        DemandDetailActivity detail = start(DemandDetailActivity.class);
        // `purchase` stays null until the detail's data has arrived.
        Server.until(() -> detail.purchase != null);
        return detail;
    }

    @Test
    public void closingOneOfTwoDemandsFromItsDetail() {
        Accounts.signUp(server, "13810000024", "secret1");
        // Two demands, so the test can show that closing one leaves the other open.
        long open = Purchasing.publish("求购汗布300米", 300, "1", "101");
        long closed = Purchasing.publish("求购罗纹200米", 200, "1", "102");
        DemandDetailActivity detail = myDemand(closed);
        assertEquals("关闭采购", ((TextView) detail.findViewById(R.id.btn_retry)).getText().toString());
        assertEquals("再次发布", ((TextView) detail.headerView.findViewById(R.id.btn_refresh)).getText().toString());
        assertEquals("编辑", ((TextView) detail.headerView.findViewById(R.id.btn_edit)).getText().toString());

        click(detail, R.id.btn_retry);
        // Closing hides the close button; its disappearance marks the call as done.
        Server.until(() -> detail.findViewById(R.id.btn_retry).getVisibility() == View.GONE);
        // In the stub, status 1 means closed and 0 means still purchasing, which matches the row
        // texts checked next.
        assertEquals(1, status(closed));
        assertEquals(0, status(open));

        // 采购单 shows it ended and the other purchasing; its detail has no close button any more
        MyPurchaseListActivity mine = myPurchases();
        assertEquals("已结束", rowStatus(mine, closed));
        assertEquals("正在采购", rowStatus(mine, open));
        clickRow(mine.getListView(), o -> ((PurchaseAdapterBean) o).userPurchaseId == closed);
        DemandDetailActivity again = start(DemandDetailActivity.class);
        Server.until(() -> again.purchase != null);
        // A short extra run, so the loaded purchase has set the buttons before their visibility is
        // checked.
        Server.run(100);
        assertEquals(View.GONE, again.findViewById(R.id.btn_retry).getVisibility());
    }

    private int status(long demand) {
        for (Map<String, Object> purchase : server.stub.purchases()) {
            // Ids are compared through `Number`, whatever numeric type the stub keeps them in.
            if (((Number) purchase.get("userPurchaseId")).longValue() == demand) {
                return (Integer) purchase.get("status");
            }
        }
        // A missing demand fails the test instead of returning a default status.
        throw new AssertionError("no purchase " + demand);
    }

    private static String rowStatus(MyPurchaseListActivity mine, long demand) {
        for (Object row : rows(mine.getListView())) {
            if (((PurchaseAdapterBean) row).userPurchaseId == demand) {
                // Builds the row's view and reads its status label.
                return ((TextView) rowView(mine.getListView(), row).findViewById(R.id.purchase_status)).getText().toString();
            }
        }
        throw new AssertionError("no row " + demand);
    }

    @Test
    public void closingADemandTakesItOutOfPurchasingAndRepublishingBringsItBack() {
        Accounts.signUp(server, "13810000023", "secret1");
        long demand = Purchasing.publish("求购雪纺500米", 500, "2", "203");
        DemandDetailActivity detail = myDemand(demand);

        // the demand's own page: its button takes it out of purchasing and opens it for editing
        click(detail, R.id.btn_retry_detail);
        PurchaseDetailActivity own = start(PurchaseDetailActivity.class);
        Server.until(() -> own.findViewById(R.id.btn_bid).getVisibility() == android.view.View.VISIBLE);
        click(own, R.id.btn_bid);
        // Pressing it sets the stored status to 1 and opens the re-publish form, prefilled from
        // the demand.
        Server.until(() -> server.stub.purchases().get(0).get("status").equals(1));
        AgainReleaseDemandActivity again = start(AgainReleaseDemandActivity.class);
        assertEquals("求购雪纺500米", again.descriptionEdit.getText().toString());
        assertEquals("500", again.quantityEdit.getText().toString());

        // re-published with a new description: the same demand, purchasing again
        type(again, R.id.edittext_description, "求购雪纺800米，要现货");
        type(again, R.id.edittext_quantity, "800");
        click(again, R.id.button_submit);
        // Status back to 0 means purchasing again.
        Server.until(() -> server.stub.purchases().get(0).get("status").equals(0));
        // Re-publishing updates the same demand instead of adding a second one.
        assertEquals(1, server.stub.purchases().size());
        assertEquals("求购雪纺800米，要现货", server.stub.purchases().get(0).get("purchaseDesc"));
        assertEquals(800, server.stub.purchases().get(0).get("purchaseCount"));
        Server.until(() -> dialog().findViewById(R.id.dialog_close_view) != null);
        // Closing the published dialog leads to the purchase's page, which must show the same id.
        dialog().findViewById(R.id.dialog_close_view).performClick();
        PurchaseDetailActivity republished = start(PurchaseDetailActivity.class);
        assertEquals(demand, republished.getIntent().getLongExtra("extra_purchaseId", 0));
    }
}
