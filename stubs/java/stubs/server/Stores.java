// Stands in for the app's server: the stalls, one per user.
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Stores {

    private final Map<Long, Store> byUser = new HashMap<Long, Store>();
    private long lastId = 20000L;

    Store add(long userID) {
        Store store = new Store(++lastId, userID);
        byUser.put(userID, store);
        return store;
    }

    Store ofUser(long userID) {
        return byUser.get(userID);
    }

    Store byId(long storeID) {
        for (Store store : byUser.values()) {
            if (store.storeID == storeID) {
                return store;
            }
        }
        return null;
    }

    /** Every stall, oldest first. */
    List<Store> all() {
        List<Store> stores = new ArrayList<Store>(byUser.values());
        java.util.Collections.sort(stores, (a, b) -> Long.compare(a.storeID, b.storeID));
        return stores;
    }
}
