// Stands in for the app's server: /zml/purchaseBid/... (purchases, quotes on them, and the ratings after a deal).
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PurchasePaths {

    /** 没有这条采购，或不是你的采购 (not in the app's table) */
    static final int NO_PURCHASE = 300001;

    /** 不能给自己的采购报价 (not in the app's table; the app checks it first) */
    static final int OWN_PURCHASE = 300002;

    /** 该采购已结束，不能再报价 (not in the app's table) */
    static final int NOT_OPEN = 300003;

    /** 没有这条报价，或无权评价 (not in the app's table) */
    static final int NO_BID = 300004;

    /** 报价的商品不是自己的在售商品 (not in the app's table) */
    static final int NO_PRODUCT = 300005;

    private final State state;

    PurchasePaths(State state) {
        this.state = state;
    }

    void addTo(Map<String, Handler> routes) {
        routes.put("/zml/purchaseBid/deployPurchase.do", this::deployPurchase);
        routes.put("/zml/purchaseBid/updatePurchase.do", this::updatePurchase);
        routes.put("/zml/purchaseBid/getPurchaseList.do", this::getPurchaseList);
        routes.put("/zml/purchaseBid/getCustomPurchaseList", this::getCustomPurchaseList);
        routes.put("/zml/purchaseBid/getMyPurchases.do", this::getMyPurchases);
        routes.put("/zml/purchaseBid/getHisPurchaseList", this::getHisPurchaseList);
        routes.put("/zml/purchaseBid/getPurchaseDetail.do", this::getPurchaseDetail);
        routes.put("/zml/purchaseBid/updatePurchaseStatus", this::updatePurchaseStatus);
        routes.put("/zml/purchaseBid/colsePurchase.do", this::closePurchase);
        routes.put("/zml/purchaseBid/reDeployPurchase", this::reDeployPurchase);
        routes.put("/zml/purchaseBid/deployBid.do", this::deployBid);
        routes.put("/zml/purchaseBid/getMyBids", this::getMyBids);
        routes.put("/zml/purchaseBid/getMyBidDetail", this::getMyBidDetail);
        routes.put("/zml/purchaseBid/getFeedBackList", this::getFeedBackList);
        routes.put("/zml/purchaseBid/saveFeedBack", this::saveFeedBack);
        routes.put("/zml/purchaseBid/savePurchaseFeedBack", this::savePurchaseFeedBack);
    }

    /**
     * token, pics (JSON array), categorys (JSON array of ids), newCategorysTag (JSON array of
     * {categoryName, type}), desc, areaID, unit, purchaseCount; optional voice, voiceLength,
     * title and isCustom (1 for a factory custom request) → data: the new userPurchaseId. Every
     * other user whose stall shares one of its categories gets a matched-purchase notice.
     */
    Reply deployPurchase(Request request) throws ApiError {
        Account account = state.signedIn(request);
        Purchase purchase = state.purchases.add(account.userID);
        fill(purchase, request);
        for (Store store : state.stores.all()) {
            if (store.userID != account.userID && purchase.sharesCategoryWith(store.categoryIds())) {
                state.messages.add(store.userID, Messages.PURCHASE_MATCHED, purchase.userPurchaseId, "有一条与您匹配的采购刚刚发出，请点击查看。");
            }
        }
        return Reply.ok(purchase.userPurchaseId);
    }

    /**
     * token, userPurchaseId and the fields of deployPurchase → data: userPurchaseId. Only the
     * owner's; the edited purchase is published again (purchasing).
     */
    Reply updatePurchase(Request request) throws ApiError {
        Account account = state.signedIn(request);
        Purchase purchase = owned(account, request.requireLong("userPurchaseId"));
        fill(purchase, request);
        purchase.status = Purchase.OPEN;
        purchase.updateDT = Purchases.now();
        return Reply.ok(purchase.userPurchaseId);
    }

    private void fill(Purchase purchase, Request request) throws ApiError {
        purchase.pics = strings(request.optional("pics", "[]"));
        purchase.categoryIds = strings(request.optional("categorys", "[]"));
        purchase.categoryTags = list(request.optional("newCategorysTag", "[]"));
        purchase.desc = request.optional("desc", "").trim();
        purchase.voice = request.optional("voice", "").trim();
        purchase.voiceLength = (int) number(request.optional("voiceLength", "0"), "voiceLength");
        purchase.areaID = (int) number(request.optional("areaID", "0"), "areaID");
        purchase.unit = request.optional("unit", "").trim();
        purchase.purchaseCount = (int) number(request.optional("purchaseCount", "0"), "purchaseCount");
        purchase.isFactoryPurchase = "1".equals(request.optional("isCustom", "0")) ? 1 : 0;
        if (purchase.purchaseCount < 0) {
            throw new ApiError(Codes.MISSING_FIELD, "参数不正确：purchaseCount");
        }
    }

    /**
     * The purchase hall: open purchases only, newest first. Optional categorys (JSON array: a
     * purchase sharing one of them), keyword (in the description or a category tag),
     * isFactoryPurchase (1: factory custom requests only); page, pageSize → data: the page's
     * purchases.
     */
    Reply getPurchaseList(Request request) throws ApiError {
        Account viewer = optionalSignedIn(request);
        List<String> categorys = strings(request.optional("categorys", "[]"));
        String keyword = request.optional("keyword", "").trim();
        boolean factoryOnly = "1".equals(request.optional("isFactoryPurchase", "0"));
        List<Purchase> matching = new ArrayList<Purchase>();
        for (Purchase purchase : state.purchases.newestFirst()) {
            if (purchase.status != Purchase.OPEN) {
                continue;
            }
            if (!categorys.isEmpty() && !purchase.sharesCategoryWith(categorys)) {
                continue;
            }
            if (keyword.length() > 0 && !mentions(purchase, keyword)) {
                continue;
            }
            if (factoryOnly && purchase.isFactoryPurchase != 1) {
                continue;
            }
            matching.add(purchase);
        }
        return Reply.ok(jsonList(page(matching, request), viewer));
    }

    /** page, pageSize → data: the open factory custom requests, newest first. */
    Reply getCustomPurchaseList(Request request) throws ApiError {
        Account viewer = optionalSignedIn(request);
        List<Purchase> custom = new ArrayList<Purchase>();
        for (Purchase purchase : state.purchases.newestFirst()) {
            if (purchase.status == Purchase.OPEN && purchase.isFactoryPurchase == 1) {
                custom.add(purchase);
            }
        }
        return Reply.ok(jsonList(page(custom, request), viewer));
    }

    /**
     * token, page, pageSize; optional type (0 purchasing, 1 done and 2 closed, both ended, else all) → data:
     * {purchaseList, maxSum}, the user's own purchases, newest first.
     */
    Reply getMyPurchases(Request request) throws ApiError {
        Account account = state.signedIn(request);
        int type = (int) number(request.optional("type", "3"), "type");
        List<Purchase> mine = new ArrayList<Purchase>();
        for (Purchase purchase : state.purchases.newestFirst()) {
            if (purchase.userId == account.userID && ofType(purchase, type)) {
                mine.add(purchase);
            }
        }
        return Reply.ok(Reply.object("purchaseList", jsonList(page(mine, request), account), "maxSum", 500));
    }

    /** userID, page, pageSize → data: that user's open purchases, newest first. */
    Reply getHisPurchaseList(Request request) throws ApiError {
        Account viewer = optionalSignedIn(request);
        long userID = request.requireLong("userID");
        List<Purchase> his = new ArrayList<Purchase>();
        for (Purchase purchase : state.purchases.newestFirst()) {
            if (purchase.userId == userID && purchase.status == Purchase.OPEN) {
                his.add(purchase);
            }
        }
        return Reply.ok(jsonList(page(his, request), viewer));
    }

    /**
     * userPurchaseId; optional type (2 adds feedBackArr: suppliers who quoted on purchases of the
     * same categories) → data: the purchase with userBidList (the owner sees every quote, anyone
     * else only his own). The owner has read the quote notices of the purchase.
     */
    Reply getPurchaseDetail(Request request) throws ApiError {
        Account viewer = optionalSignedIn(request);
        Purchase purchase = existing(request.requireLong("userPurchaseId"));
        if (viewer != null && viewer.userID == purchase.userId) {
            state.messages.read(viewer.userID, Messages.PURCHASE_QUOTED, purchase.userPurchaseId);
        }
        Map<String, Object> json = json(purchase, viewer);
        List<Object> bids = new ArrayList<Object>();
        for (Bid bid : purchase.bids) {
            if (viewer != null && (viewer.userID == purchase.userId || viewer.userID == bid.userId)) {
                bids.add(json(bid));
            }
        }
        json.put("userBidList", bids);
        if ("2".equals(request.optional("type", ""))) {
            json.put("feedBackArr", matchedSuppliers(purchase));
        }
        return Reply.ok(json);
    }

    /**
     * token, userPurchaseId, newStatus, oldStatus → the owner's purchase takes the new status; when
     * done, the owner and each supplier who quoted get an evaluation-due notice for each quote.
     */
    Reply updatePurchaseStatus(Request request) throws ApiError {
        Account account = state.signedIn(request);
        Purchase purchase = owned(account, request.requireLong("userPurchaseId"));
        int newStatus = (int) request.requireLong("newStatus");
        if (newStatus != Purchase.OPEN && newStatus != Purchase.DONE && newStatus != Purchase.CLOSED) {
            throw new ApiError(Codes.MISSING_FIELD, "参数不正确：newStatus");
        }
        purchase.status = newStatus;
        purchase.updateDT = Purchases.now();
        if (newStatus == Purchase.DONE) {
            for (Bid bid : purchase.bids) {
                state.messages.add(purchase.userId, Messages.EVALUATION_DUE, purchase.userPurchaseId, "你有一笔交易待评价");
                state.messages.add(bid.userId, Messages.EVALUATION_DUE_SELLER, purchase.userPurchaseId, "你有一笔交易待评价");
            }
        }
        return Reply.ok(null);
    }

    /** token, userPurchaseId → the owner's purchase is closed: no more quotes. */
    Reply closePurchase(Request request) throws ApiError {
        Account account = state.signedIn(request);
        Purchase purchase = owned(account, request.requireLong("userPurchaseId"));
        purchase.status = Purchase.CLOSED;
        purchase.updateDT = Purchases.now();
        return Reply.ok(null);
    }

    /** token, userPurchaseId → the owner's purchase is open for quotes again, as new. */
    Reply reDeployPurchase(Request request) throws ApiError {
        Account account = state.signedIn(request);
        Purchase purchase = owned(account, request.requireLong("userPurchaseId"));
        purchase.status = Purchase.OPEN;
        purchase.updateDT = Purchases.now();
        return Reply.ok(null);
    }

    /**
     * token, userPurchaseId, and either productID (one of the supplier's listed products, quoted
     * with its pictures, price and unit) or pics (JSON array), price, supplyType, desc, unit,
     * specDesc → data: {userBidId}. Not on one's own purchase, and only while it is open.
     * The buyer gets a quote notice with the purchase as its message-centre row.
     */
    Reply deployBid(Request request) throws ApiError {
        Account account = state.signedIn(request);
        Purchase purchase = existing(request.requireLong("userPurchaseId"));
        if (purchase.userId == account.userID) {
            throw new ApiError(OWN_PURCHASE, "不能给自己的采购报价");
        }
        if (purchase.status != Purchase.OPEN) {
            throw new ApiError(NOT_OPEN, "该采购已结束，不能再报价");
        }
        long productID = number(request.optional("productID", "0"), "productID");
        double price = 0;
        if (productID <= 0) {
            try {
                price = Double.parseDouble(request.require("price").trim());
            } catch (NumberFormatException e) {
                throw new ApiError(Codes.MISSING_FIELD, "参数不正确：price");
            }
            if (price <= 0) {
                throw new ApiError(Codes.MISSING_FIELD, "请填写单价");
            }
        }
        Product product = null;
        if (productID > 0) {
            product = state.products.byId(productID);
            if (product == null || product.userID != account.userID || !product.isListed()) {
                throw new ApiError(NO_PRODUCT, "没有这件在售商品");
            }
        }
        Bid bid = state.purchases.addBid(purchase, account.userID);
        bid.productID = productID;
        bid.price = price;
        bid.pics = strings(request.optional("pics", "[]"));
        bid.supplyType = (int) number(request.optional("supplyType", "-1"), "supplyType");
        bid.desc = request.optional("desc", "").trim();
        bid.unit = request.optional("unit", "").trim();
        bid.specDesc = request.optional("specDesc", "").trim();
        if (product != null) {
            // a product quoted as it is: its pictures, price, unit and title
            bid.price = product.price;
            bid.unit = product.unit;
            bid.pics = new ArrayList<String>(product.pictureKeys);
            bid.desc = product.productTitle;
        }
        state.messages.add(purchase.userId, Messages.PURCHASE_QUOTED, purchase.userPurchaseId, "你的采购收到一条报价").item
                = json(purchase, state.accounts.byId(purchase.userId));
        return Reply.ok(Reply.object("userBidId", bid.userBidId));
    }

    /**
     * token, page, pageSize; optional type (0 spot, 1 made to order, else all) → data: the
     * purchases the user quoted on, each with his quote (userBidId, userBidPrice, userBidUnit)
     * and whether he rated the buyer (purchaseFeedBackDT), newest quote first.
     */
    Reply getMyBids(Request request) throws ApiError {
        Account account = state.signedIn(request);
        int type = (int) number(request.optional("type", "2"), "type");
        List<Bid> mine = new ArrayList<Bid>();
        for (Bid bid : state.purchases.bidsNewestFirst()) {
            if (bid.userId == account.userID && (type != 0 && type != 1 || bid.supplyType == type)) {
                mine.add(bid);
            }
        }
        List<Object> items = new ArrayList<Object>();
        for (Bid bid : page(mine, request)) {
            Map<String, Object> json = json(state.purchases.byId(bid.userPurchaseId), account);
            json.put("userBidId", bid.userBidId);
            json.put("userBidPrice", bid.price);
            json.put("userBidUnit", bid.unit);
            json.put("bidSupplyType", bid.supplyType);
            json.put("purchaseFeedBackDT", bid.purchaseFeedBackDT);
            items.add(json);
        }
        return Reply.ok(items);
    }

    /** token, userPurchaseId, userBidId → data: {userBidList: [the quote]}, for its supplier or the buyer. */
    Reply getMyBidDetail(Request request) throws ApiError {
        Account account = state.signedIn(request);
        Purchase purchase = existing(request.requireLong("userPurchaseId"));
        Bid bid = state.purchases.bidById(request.requireLong("userBidId"));
        if (bid == null || bid.userPurchaseId != purchase.userPurchaseId
                || (bid.userId != account.userID && purchase.userId != account.userID)) {
            throw new ApiError(NO_BID, "没有这条报价");
        }
        List<Object> list = new ArrayList<Object>();
        list.add(json(bid));
        return Reply.ok(Reply.object("userBidList", list));
    }

    /**
     * token → data: the deals waiting for the user's rating: as buyer, quotes on his purchases he
     * has not rated (feedBackType 1); as supplier, purchases he quoted on whose buyer he has not
     * rated (feedBackType 2). Each item is the purchase with the quote's fields.
     */
    Reply getFeedBackList(Request request) throws ApiError {
        Account account = state.signedIn(request);
        List<Object> items = new ArrayList<Object>();
        for (Bid bid : state.purchases.bidsNewestFirst()) {
            Purchase purchase = state.purchases.byId(bid.userPurchaseId);
            int feedBackType;
            if (purchase.userId == account.userID && bid.bidFeedBackDT.length() == 0) {
                feedBackType = 1;
            } else if (bid.userId == account.userID && bid.purchaseFeedBackDT.length() == 0) {
                feedBackType = 2;
            } else {
                continue;
            }
            Map<String, Object> json = json(purchase, account);
            json.put("feedBackType", feedBackType);
            json.put("userBidId", bid.userBidId);
            json.put("bidUserId", bid.userId);
            json.put("price", bid.price);
            json.put("unit", bid.unit);
            json.put("supplyType", bid.supplyType);
            json.put("bidDesc", bid.desc);
            json.put("bidCreateDT", bid.createDT);
            json.put("bidFeedBackDT", bid.bidFeedBackDT);
            json.put("purchaseFeedBackDT", bid.purchaseFeedBackDT);
            items.add(json);
        }
        return Reply.ok(items);
    }

    /** token, userBidId, star; optional feedBack, feedbackText → the buyer rates a quote on his purchase, once. */
    Reply saveFeedBack(Request request) throws ApiError {
        Account account = state.signedIn(request);
        Bid bid = state.purchases.bidById(request.requireLong("userBidId"));
        if (bid == null || state.purchases.byId(bid.userPurchaseId).userId != account.userID
                || bid.bidFeedBackDT.length() > 0) {
            throw new ApiError(NO_BID, "无法评价这条报价");
        }
        bid.bidStar = star(request);
        bid.bidFeedBack = (int) number(request.optional("feedBack", "0"), "feedBack");
        bid.bidFeedBackText = request.optional("feedbackText", "");
        bid.bidFeedBackDT = Purchases.now();
        return Reply.ok(null);
    }

    /**
     * token, userPurchaseId, userBidId, star; optional purchasefeedback, purchasefeedbackText →
     * the supplier rates the buyer of a purchase he quoted on, once.
     */
    Reply savePurchaseFeedBack(Request request) throws ApiError {
        Account account = state.signedIn(request);
        Bid bid = state.purchases.bidById(request.requireLong("userBidId"));
        if (bid == null || bid.userPurchaseId != request.requireLong("userPurchaseId")
                || bid.userId != account.userID || bid.purchaseFeedBackDT.length() > 0) {
            throw new ApiError(NO_BID, "无法评价这条采购");
        }
        bid.purchaseStar = star(request);
        bid.purchaseFeedBack = (int) number(request.optional("purchasefeedback", "0"), "purchasefeedback");
        bid.purchaseFeedBackText = request.optional("purchasefeedbackText", "");
        bid.purchaseFeedBackDT = Purchases.now();
        return Reply.ok(null);
    }

    /** Every purchase, newest first, with all its quotes: what the server holds, for tests. */
    List<Map<String, Object>> kept() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Purchase purchase : state.purchases.newestFirst()) {
            Map<String, Object> json = json(purchase, null);
            json.put("categorys", purchase.categoryIds);
            List<Object> bids = new ArrayList<Object>();
            for (Bid bid : purchase.bids) {
                Map<String, Object> bidJson = json(bid);
                bidJson.put("bidStar", bid.bidStar);
                bidJson.put("purchaseStar", bid.purchaseStar);
                bids.add(bidJson);
            }
            json.put("userBidList", bids);
            list.add(json);
        }
        return list;
    }

    // ------------------------------------------------------------------ answers

    /** A purchase as PurchaseAdapterBean reads it, with the buyer's name, stall and ratings. */
    private Map<String, Object> json(Purchase purchase, Account viewer) {
        Account owner = state.accounts.byId(purchase.userId);
        Store store = state.stores.ofUser(purchase.userId);
        List<Object> pictures = new ArrayList<Object>();
        for (String url : purchase.pics) {
            pictures.add(Reply.object("url", Pictures.url(url)));
        }
        List<Object> categoryList = new ArrayList<Object>();
        for (String id : purchase.categoryIds) {
            categoryList.add(Reply.object("categoryId", id));
        }
        int purchaseNum = 0;
        int stars = 0;
        int rated = 0;
        int good = 0;
        for (Purchase other : state.purchases.newestFirst()) {
            if (other.userId != purchase.userId) {
                continue;
            }
            purchaseNum++;
            for (Bid bid : other.bids) {
                if (bid.purchaseFeedBackDT.length() > 0) {
                    rated++;
                    stars += bid.purchaseStar;
                    if (bid.purchaseStar >= 4) {
                        good++;
                    }
                }
            }
        }
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("userPurchaseId", purchase.userPurchaseId);
        json.put("userId", purchase.userId);
        json.put("pic", purchase.pics.isEmpty() ? "" : purchase.pics.get(0));
        json.put("pictures", pictures);
        json.put("purchaseDesc", purchase.desc);
        json.put("voice", purchase.voice);
        json.put("voiceLength", purchase.voiceLength);
        json.put("createDT", purchase.createDT);
        json.put("updateDT", purchase.updateDT);
        json.put("status", purchase.status);
        json.put("reviewStatus", 1);
        json.put("contactMobile", owner.userAccount);
        json.put("contactUserName", owner.name);
        json.put("company", store != null && store.storeTitle.length() > 0 ? store.storeTitle : owner.company);
        json.put("avatar", owner.avatar);
        json.put("bidSum", purchase.bids.size());
        json.put("vbidSum", purchase.bids.size());
        json.put("purchaseCount", purchase.purchaseCount);
        json.put("unit", purchase.unit);
        json.put("areaID", purchase.areaID);
        json.put("isFactoryPurchase", purchase.isFactoryPurchase);
        json.put("categoryList", categoryList);
        json.put("userPurchaseCategoryTags", purchase.categoryTags);
        json.put("purchaseNum", purchaseNum);
        json.put("starNum", rated == 0 ? 0 : Math.round((float) stars / rated));
        json.put("goodFBNum", good);
        return json;
    }

    /** A quote as BidProductAdapterBean reads it, with the supplier's name and stall. */
    private Map<String, Object> json(Bid bid) {
        Account supplier = state.accounts.byId(bid.userId);
        Store store = state.stores.ofUser(bid.userId);
        List<Object> pictures = new ArrayList<Object>();
        for (String url : bid.pics) {
            pictures.add(Reply.object("url", Pictures.url(url)));
        }
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("userBidId", bid.userBidId);
        json.put("userPurchaseId", bid.userPurchaseId);
        json.put("userId", bid.userId);
        json.put("bidUserId", bid.userId);
        json.put("productID", bid.productID);
        json.put("pic", bid.pics.isEmpty() ? "" : bid.pics.get(0));
        json.put("pictures", pictures);
        json.put("bidDesc", bid.desc);
        json.put("price", bid.price);
        json.put("supplyType", bid.supplyType);
        json.put("unit", bid.unit);
        json.put("specDesc", bid.specDesc);
        json.put("createDT", bid.createDT);
        json.put("contactMobile", supplier.userAccount);
        json.put("storerName", supplier.name);
        json.put("contactUserName", supplier.name);
        if (store != null) {
            json.put("storeID", store.storeID);
            json.put("storeTitle", store.storeTitle);
            json.put("storeAreaID", store.areaID);
            json.put("storeAddress", store.address);
        }
        json.put("bidFeedBackDT", bid.bidFeedBackDT);
        json.put("purchaseFeedBackDT", bid.purchaseFeedBackDT);
        return json;
    }

    private List<Object> jsonList(List<Purchase> purchases, Account viewer) {
        List<Object> list = new ArrayList<Object>();
        for (Purchase purchase : purchases) {
            list.add(json(purchase, viewer));
        }
        return list;
    }

    /** Suppliers (not the buyer) who quoted on another purchase sharing a category, once each. */
    private List<Object> matchedSuppliers(Purchase purchase) {
        List<Object> suppliers = new ArrayList<Object>();
        List<Long> seen = new ArrayList<Long>();
        for (Bid bid : state.purchases.bidsNewestFirst()) {
            Purchase other = state.purchases.byId(bid.userPurchaseId);
            if (bid.userId == purchase.userId || seen.contains(bid.userId)
                    || !other.sharesCategoryWith(purchase.categoryIds)) {
                continue;
            }
            seen.add(bid.userId);
            Account supplier = state.accounts.byId(bid.userId);
            Store store = state.stores.ofUser(bid.userId);
            suppliers.add(Reply.object(
                    "userID", supplier.userID,
                    "storeTitle", store != null ? store.storeTitle : "",
                    "userAccount", supplier.userAccount));
        }
        return suppliers;
    }

    // ------------------------------------------------------------------ checks and fields

    private Account optionalSignedIn(Request request) {
        Long userID = state.sessions.userOf(request.params.get("token"));
        return userID == null ? null : state.accounts.byId(userID);
    }

    private Purchase existing(long userPurchaseId) throws ApiError {
        Purchase purchase = state.purchases.byId(userPurchaseId);
        if (purchase == null) {
            throw new ApiError(NO_PURCHASE, "没有这条采购");
        }
        return purchase;
    }

    private Purchase owned(Account account, long userPurchaseId) throws ApiError {
        Purchase purchase = existing(userPurchaseId);
        if (purchase.userId != account.userID) {
            throw new ApiError(NO_PURCHASE, "这不是你的采购");
        }
        return purchase;
    }

    private static boolean ofType(Purchase purchase, int type) {
        switch (type) {
        case 0:
            return purchase.status == Purchase.OPEN;
        case 1:
        case 2:
            return purchase.status == Purchase.DONE;
        default:
            return true;
        }
    }

    private static boolean mentions(Purchase purchase, String keyword) {
        if (purchase.desc.contains(keyword)) {
            return true;
        }
        for (Object tag : purchase.categoryTags) {
            if (tag instanceof Map && String.valueOf(((Map<?, ?>) tag).get("categoryName")).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static <T> List<T> page(List<T> all, Request request) throws ApiError {
        int page = (int) number(request.optional("page", "1"), "page");
        int pageSize = (int) number(request.optional("pageSize", "20"), "pageSize");
        return Purchases.page(all, page, pageSize);
    }

    private static int star(Request request) throws ApiError {
        long star = request.requireLong("star");
        if (star < 1 || star > 5) {
            throw new ApiError(Codes.MISSING_FIELD, "参数不正确：star");
        }
        return (int) star;
    }

    private static long number(String value, String name) throws ApiError {
        try {
            return (long) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(Codes.MISSING_FIELD, "参数不正确：" + name);
        }
    }

    /** A JSON array of strings sent as a field, e.g. ["a","b"]. */
    private static List<String> strings(String json) throws ApiError {
        List<String> strings = new ArrayList<String>();
        for (Object item : list(json)) {
            if (item != null) {
                String s = item instanceof Double && ((Double) item) == Math.rint((Double) item)
                        ? String.valueOf(((Double) item).longValue()) : String.valueOf(item);
                if (s.trim().length() > 0) {
                    strings.add(s.trim());
                }
            }
        }
        return strings;
    }

    private static List<Object> list(String json) throws ApiError {
        try {
            List<?> parsed = Reply.GSON.fromJson(json, List.class);
            return parsed == null ? new ArrayList<Object>() : new ArrayList<Object>(parsed);
        } catch (RuntimeException e) {
            throw new ApiError(Codes.MISSING_FIELD, "参数不正确：" + json);
        }
    }
}
