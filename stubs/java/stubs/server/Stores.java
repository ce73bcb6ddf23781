// Stands in for the app's server: the stalls, one per user.
package stubs.server;

import java.util.HashMap;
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
}
