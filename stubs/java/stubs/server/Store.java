// Stands in for the app's server: a user's stall (store). Every user has one, blank until he fills it in.
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Store {

    final long storeID;
    final long userID;
    String storeTitle = "";
    String address = "";
    /** Category ids joined with commas. */
    String storeCategoryCodes = "";
    String area = "";
    int areaID;
    final List<String> pictureUrls = new ArrayList<String>();

    Store(long storeID, long userID) {
        this.storeID = storeID;
        this.userID = userID;
    }

    /** The stall as getStoreInfo answers it (StallsImpl.parseJson reads these names). */
    Map<String, Object> info() {
        List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
        for (String url : pictureUrls) {
            pictures.add(Reply.object("url", url));
        }
        return Reply.object(
                "storeID", storeID,
                "userID", userID,
                "storeTitle", storeTitle,
                "address", address,
                "storeCategoryCodes", storeCategoryCodes,
                "area", area,
                "areaID", areaID,
                "pictures", pictures);
    }
}
