// Stands in for the app's server: the home feed's dynamics (short posts with pictures) and the store
// visits logged from the home tab.
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Feed {

    static final class Dynamic {
        final long id;
        final long userID;
        final String words;
        final List<String> pictureUrls;
        final long time = System.currentTimeMillis();

        Dynamic(long id, long userID, String words, List<String> pictureUrls) {
            this.id = id;
            this.userID = userID;
            this.words = words;
            this.pictureUrls = pictureUrls;
        }
    }

    private final List<Dynamic> dynamics = new ArrayList<Dynamic>();
    private final Map<Long, Integer> storeVisits = new HashMap<Long, Integer>();
    private long lastId = 50000L;

    Dynamic post(long userID, String words, List<String> pictureUrls) {
        Dynamic dynamic = new Dynamic(++lastId, userID, words, pictureUrls);
        dynamics.add(dynamic);
        return dynamic;
    }

    /** Everyone's dynamics, or one user's for a userID above 0; the newest first. */
    List<Dynamic> newestFirst(long userID) {
        List<Dynamic> list = new ArrayList<Dynamic>();
        for (Dynamic dynamic : dynamics) {
            if (userID <= 0 || dynamic.userID == userID) {
                list.add(0, dynamic);
            }
        }
        return list;
    }

    void visit(long storeID) {
        Integer count = storeVisits.get(storeID);
        storeVisits.put(storeID, count == null ? 1 : count + 1);
    }
}
