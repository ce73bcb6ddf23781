// Stands in for the app's server: the products of every stall.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Products {

    private final Map<Long, Product> byId = new LinkedHashMap<Long, Product>();
    private long lastId = 30000L;
    /** When a product was last added, changed, reviewed or removed (ms), 0 before any. */
    private long changedAt;

    Product add(Store store) {
        Product product = new Product(++lastId, store.storeID, store.userID);
        byId.put(product.productID, product);
        changed();
        return product;
    }

    void changed() {
        changedAt = Math.max(changedAt + 1, System.currentTimeMillis());
    }

    Product byId(long productID) {
        return byId.get(productID);
    }

    void remove(long productID) {
        byId.remove(productID);
        changed();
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

    /**
     * The categories file ({lastTime, allCategory}) with every category's productCount and
     * stockProductCount (the listed products in it, and those of them with stock), dated by the
     * last product change when that is newer.
     */
    JsonObject counted(JsonObject categories) {
        JsonObject copy = categories.deepCopy();
        copy.addProperty("lastTime", Math.max(copy.get("lastTime").getAsLong(), changedAt));
        for (JsonElement top : copy.getAsJsonArray("allCategory")) {
            count(top.getAsJsonObject());
            JsonObject children = top.getAsJsonObject().getAsJsonObject("childCategory");
            if (children != null) {
                for (Map.Entry<String, JsonElement> kind : children.entrySet()) {
                    for (JsonElement child : kind.getValue().getAsJsonArray()) {
                        count(child.getAsJsonObject());
                    }
                }
            }
        }
        return copy;
    }

    private void count(JsonObject category) {
        String id = category.get("categoryId").getAsString();
        int products = 0;
        int inStock = 0;
        for (Product product : listed()) {
            if (product.categoryIds.contains(id)) {
                products++;
                if (product.stock > 0) {
                    inStock++;
                }
            }
        }
        category.addProperty("productCount", products);
        category.addProperty("stockProductCount", inStock);
    }
}
