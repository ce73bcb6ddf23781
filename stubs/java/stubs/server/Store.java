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

    /** A stall shows in lists once it has a title. */
    boolean isCreated() {
        return storeTitle.length() > 0;
    }

    List<String> categoryIds() {
        List<String> ids = new ArrayList<String>();
        for (String id : storeCategoryCodes.split(",")) {
            if (id.trim().length() > 0) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** The stall as lists and product details show it (StallsAdapterBean reads these names). */
    Map<String, Object> summary() {
        List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
        for (String url : pictureUrls) {
            pictures.add(Reply.object("url", Pictures.url(url)));
        }
        return Reply.object(
                "storeID", storeID,
                "userID", userID,
                "storeTitle", storeTitle,
                "logo", pictureUrls.isEmpty() ? "" : Pictures.url(pictureUrls.get(0)),
                "address", address,
                "areaID", areaID,
                "storeCategoryIds", storeCategoryCodes,
                "pictures", pictures);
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
