// Stands in for the app's server: a purchase demand, with the quotes (bids) sent on it.
package stubs.server;

import java.util.ArrayList;
import java.util.List;

final class Purchase {

    /** status: 0 purchasing (open for quotes), 1 ended: done, or closed by its owner (the app reads 1 for both). */
    static final int OPEN = 0;
    static final int DONE = 1;
    static final int CLOSED = 1;

    final long userPurchaseId;
    final long userId;
    final String createDT;
    String updateDT;
    int status = OPEN;

    List<String> pics = new ArrayList<String>();
    /** Category ids, e.g. ["1", "101"]. */
    List<String> categoryIds = new ArrayList<String>();
    /** Categories the user added by name: {categoryName, type}. */
    List<Object> categoryTags = new ArrayList<Object>();
    String desc = "";
    String voice = "";
    int voiceLength;
    int areaID;
    String unit = "";
    int purchaseCount;
    /** 1 for a factory custom request. */
    int isFactoryPurchase;

    final List<Bid> bids = new ArrayList<Bid>();

    Purchase(long userPurchaseId, long userId, String now) {
        this.userPurchaseId = userPurchaseId;
        this.userId = userId;
        this.createDT = now;
        this.updateDT = now;
    }

    boolean sharesCategoryWith(List<String> others) {
        for (String id : categoryIds) {
            if (others.contains(id)) {
                return true;
            }
        }
        return false;
    }
}
