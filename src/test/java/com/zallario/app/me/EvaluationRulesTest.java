/*
 * Checks the seller-rating screen's validation and the one-rating rule. A buyer publishes a
 * demand, a second user quotes on it, and the buyer opens the rating from the waiting list.
 * Submitting with nothing, then with only a comment, gives two different toasts, and the stub's
 * stored quote keeps an empty feedback time. With stars added the screen finishes, a direct second
 * evaluateBid is refused, and the stored star count stays 3.
 */
package com.zallario.app.me;

import static com.zallario.app.purchase.Screens.*;
import static org.junit.Assert.*;

import android.widget.RatingBar;

import com.zallario.R;
import com.zallario.app.purchase.Purchasing;
import com.zallario.support.Accounts;
import com.zallario.support.Server;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rating's rules: a tag or a comment, and stars, before anything is sent; a quote is rated once. (A class of its
 * own: the app's event bus is static, and the me tab of an earlier test in the same JVM would still hear its events.)
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationRulesTest {

    @Rule
    public Server server = new Server();

    @Test
    public void aRatingNeedsATagOrACommentAndStarsAndIsGivenOnce() {
        Accounts.signUp(server, "13810000073", "secret1");
        long demand = Purchasing.publish("求购帆布", 1000, "2", "204");
        Accounts.signUp(server, "13810000074", "secret2");
        long bid = Purchasing.quote(demand, "9.8");
        // The buyer signs in again, since the quote was made as the second user.
        Accounts.signIn("13810000073", "secret1");

        WaitEvaluationListActivity list = EvaluationTest.waiting();
        Server.until(() -> rows(list.getListView()).size() == 1);
        rowView(list.getListView(), rows(list.getListView()).get(0)).findViewById(R.id.btn_bid).performClick();
        EvaluationSellerActivity rate = start(EvaluationSellerActivity.class);
        click(rate, R.id.btn_submit);
        assertEquals(rate.getString(R.string.check_all_error), toast());
        type(rate, R.id.et_comments, "还行");
        click(rate, R.id.btn_submit);
        assertEquals(rate.getString(R.string.check_rating_error), toast());
        // The pause gives any request time to reach the stub before the test checks that nothing
        // was stored.
        Server.run(300);
        assertEquals("", ((Map<?, ?>) ((List<?>) server.stub.purchases().get(0).get("userBidList")).get(0)).get("bidFeedBackDT"));

        ((RatingBar) rate.findViewById(R.id.ratingbar_rating)).setRating(3);
        click(rate, R.id.btn_submit);
        Server.until(() -> rate.isFinishing());
        // once only: the server refuses a second rating of the same quote
        assertFalse(Purchasing.answer(cb -> Accounts.service().evaluateBid(bid, 0, 5, "再评", cb)).isSuccess());
        // The stored stars are 3, from the screen, not the 5 sent in the refused call.
        assertEquals(3, ((Map<?, ?>) ((List<?>) server.stub.purchases().get(0).get("userBidList")).get(0)).get("bidStar"));
    }
}
