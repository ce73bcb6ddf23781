// Stands in for the app's server: every purchase and quote, newest first when listed.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Purchases {

    private final Map<Long, Purchase> byId = new LinkedHashMap<Long, Purchase>();
    private final Map<Long, Bid> bidsById = new LinkedHashMap<Long, Bid>();
    private long lastPurchaseId = 30000L;
    private long lastBidId = 40000L;

    /** The time format the app parses: 2015-04-23 14:46:05.283 */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
    }

    Purchase add(long userId) {
        Purchase purchase = new Purchase(++lastPurchaseId, userId, now());
        byId.put(purchase.userPurchaseId, purchase);
        return purchase;
    }

    Purchase byId(long userPurchaseId) {
        return byId.get(userPurchaseId);
    }

    Bid addBid(Purchase purchase, long userId) {
        Bid bid = new Bid(++lastBidId, purchase.userPurchaseId, userId, now());
        purchase.bids.add(bid);
        bidsById.put(bid.userBidId, bid);
        return bid;
    }

    Bid bidById(long userBidId) {
        return bidsById.get(userBidId);
    }

    /** All purchases, newest first. */
    List<Purchase> newestFirst() {
        List<Purchase> list = new ArrayList<Purchase>(byId.values());
        java.util.Collections.reverse(list);
        return list;
    }

    /** All quotes, newest first. */
    List<Bid> bidsNewestFirst() {
        List<Bid> list = new ArrayList<Bid>(bidsById.values());
        java.util.Collections.reverse(list);
        return list;
    }

    /** The items of a 1-based page; a page past the end is empty. */
    static <T> List<T> page(List<T> all, int page, int pageSize) {
        int from = Math.max(0, (page - 1) * pageSize);
        if (pageSize <= 0 || from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }
}
