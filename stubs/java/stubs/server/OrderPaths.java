// Stands in for the app's server: /zml/userRecepient/... (delivery addresses), /zml/orders/...
// and /zml/order/submitOrder (placing, paying, shipping, receiving, cancelling and refunding
// orders between a buyer and a seller's stall).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderPaths {

    private final State state;

    OrderPaths(State state) {
        this.state = state;
    }

    void addTo(Map<String, Handler> routes) {
        routes.put("/zml/userRecepient/recepients", this::recepients);
        routes.put("/zml/userRecepient/addRecepient", this::addRecepient);
        routes.put("/zml/userRecepient/changeRecepient", this::changeRecepient);
        routes.put("/zml/userRecepient/deleteRecepient", this::deleteRecepient);
        routes.put("/zml/orders/submitAndPayOrder", this::submitAndPayOrder);
        routes.put("/zml/order/submitOrder", this::submitOrder);
        routes.put("/zml/orders/doNoPayOrder", this::doNoPayOrder);
        routes.put("/zml/orders/getBuyerOrders", request -> orderList(request, true));
        routes.put("/zml/orders/getSellerOrders", request -> orderList(request, false));
        routes.put("/zml/orders/getMyOrderCount", this::getMyOrderCount);
        routes.put("/zml/orders/getOrderDetail", this::getOrderDetail);
        routes.put("/zml/orders/updateOrderPrice", this::updateOrderPrice);
        routes.put("/zml/orders/getCancelReason", this::getCancelReason);
        routes.put("/zml/orders/cancelOrder", this::cancelOrder);
        routes.put("/zml/orders/warnDelivery", this::warnDelivery);
        routes.put("/zml/orders/confirmDeliver", this::confirmDeliver);
        routes.put("/zml/orders/confirmReceipt", this::confirmReceipt);
        routes.put("/zml/orders/deleteOrdersByBuyer", request -> deleteOrder(request, true));
        routes.put("/zml/orders/deleteOrdersBySeller", request -> deleteOrder(request, false));
        routes.put("/zml/orders/apply4Refund", this::apply4Refund);
        routes.put("/zml/orders/queryRefundReason", this::queryRefundReason);
        routes.put("/zml/orders/feedBackCause", this::feedBackCause);
        routes.put("/zml/orders/agreeRefund", this::agreeRefund);
    }

    // ------------------------------------------------------------------ addresses

    /** token → data: [recepient] */
    Reply recepients(Request request) throws ApiError {
        Account account = state.signedIn(request);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Recepients.Recepient recepient : state.trade.recepients.of(account.userID)) {
            list.add(recepient.json());
        }
        return Reply.ok(list);
    }

    /** areaID, name, mobile, detail → data: the new address. */
    Reply addRecepient(Request request) throws ApiError {
        Account account = state.signedIn(request);
        Recepients.Recepient recepient = state.trade.recepients.add(account.userID);
        fill(recepient, request);
        return Reply.ok(recepient.json());
    }

    /** recepientID, areaID, name, mobile, detail → data: the changed address. */
    Reply changeRecepient(Request request) throws ApiError {
        Account account = state.signedIn(request);
        Recepients.Recepient recepient = recepient(account, request);
        fill(recepient, request);
        recepient.updateDT = Trade.now();
        return Reply.ok(recepient.json());
    }

    /** recepientID → the address is gone. */
    Reply deleteRecepient(Request request) throws ApiError {
        Account account = state.signedIn(request);
        state.trade.recepients.of(account.userID).remove(recepient(account, request));
        return Reply.ok(null);
    }

    private Recepients.Recepient recepient(Account account, Request request) throws ApiError {
        Recepients.Recepient recepient = state.trade.recepients.find(account.userID, request.requireLong("recepientID"));
        if (recepient == null) {
            throw new ApiError(Codes.MISSING_FIELD, "收货地址不存在");
        }
        return recepient;
    }

    private static void fill(Recepients.Recepient recepient, Request request) throws ApiError {
        long areaID = request.requireLong("areaID");
        if (areaID <= 0) {
            throw new ApiError(Codes.MISSING_FIELD, "请选择所在地区");
        }
        String name = request.require("name");
        String mobile = request.require("mobile");
        String detail = request.require("detail");
        recepient.areaID = (int) areaID;
        recepient.name = name;
        recepient.mobile = mobile;
        recepient.detail = detail;
    }

    // ------------------------------------------------------------------ placing and paying

    /**
     * payType (1 Alipay, 2 WeChat, 3 UnionPay), amount, recepientID, orderArr
     * ([{memo, productID or userBidID, qPrice, quantity, storeID}]) → one order per stall, waiting
     * for payment; data: the first order with the payment parameters (see payReply).
     */
    Reply submitAndPayOrder(Request request) throws ApiError {
        Account buyer = state.signedIn(request);
        int payType = payType(request);
        Recepients.Recepient address = address(buyer, request);
        JsonArray items;
        try {
            items = JsonParser.parseString(request.require("orderArr")).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiError(Codes.MISSING_FIELD, "参数不正确：orderArr");
        }
        if (items.size() == 0) {
            throw new ApiError(Codes.MISSING_FIELD, "请选择要结算的商品");
        }
        Map<Long, Orders.Order> byStore = new LinkedHashMap<Long, Orders.Order>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            long storeID = longOf(item, "storeID");
            int quantity = (int) longOf(item, "quantity");
            if (quantity <= 0) {
                throw new ApiError(Codes.MISSING_FIELD, "购买数量必须大于0");
            }
            Orders.Order order = byStore.get(storeID);
            if (order == null) {
                order = newOrder(buyer, storeID, address);
                order.memo = item.has("memo") ? item.get("memo").getAsString() : "";
                byStore.put(storeID, order);
            }
            state.trade.orders.addLine(order, longOf(item, "productID"), longOf(item, "userBidID"),
                    item.get("qPrice").getAsDouble(), quantity);
        }
        Orders.Order first = byStore.values().iterator().next();
        double total = 0;
        for (Orders.Order order : byStore.values()) {
            order.payType = payType;
            total += order.actualPayment;
        }
        return Reply.ok(payReply(first, payType, Trade.round(total)));
    }

    /**
     * productID, sellerID, recepientID, orderCount, amount → one order of one product at that
     * price each, waiting for payment; data: as submitAndPayOrder (Alipay).
     */
    Reply submitOrder(Request request) throws ApiError {
        Account buyer = state.signedIn(request);
        Account seller = state.accounts.byId(request.requireLong("sellerID"));
        if (seller == null) {
            throw new ApiError(Codes.NO_USER, "用户不存在");
        }
        Recepients.Recepient address = address(buyer, request);
        long count = request.requireLong("orderCount");
        if (count <= 0) {
            throw new ApiError(Codes.MISSING_FIELD, "购买数量必须大于0");
        }
        Orders.Order order = newOrder(buyer, state.stores.ofUser(seller.userID).storeID, address);
        state.trade.orders.addLine(order, request.requireLong("productID"), 0, Trade.requireAmount(request, "amount"), (int) count);
        order.payType = 1;
        return Reply.ok(payReply(order, order.payType, order.actualPayment));
    }

    /** payType, orderID, orderDetailArr → the buyer pays an order still waiting: data as submitAndPayOrder. */
    Reply doNoPayOrder(Request request) throws ApiError {
        Account buyer = state.signedIn(request);
        int payType = payType(request);
        Orders.Order order = order(request, buyer, true);
        requireStatus(order, Orders.WAIT_PAY);
        order.payType = payType;
        return Reply.ok(payReply(order, payType, order.actualPayment));
    }

    /**
     * The payment provider's notice that an order was paid (Alipay's asynchronous notice to the
     * server). The payment stand-ins never pay, so only a test gives it (StubServer.notifyPaid).
     */
    void paid(long orderID) throws ApiError {
        Orders.Order order = state.trade.orders.byId(orderID);
        if (order == null) {
            throw new ApiError(Codes.MISSING_FIELD, "订单不存在");
        }
        requireStatus(order, Orders.WAIT_PAY);
        state.trade.orders.setStatus(order, Orders.WAIT_SHIPMENT);
    }

    /** A new order waiting for payment; its seller gets an order notice. */
    private Orders.Order newOrder(Account buyer, long storeID, Recepients.Recepient address) throws ApiError {
        Account seller = storeOwner(storeID);
        if (seller == null) {
            throw new ApiError(Codes.MISSING_FIELD, "店铺不存在");
        }
        Store store = state.stores.ofUser(seller.userID);
        Orders.Order order = state.trade.orders.add(buyer.userID, seller.userID, storeID, store.storeTitle, address);
        state.messages.add(seller.userID, Messages.ORDER_EVENT, order.orderID, "你有一个新订单");
        return order;
    }

    private Recepients.Recepient address(Account buyer, Request request) throws ApiError {
        Recepients.Recepient address = state.trade.recepients.find(buyer.userID, request.requireLong("recepientID"));
        if (address == null) {
            throw new ApiError(Codes.MISSING_FIELD, "请添加收货地址");
        }
        return address;
    }

    /**
     * {orderDT, orderID, orderCode, payParams, userProfile}: payParams is the payment order for
     * the channel, Base64 of UTF-8 (Alipay's order string, WeChat's JSON, UnionPay's tn);
     * userProfile is the seller with his stall, as OrderStoreBean reads it.
     */
    private Map<String, Object> payReply(Orders.Order order, int payType, double total) {
        String payOrder;
        if (payType == 2) {
            payOrder = Reply.GSON.toJson(Reply.object(
                    "appid", "",
                    "partnerid", "",
                    "prepayid", "wx" + Ids.randomHex(12),
                    "noncestr", Ids.randomHex(8),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", "",
                    "appkey", ""));
        } else if (payType == 3) {
            payOrder = Ids.digits(21);
        } else {
            // Alipay's app payment order strings also carry the merchant's partner fields and a
            // signature that the Alipay SDK checks, but this stub builds only the trade number,
            // subject and total, so the Alipay SDK cannot pay with it.
            payOrder = "out_trade_no=\"" + order.orderCode + "\"&subject=\"" + order.storeTitle
                    + "\"&total_fee=\"" + total + "\"";
        }
        Account seller = state.accounts.byId(order.sellerID);
        Store store = state.stores.ofUser(order.sellerID);
        Map<String, Object> userProfile = Reply.object(
                "name", seller.name,
                "userAccount", seller.userAccount,
                "store", Reply.object(
                        "storeTitle", store.storeTitle,
                        "logo", store.pictureUrls.isEmpty() ? "" : store.pictureUrls.get(0),
                        "address", store.address,
                        "areaID", store.areaID));
        return Reply.object(
                "orderDT", order.createDT,
                "orderID", order.orderID,
                "orderCode", order.orderCode,
                "payParams", Base64.getEncoder().encodeToString(payOrder.getBytes(Request.UTF_8)),
                "userProfile", userProfile);
    }

    // ------------------------------------------------------------------ lists and detail

    /** status (0 all), page (from 1), pageSize → data: [order] of the user as buyer or as seller. */
    Reply orderList(Request request, boolean asBuyer) throws ApiError {
        Account account = state.signedIn(request);
        int status = (int) request.requireLong("status");
        int page = (int) request.requireLong("page");
        int pageSize = (int) request.requireLong("pageSize");
        List<Orders.Order> orders = state.trade.orders.of(account.userID, asBuyer, status);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = Math.max(page - 1, 0) * pageSize; i < orders.size() && list.size() < pageSize; i++) {
            list.add(orderJson(orders.get(i), asBuyer));
        }
        return Reply.ok(list);
    }

    /** → data: {myOrderCount}: the user's orders as buyer and as seller. */
    Reply getMyOrderCount(Request request) throws ApiError {
        Account account = state.signedIn(request);
        int count = state.trade.orders.of(account.userID, true, 0).size()
                + state.trade.orders.of(account.userID, false, 0).size();
        return Reply.ok(Reply.object("myOrderCount", count));
    }

    /** orderID, flag (0 the user is the buyer, 1 the seller) → data: the order. */
    Reply getOrderDetail(Request request) throws ApiError {
        Account account = state.signedIn(request);
        boolean asBuyer = "0".equals(request.require("flag").trim());
        return Reply.ok(orderJson(order(request, account, asBuyer), asBuyer));
    }

    /**
     * The order as the lists (OrderListItemEntity) and the detail screen (OrderDetailEntity) read
     * it; linkman, linkAccount and linkUserid are the other side.
     */
    private Map<String, Object> orderJson(Orders.Order order, boolean asBuyer) {
        Account other = state.accounts.byId(asBuyer ? order.sellerID : order.buyerID);
        List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
        for (Orders.Line line : order.lines) {
            Product product = state.products.byId(line.productID);
            lines.add(Reply.object(
                    "id", line.id,
                    "orderID", order.orderID,
                    "guid", order.buyerID,
                    "storeID", order.storeID,
                    "productID", line.productID,
                    "userBidID", line.userBidID,
                    "qPrice", line.qPrice,
                    "quantity", line.quantity,
                    "memo", order.memo,
                    "createDT", order.createDT,
                    "updateDT", order.updateDT,
                    "product", Reply.object(
                            "productID", line.productID,
                            "productTitle", product == null ? "" : product.productTitle,
                            "productPic", product == null || product.pictureKeys.isEmpty() ? ""
                                    : Pictures.url(product.pictureKeys.get(0)),
                            "price", line.qPrice,
                            "storeID", order.storeID,
                            "userID", order.sellerID)));
        }
        List<Map<String, Object>> logs = new ArrayList<Map<String, Object>>();
        for (Orders.Log log : order.logs) {
            logs.add(Reply.object("id", log.id, "orderID", order.orderID, "status", log.status, "createDT", log.createDT));
        }
        return Reply.object(
                "orderID", order.orderID,
                "orderCode", order.orderCode,
                "guid", order.buyerID,
                "status", order.status,
                "payType", order.payType,
                "amount", order.amount,
                "actualPayment", order.actualPayment,
                "refundAmount", order.refund == null ? "" : String.valueOf(order.refund.amount),
                "storeTitle", order.storeTitle,
                "productCount", order.productCount(),
                "memo", order.memo,
                "recepientID", order.recepient.recepientID,
                "recepient", order.recepient.json(),
                "linkman", other.name,
                "linkAccount", other.userAccount,
                "linkUserid", String.valueOf(other.userID),
                "createDT", order.createDT,
                "updateDT", order.updateDT,
                "statusDT", order.updateDT,
                "orderDetailList", lines,
                "orderTransactionLogs", logs);
    }

    // ------------------------------------------------------------------ the seller

    /** orderID, actualPayment → the seller changes the price of an order still waiting for payment. */
    Reply updateOrderPrice(Request request) throws ApiError {
        Account seller = state.signedIn(request);
        Orders.Order order = order(request, seller, false);
        requireStatus(order, Orders.WAIT_PAY);
        double price = Trade.requireAmount(request, "actualPayment");
        if (price <= 0) {
            throw new ApiError(Codes.MISSING_FIELD, "价格必须大于0");
        }
        order.actualPayment = Trade.round(price);
        order.updateDT = Trade.now();
        return Reply.ok(null);
    }

    /** orderID, deliveryNo, voucherPics (JSON array of keys) → shipped, waiting for receipt; the buyer gets an order notice. */
    Reply confirmDeliver(Request request) throws ApiError {
        Account seller = state.signedIn(request);
        Orders.Order order = order(request, seller, false);
        requireStatus(order, Orders.WAIT_SHIPMENT);
        order.deliveryNo = request.require("deliveryNo");
        order.deliveryPics.addAll(keys(request.optional("voucherPics", "[]")));
        state.trade.orders.setStatus(order, Orders.WAIT_RECEIPT);
        state.messages.add(order.buyerID, Messages.ORDER_EVENT, order.orderID, "你的订单已发货");
        return Reply.ok(null);
    }

    /** orderID → the seller agrees: the refund goes to the buyer's wallet, the rest to the seller's. */
    Reply agreeRefund(Request request) throws ApiError {
        Account seller = state.signedIn(request);
        Orders.Order order = order(request, seller, false);
        requireStatus(order, Orders.REFUND_ASKED);
        state.trade.wallets.book(order.buyerID, order.refund.amount, Wallets.REFUND, order.payType + 1);
        double rest = Trade.round(order.actualPayment - order.refund.amount);
        if (rest > 0) {
            state.trade.wallets.book(order.sellerID, rest, Wallets.SALE, order.payType + 1);
        }
        state.trade.orders.setStatus(order, Orders.REFUNDED);
        return Reply.ok(null);
    }

    // ------------------------------------------------------------------ the buyer

    /** → data: [reason] */
    Reply getCancelReason(Request request) throws ApiError {
        state.signedIn(request);
        return Reply.ok(state.trade.orders.cancelReasons);
    }

    /** orderID → the buyer cancels an order waiting for payment (again on a cancelled one: no change). */
    Reply cancelOrder(Request request) throws ApiError {
        Account buyer = state.signedIn(request);
        Orders.Order order = order(request, buyer, true);
        if (order.status != Orders.CANCELLED) {
            requireStatus(order, Orders.WAIT_PAY);
            state.trade.orders.setStatus(order, Orders.CANCELLED);
        }
        return Reply.ok(null);
    }

    /** orderID, cause → the reason the buyer gives for an order he has cancelled. */
    Reply feedBackCause(Request request) throws ApiError {
        Account buyer = state.signedIn(request);
        Orders.Order order = order(request, buyer, true);
        requireStatus(order, Orders.CANCELLED);
        order.cancelReason = request.require("cause");
        return Reply.ok(null);
    }

    /** orderID → the buyer reminds the seller of an order waiting for shipment. */
    Reply warnDelivery(Request request) throws ApiError {
        Account buyer = state.signedIn(request);
        requireStatus(order(request, buyer, true), Orders.WAIT_SHIPMENT);
        return Reply.ok(null);
    }

    /** orderID → received: the order is finished and its payment goes to the seller's wallet. */
    Reply confirmReceipt(Request request) throws ApiError {
        Account buyer = state.signedIn(request);
        Orders.Order order = order(request, buyer, true);
        requireStatus(order, Orders.WAIT_RECEIPT);
        state.trade.wallets.book(order.sellerID, order.actualPayment, Wallets.SALE, order.payType + 1);
        state.trade.orders.setStatus(order, Orders.FINISHED);
        return Reply.ok(null);
    }

    /**
     * orderID, amount, refundType, reason, goodStatus, voucherPics → the buyer asks for his money
     * back on a paid order, at most what he paid.
     */
    Reply apply4Refund(Request request) throws ApiError {
        Account buyer = state.signedIn(request);
        Orders.Order order = order(request, buyer, true);
        requireStatus(order, Orders.WAIT_SHIPMENT, Orders.WAIT_RECEIPT);
        double amount = Trade.requireAmount(request, "amount");
        if (amount <= 0 || amount > order.actualPayment) {
            throw new ApiError(Codes.MISSING_FIELD, "退款金额不正确");
        }
        Orders.Refund refund = new Orders.Refund();
        refund.amount = Trade.round(amount);
        refund.refundType = (int) request.requireLong("refundType");
        refund.reason = request.require("reason");
        refund.goodStatus = (int) request.requireLong("goodStatus");
        refund.voucherPics.addAll(keys(request.optional("voucherPics", "[]")));
        order.refund = refund;
        state.trade.orders.setStatus(order, Orders.REFUND_ASKED);
        return Reply.ok(null);
    }

    /** orderID → data: the refund request (RefundReasonEntity), for the buyer or the seller. */
    Reply queryRefundReason(Request request) throws ApiError {
        Account account = state.signedIn(request);
        Orders.Order order = state.trade.orders.byId(request.requireLong("orderID"));
        if (order == null || (order.buyerID != account.userID && order.sellerID != account.userID)
                || order.refund == null) {
            throw new ApiError(Codes.MISSING_FIELD, "没有退款申请");
        }
        return Reply.ok(Reply.object(
                "orderID", order.orderID,
                "guid", order.buyerID,
                "amount", order.refund.amount,
                "refundType", order.refund.refundType,
                "reason", order.refund.reason,
                "goodStatus", order.refund.goodStatus,
                "voucherPicsList", order.refund.voucherPics));
    }

    /** orderID → a finished, refunded or cancelled order leaves the user's lists on his side. */
    Reply deleteOrder(Request request, boolean asBuyer) throws ApiError {
        Account account = state.signedIn(request);
        Orders.Order order = order(request, account, asBuyer);
        requireStatus(order, Orders.FINISHED, Orders.REFUNDED, Orders.CANCELLED);
        if (asBuyer) {
            order.deletedByBuyer = true;
        } else {
            order.deletedBySeller = true;
        }
        return Reply.ok(null);
    }

    // ------------------------------------------------------------------ helpers

    /** The order of the field orderID, where the user is the buyer (or the seller). */
    private Orders.Order order(Request request, Account account, boolean asBuyer) throws ApiError {
        Orders.Order order = state.trade.orders.byId(request.requireLong("orderID"));
        if (order == null || (asBuyer ? order.buyerID : order.sellerID) != account.userID) {
            throw new ApiError(Codes.MISSING_FIELD, "订单不存在");
        }
        return order;
    }

    private static void requireStatus(Orders.Order order, int... statuses) throws ApiError {
        for (int status : statuses) {
            if (order.status == status) {
                return;
            }
        }
        throw new ApiError(Codes.MISSING_FIELD, "订单状态已变化，请刷新后重试");
    }

    private static int payType(Request request) throws ApiError {
        long payType = request.requireLong("payType");
        if (payType < 1 || payType > 3) {
            throw new ApiError(Codes.MISSING_FIELD, "参数不正确：payType");
        }
        return (int) payType;
    }

    /**
     * The user whose stall has this id, or null. Users are numbered from 10001 up (Accounts), and
     * each has one stall.
     */
    private Account storeOwner(long storeID) {
        for (long userID = 10001L; ; userID++) {
            Account account = state.accounts.byId(userID);
            if (account == null) {
                return null;
            }
            Store store = state.stores.ofUser(userID);
            if (store != null && store.storeID == storeID) {
                return account;
            }
        }
    }

    private static long longOf(JsonObject item, String name) {
        return item.has(name) && !item.get(name).isJsonNull() ? item.get(name).getAsLong() : 0L;
    }

    /** ["key", ...] as the app sends picture keys. */
    private static List<String> keys(String json) throws ApiError {
        List<String> keys = new ArrayList<String>();
        try {
            for (JsonElement key : JsonParser.parseString(json).getAsJsonArray()) {
                keys.add(key.getAsString());
            }
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiError(Codes.MISSING_FIELD, "参数不正确：voucherPics");
        }
        return keys;
    }
}
