/*
 * Both sides of one quote rate each other through the UI. The buyer's waiting list shows the deal
 * as a buyer row carrying the quote's id and opens EvaluationSellerActivity. The supplier's list
 * shows a seller row and opens EvaluationBuyerActivity. rateTheOnlyDeal rates through either
 * screen and waits for the list to empty, and EvaluationRulesTest reuses waiting. The stub's
 * stored quote then holds five stars and a feedback time for each side.
 */
package com.zallario.app.me;

import static com.zallario.app.purchase.Screens.*;
import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.RatingBar;

import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.adapter.bean.EvaluationAdapterBean;
import com.zallario.app.purchase.Purchasing;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16: after a quote, the buyer rates the supplier and the supplier rates the buyer, from the me tab's waiting list. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

    @Rule
    public Server server = new Server();

    /** The me tab's list of deals waiting for my rating. */
    static WaitEvaluationListActivity waiting() {
        // Index 5 is the me tab; its profile page is looked up by class and clicked.
        MainActivity main = main(5);
        click(page(main, MyProfileActivity.class), R.id.waitEvaluatoinView);
        WaitEvaluationListActivity list = start(WaitEvaluationListActivity.class);
        // The pause lets the list load; callers still poll for their rows afterwards.
        Server.run(500);
        return list;
    }

    /** Rates the only deal waiting: a tag, five stars and a comment. */
    private static void rateTheOnlyDeal(WaitEvaluationListActivity list, Class<? extends AbstractEvaluationActivity> screen) {
        ListView rows = list.getListView();
        Server.until(() -> rows(rows).size() == 1);
        rowView(rows, rows(rows).get(0)).findViewById(R.id.btn_bid).performClick();
        AbstractEvaluationActivity rate = start(screen);
        // Picks a tag as well as writing a comment, so the rule that needs a tag or a comment is
        // met.
        click(rate, R.id.btn_rating_2);
        ((RatingBar) rate.findViewById(R.id.ratingbar_rating)).setRating(5);
        type(rate, R.id.et_comments, "守信用");
        click(rate, R.id.btn_submit);
        Server.until(() -> rate.isFinishing());
        // The rated deal must leave the list as well; the screen finishing is not enough on its
        // own.
        Server.until(() -> rows(rows).isEmpty());
    }

    @Test
    public void buyerAndSupplierRateEachOther() {
        Accounts.signUp(server, "13810000071", "secret1");
        long demand = Purchasing.publish("求购帆布", 1000, "2", "204");
        Accounts.signUp(server, "13810000072", "secret2");
        // The quote id is kept so the buyer's row can be checked against it.
        long bid = Purchasing.quote(demand, "9.8");

        Accounts.signIn("13810000071", "secret1");
        WaitEvaluationListActivity buyerList = waiting();
        Server.until(() -> rows(buyerList.getListView()).size() == 1);
        EvaluationAdapterBean deal = (EvaluationAdapterBean) rows(buyerList.getListView()).get(0);
        assertEquals(EvaluationAdapterBean.VIEW_TYPE_BUYER, deal.mViewType);
        assertEquals(bid, deal.bidProductBean.userBidId);
        rateTheOnlyDeal(buyerList, EvaluationSellerActivity.class);

        Accounts.signIn("13810000072", "secret2");
        WaitEvaluationListActivity supplierList = waiting();
        Server.until(() -> rows(supplierList.getListView()).size() == 1);
        assertEquals(EvaluationAdapterBean.VIEW_TYPE_SELLER,
                ((EvaluationAdapterBean) rows(supplierList.getListView()).get(0)).mViewType);
        rateTheOnlyDeal(supplierList, EvaluationBuyerActivity.class);

        // Both ratings land on the same stored quote, the first bid of the only purchase.
        Map<?, ?> kept = (Map<?, ?>) ((List<?>) server.stub.purchases().get(0).get("userBidList")).get(0);
        assertEquals(5, kept.get("bidStar"));
        assertEquals(5, kept.get("purchaseStar"));
        assertFalse(((String) kept.get("bidFeedBackDT")).isEmpty());
        assertFalse(((String) kept.get("purchaseFeedBackDT")).isEmpty());
    }
}
