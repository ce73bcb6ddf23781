// Stands in for the app's server: a quote (bid) on a purchase, and the two ratings of that deal.
package stubs.server;

import java.util.ArrayList;
import java.util.List;

final class Bid {

    final long userBidId;
    final long userPurchaseId;
    /** The supplier who quoted. */
    final long userId;
    final String createDT;

    /** A product of the supplier's stall quoted as it is; 0 for a quote with its own pictures and price. */
    long productID;
    List<String> pics = new ArrayList<String>();
    double price;
    /** 0 spot stock, 1 made to order. */
    int supplyType = -1;
    String desc = "";
    String unit = "";
    String specDesc = "";

    /** The buyer's rating of this quote (saveFeedBack); empty time = not rated yet. */
    String bidFeedBackDT = "";
    int bidStar;
    int bidFeedBack;
    String bidFeedBackText = "";

    /** The supplier's rating of the buyer (savePurchaseFeedBack); empty time = not rated yet. */
    String purchaseFeedBackDT = "";
    int purchaseStar;
    int purchaseFeedBack;
    String purchaseFeedBackText = "";

    Bid(long userBidId, long userPurchaseId, long userId, String now) {
        this.userBidId = userBidId;
        this.userPurchaseId = userPurchaseId;
        this.userId = userId;
        this.createDT = now;
    }
}
