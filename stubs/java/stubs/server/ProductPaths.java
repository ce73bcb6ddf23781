// Stands in for the app's server: /zml/product/... (a stall's products: publish, edit, list, detail, delete,
// by category, in stock) and the product search of /zml/search/....
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class ProductPaths {

    private final State state;

    ProductPaths(State state) {
        this.state = state;
    }

    void addTo(Map<String, Handler> routes) {
        routes.put("/zml/product/deployProduct", this::deployProduct);
        routes.put("/zml/product/modifyProduct", this::modifyProduct);
        routes.put("/zml/product/acquireProductList", this::acquireProductList);
        routes.put("/zml/product/productDetail", this::productDetail);
        routes.put("/zml/product/deleteProduct", this::deleteProduct);
        routes.put("/zml/search/searchProducts", this::searchProducts);
        routes.put("/zml/product/getCategoryProducts", this::getCategoryProducts);
        routes.put("/zml/product/getStockProducts", this::getStockProducts);
    }

    /**
     * token, productPics and categorys (JSON arrays), productTitle, productDesc, unit, price,
     * stock, width → data: {productID}. The product is under review, not listed.
     */
    Reply deployProduct(Request request) throws ApiError {
        Account account = state.signedIn(request);
        Store store = state.stores.ofUser(account.userID);
        if (!store.isCreated()) {
            throw new ApiError(Codes.MISSING_FIELD, "请先完善店铺信息");
        }
        Product product = state.products.add(store);
        fill(product, request);
        return Reply.ok(Reply.object("productID", product.productID));
    }

    /** token, productID and the fields of deployProduct → the owner's product saved. */
    Reply modifyProduct(Request request) throws ApiError {
        Product product = own(request);
        fill(product, request);
        return Reply.ok(Reply.object("productID", product.productID));
    }

    /**
     * storeID, type (1 listed, 0 not listed), page, pageSize → data: the stall's products of
     * that kind; the ones not listed only for the stall's owner.
     */
    Reply acquireProductList(Request request) throws ApiError {
        Store store = state.stores.byId(request.requireLong("storeID"));
        boolean listed = !"0".equals(request.optional("type", "1").trim());
        List<Product> found = new ArrayList<Product>();
        if (store != null && (listed || isOwner(request, store.userID))) {
            for (Product product : state.products.ofStore(store.storeID)) {
                if (product.isListed() == listed) {
                    found.add(product);
                }
            }
        }
        return Reply.ok(infos(Lists.page(found, request, "page")));
    }

    /** productID → data: the product; one not listed only for its owner. */
    Reply productDetail(Request request) throws ApiError {
        Product product = state.products.byId(request.requireLong("productID"));
        if (product == null || (!product.isListed() && !isOwner(request, product.userID))) {
            throw new ApiError(Codes.MISSING_FIELD, "该商品已下架");
        }
        return Reply.ok(info(product));
    }

    /** token, productID → the owner's product removed. */
    Reply deleteProduct(Request request) throws ApiError {
        Product product = own(request);
        state.products.remove(product.productID);
        return Reply.ok(null);
    }

    /**
     * keyword, page, pageSize, sortType (0 newest first, 1 price low to high, 2 high to low)
     * → data: [{product}] of the listed products whose title holds the keyword.
     */
    Reply searchProducts(Request request) {
        String keyword = request.optional("keyword", "").trim();
        List<Product> found = new ArrayList<Product>();
        for (Product product : state.products.listed()) {
            if (product.productTitle.contains(keyword)) {
                found.add(product);
            }
        }
        String sortType = request.optional("sortType", "0").trim();
        if ("1".equals(sortType) || "2".equals(sortType)) {
            Collections.sort(found, (a, b) -> Double.compare(a.price, b.price));
            if ("2".equals(sortType)) {
                Collections.reverse(found);
            }
        }
        List<Object> page = new ArrayList<Object>();
        for (Product product : Lists.page(found, request, "page")) {
            page.add(Reply.object("product", info(product)));
        }
        return Reply.ok(page);
    }

    /** categorys (JSON array), page, pageSize → data: the listed products in any of them. */
    Reply getCategoryProducts(Request request) {
        return Reply.ok(infos(Lists.page(inCategories(request, false), request, "page")));
    }

    /** categorys (JSON array), page, pageSize → data: the listed products in any of them that have stock. */
    Reply getStockProducts(Request request) {
        return Reply.ok(infos(Lists.page(inCategories(request, true), request, "page")));
    }

    private List<Product> inCategories(Request request, boolean inStock) {
        List<String> categories = Lists.of(request.optional("categorys", ""));
        List<Product> found = new ArrayList<Product>();
        for (Product product : state.products.listed()) {
            if (product.inAnyCategory(categories) && (!inStock || product.stock > 0)) {
                found.add(product);
            }
        }
        return found;
    }

    private void fill(Product product, Request request) throws ApiError {
        String title = request.require("productTitle").trim();
        if (title.length() == 0) {
            throw new ApiError(Codes.MISSING_FIELD, "请填写产品名称");
        }
        product.productTitle = title;
        product.productDesc = request.optional("productDesc", "");
        product.unit = request.optional("unit", "");
        product.price = decimal(request.optional("price", "0"));
        product.stock = (int) decimal(request.optional("stock", "0"));
        product.width = (int) decimal(request.optional("width", "0"));
        product.pictureKeys.clear();
        product.pictureKeys.addAll(Lists.of(request.optional("productPics", "")));
        product.categoryIds.clear();
        product.categoryIds.addAll(Lists.of(request.optional("categorys", "")));
        state.products.changed();
    }

    /** The product the request names, when it is the signed-in user's. */
    private Product own(Request request) throws ApiError {
        Account account = state.signedIn(request);
        Product product = state.products.byId(request.requireLong("productID"));
        if (product == null || product.userID != account.userID) {
            throw new ApiError(Codes.MISSING_FIELD, "产品不存在");
        }
        return product;
    }

    private boolean isOwner(Request request, long userID) throws ApiError {
        String token = request.params.get("token");
        return token != null && token.length() > 0 && state.signedIn(request).userID == userID;
    }

    private Map<String, Object> info(Product product) {
        return product.info(state.stores.byId(product.storeID), state.accounts.byId(product.userID));
    }

    private List<Object> infos(List<Product> products) {
        List<Object> infos = new ArrayList<Object>();
        for (Product product : products) {
            infos.add(info(product));
        }
        return infos;
    }

    private static double decimal(String value) throws ApiError {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(Codes.MISSING_FIELD, "参数不正确：" + value);
        }
    }
}
