// Stands in for the app's server: /zml/store/... (stalls: mine, the lists, one stall) and the search
// words and stall search of /zml/search/....
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class StorePaths {

    /** Products shown with a stall in the lists. */
    private static final int LIST_PRODUCTS = 3;

    private final State state;

    StorePaths(State state) {
        this.state = state;
    }

    void addTo(Map<String, Handler> routes) {
        routes.put("/zml/store/getStoreInfo", this::getStoreInfo);
        routes.put("/zml/store/getHotTag", this::getHotTag);
        routes.put("/zml/store/updateStoreInfo", this::updateStoreInfo);
        routes.put("/zml/store/saveStoreCategory", this::saveStoreCategory);
        routes.put("/zml/store/getStoreList", this::getStoreList);
        routes.put("/zml/store/getStoreShop", this::getStoreShop);
        routes.put("/zml/search/searchStalls", this::searchStalls);
        routes.put("/zml/store/getStoreDetail", this::getStoreDetail);
        routes.put("/zml/search/getHotSearchWords", this::getHotSearchWords);
        routes.put("/zml/search/getAssociativeKeywords", this::getAssociativeKeywords);
    }

    /** token → data: the user's stall. */
    Reply getStoreInfo(Request request) throws ApiError {
        Account account = state.signedIn(request);
        return Reply.ok(state.stores.ofUser(account.userID).info());
    }

    /** → data: the hot search tags, "a,b,c". */
    Reply getHotTag(Request request) {
        return Reply.ok(DataFiles.joined(state.data.hotTags));
    }

    /**
     * token, storeTitle, address, areaID, storeCategoryCodes (JSON array), pics (JSON array of
     * upload keys, optional) → the user's stall saved.
     */
    Reply updateStoreInfo(Request request) throws ApiError {
        Account account = state.signedIn(request);
        Store store = state.stores.ofUser(account.userID);
        String title = request.require("storeTitle").trim();
        if (title.length() == 0) {
            throw new ApiError(Codes.MISSING_FIELD, "请填写店铺名称");
        }
        store.storeTitle = title;
        store.address = request.optional("address", "");
        store.areaID = (int) request.requireLong("areaID");
        store.storeCategoryCodes = join(Lists.of(request.optional("storeCategoryCodes", "")));
        store.pictureUrls.clear();
        store.pictureUrls.addAll(Lists.of(request.optional("pics", "")));
        return Reply.ok(store.info());
    }

    /** token, storeCategoryCodes (JSON array) → the user's stall categories saved. */
    Reply saveStoreCategory(Request request) throws ApiError {
        Account account = state.signedIn(request);
        Store store = state.stores.ofUser(account.userID);
        store.storeCategoryCodes = join(Lists.of(request.optional("storeCategoryCodes", "")));
        return Reply.ok(store.info());
    }

    /**
     * pageNo, pageSize, categorys (ids, JSON array or "a,b"), keyword → data: the stalls with a
     * title that are in any of the categories and whose title, address or listed products hold
     * the keyword, each with its first listed products.
     */
    Reply getStoreList(Request request) {
        List<Object> page = new ArrayList<Object>();
        for (Store store : Lists.page(find(request), request, "pageNo")) {
            page.add(withProducts(store));
        }
        return Reply.ok(page);
    }

    /**
     * categorys (ids, JSON array, optional), page, pageSize → data: the stalls with a title that are
     * in any of the categories, each with its first listed products.
     */
    Reply getStoreShop(Request request) {
        List<Object> page = new ArrayList<Object>();
        for (Store store : Lists.page(find(request), request, "page")) {
            page.add(withProducts(store));
        }
        return Reply.ok(page);
    }

    /** page, pageSize, keyword → data: [{store}] as getStoreList finds them by keyword. */
    Reply searchStalls(Request request) {
        List<Object> page = new ArrayList<Object>();
        for (Store store : Lists.page(find(request), request, "page")) {
            page.add(Reply.object("store", withProducts(store)));
        }
        return Reply.ok(page);
    }

    /** storeId → data: the stall with its contact (the owner's phone). */
    Reply getStoreDetail(Request request) throws ApiError {
        Store store = state.stores.byId(request.requireLong("storeId"));
        if (store == null || !store.isCreated()) {
            throw new ApiError(Codes.MISSING_FIELD, "店铺不存在");
        }
        Map<String, Object> detail = withProducts(store);
        detail.put("storeContactInfo", state.accounts.byId(store.userID).userAccount);
        return Reply.ok(detail);
    }

    /** → data: the hot search words, one a string. */
    Reply getHotSearchWords(Request request) {
        return Reply.ok(state.data.hotTags);
    }

    /**
     * keyword → data: the stall titles and listed product titles that hold the keyword, each
     * once.
     */
    Reply getAssociativeKeywords(Request request) {
        String keyword = request.optional("keyword", "").trim();
        List<String> words = new ArrayList<String>();
        if (keyword.length() > 0) {
            for (Store store : state.stores.all()) {
                if (store.isCreated() && store.storeTitle.contains(keyword) && !words.contains(store.storeTitle)) {
                    words.add(store.storeTitle);
                }
            }
            for (Product product : state.products.listed()) {
                if (product.productTitle.contains(keyword) && !words.contains(product.productTitle)) {
                    words.add(product.productTitle);
                }
            }
        }
        return Reply.ok(words);
    }

    private List<Store> find(Request request) {
        List<String> categories = Lists.of(request.optional("categorys", ""));
        String keyword = request.optional("keyword", "").trim();
        List<Store> found = new ArrayList<Store>();
        for (Store store : state.stores.all()) {
            if (store.isCreated() && inAnyCategory(store, categories) && holds(store, keyword)) {
                found.add(0, store);
            }
        }
        return found;
    }

    private static boolean inAnyCategory(Store store, List<String> categories) {
        if (categories.isEmpty()) {
            return true;
        }
        for (String id : store.categoryIds()) {
            if (categories.contains(id)) {
                return true;
            }
        }
        return false;
    }

    private boolean holds(Store store, String keyword) {
        if (keyword.length() == 0 || store.storeTitle.contains(keyword) || store.address.contains(keyword)) {
            return true;
        }
        for (Product product : state.products.ofStore(store.storeID)) {
            if (product.isListed() && product.productTitle.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> withProducts(Store store) {
        Map<String, Object> summary = store.summary();
        Account owner = state.accounts.byId(store.userID);
        List<Object> products = new ArrayList<Object>();
        for (Product product : state.products.ofStore(store.storeID)) {
            if (product.isListed() && products.size() < LIST_PRODUCTS) {
                products.add(product.info(store, owner));
            }
        }
        summary.put("productList", products);
        return summary;
    }

    private static String join(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }
}
