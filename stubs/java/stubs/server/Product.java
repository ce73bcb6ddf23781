// Stands in for the app's server: a product of a stall, listed (on sale) or not.
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Product {

    /** status as ProductAdapterBean reads it: 1 on sale, 0 under review */
    static final int LISTED = 1;
    static final int UNDER_REVIEW = 0;

    final long productID;
    final long storeID;
    final long userID;
    String productTitle = "";
    String productDesc = "";
    String unit = "";
    double price;
    int stock;
    int width;
    int status = UNDER_REVIEW;
    final List<String> pictureKeys = new ArrayList<String>();
    final List<String> categoryIds = new ArrayList<String>();

    Product(long productID, long storeID, long userID) {
        this.productID = productID;
        this.storeID = storeID;
        this.userID = userID;
    }

    boolean isListed() {
        return status == LISTED;
    }

    boolean inAnyCategory(List<String> categories) {
        if (categories.isEmpty()) {
            return true;
        }
        for (String id : categoryIds) {
            if (categories.contains(id)) {
                return true;
            }
        }
        return false;
    }

    /** The product as ProductAdapterBean parses it, with its stall under "store". */
    Map<String, Object> info(Store store, Account owner) {
        List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
        for (String key : pictureKeys) {
            pictures.add(Reply.object("url", Pictures.url(key)));
        }
        return Reply.object(
                "productID", productID,
                "productTitle", productTitle,
                "productDesc", productDesc,
                "productPic", pictureKeys.isEmpty() ? "" : Pictures.url(pictureKeys.get(0)),
                "unit", unit,
                "width", width,
                "stock", stock,
                "status", status,
                "isDelete", 0,
                "price", price,
                "userAccount", owner.userAccount,
                "name", owner.name,
                "closeReason", "",
                "categoryList", categoryIds,
                "pictures", pictures,
                "store", store.summary());
    }
}
