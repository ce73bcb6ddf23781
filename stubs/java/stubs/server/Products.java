// Stands in for the app's server: the products of every stall.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Products {

    private final Map<Long, Product> byId = new LinkedHashMap<Long, Product>();
    private long lastId = 30000L;

    Product add(Store store) {
        Product product = new Product(++lastId, store.storeID, store.userID);
        byId.put(product.productID, product);
        return product;
    }

    Product byId(long productID) {
        return byId.get(productID);
    }

    void remove(long productID) {
        byId.remove(productID);
    }

    /** The stall's products, newest first. */
    List<Product> ofStore(long storeID) {
        List<Product> products = new ArrayList<Product>();
        for (Product product : byId.values()) {
            if (product.storeID == storeID) {
                products.add(0, product);
            }
        }
        return products;
    }

    /** Every listed product, newest first. */
    List<Product> listed() {
        List<Product> products = new ArrayList<Product>();
        for (Product product : byId.values()) {
            if (product.isListed()) {
                products.add(0, product);
            }
        }
        return products;
    }
}
