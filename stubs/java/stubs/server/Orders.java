// Stands in for the app's server: the orders, each between one buyer and one seller's stall,
// with its lines, address, status history, delivery and refund.
package stubs.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

final class Orders {

    /** Order status as the order lists and the detail screen read it. */
    static final int WAIT_PAY = 1;
    static final int WAIT_SHIPMENT = 2;
    static final int WAIT_RECEIPT = 3;
    static final int FINISHED = 4;
    static final int REFUND_ASKED = 5;
    static final int REFUNDED = 6;
    static final int CANCELLED = 8;

    /** One product (or accepted bid) of an order. */
    static final class Line {
        final int id;
        final long productID;
        final long userBidID;
        final double qPrice;
        final int quantity;

        Line(int id, long productID, long userBidID, double qPrice, int quantity) {
            this.id = id;
            this.productID = productID;
            this.userBidID = userBidID;
            this.qPrice = qPrice;
            this.quantity = quantity;
        }
    }

    /** One status change, shown as a time line on the detail screen. */
    static final class Log {
        final int id;
        final int status;
        final String createDT = Trade.now();

        Log(int id, int status) {
            this.id = id;
            this.status = status;
        }
    }

    /** The buyer's request for his money back. */
    static final class Refund {
        double amount;
        /** 1 refund only, 2 goods returned and refunded */
        int refundType;
        String reason;
        /** 1 goods not received, 2 received */
        int goodStatus;
        final List<String> voucherPics = new ArrayList<String>();
    }

    static final class Order {
        final int orderID;
        final String orderCode;
        final long buyerID;
        final long sellerID;
        final long storeID;
        final String storeTitle;
        /** the address as it was when the order was placed */
        final Recepients.Recepient recepient;
        final List<Line> lines = new ArrayList<Line>();
        final List<Log> logs = new ArrayList<Log>();
        String memo = "";
        double amount;
        double actualPayment;
        int payType;
        int status;
        final String createDT = Trade.now();
        String updateDT = createDT;
        String deliveryNo = "";
        final List<String> deliveryPics = new ArrayList<String>();
        Refund refund;
        /** the buyer's reason for cancelling */
        String cancelReason = "";
        boolean deletedByBuyer;
        boolean deletedBySeller;

        Order(int orderID, String orderCode, long buyerID, long sellerID, long storeID, String storeTitle,
                Recepients.Recepient recepient) {
            this.orderID = orderID;
            this.orderCode = orderCode;
            this.buyerID = buyerID;
            this.sellerID = sellerID;
            this.storeID = storeID;
            this.storeTitle = storeTitle;
            this.recepient = recepient;
        }

        /** Number of pieces ordered, over all lines. */
        int productCount() {
            int count = 0;
            for (Line line : lines) {
                count += line.quantity;
            }
            return count;
        }
    }

    /** The reasons a buyer may give for cancelling (cancel-reasons.json). */
    final List<String> cancelReasons = new ArrayList<String>();
    private final List<Order> all = new ArrayList<Order>();
    private int lastOrderId = 30000;
    private int lastLineId = 0;
    private int lastLogId = 0;

    Orders(JsonElement reasons) {
        for (JsonElement reason : reasons.getAsJsonArray()) {
            cancelReasons.add(reason.getAsString());
        }
    }

    /** A new order waiting for payment; its code is the date and time plus the order id. */
    Order add(long buyerID, long sellerID, long storeID, String storeTitle, Recepients.Recepient address) {
        int orderID = ++lastOrderId;
        Recepients.Recepient copy = new Recepients.Recepient(address.recepientID, address.userID);
        copy.areaID = address.areaID;
        copy.name = address.name;
        copy.mobile = address.mobile;
        copy.detail = address.detail;
        Order order = new Order(orderID, Trade.compactNow() + orderID, buyerID, sellerID, storeID, storeTitle, copy);
        setStatus(order, WAIT_PAY);
        all.add(order);
        return order;
    }

    void addLine(Order order, long productID, long userBidID, double qPrice, int quantity) {
        order.lines.add(new Line(++lastLineId, productID, userBidID, qPrice, quantity));
        order.amount = Trade.round(order.amount + qPrice * quantity);
        order.actualPayment = order.amount;
    }

    void setStatus(Order order, int status) {
        order.status = status;
        order.updateDT = Trade.now();
        order.logs.add(new Log(++lastLogId, status));
    }

    Order byId(long orderID) {
        for (Order order : all) {
            if (order.orderID == orderID) {
                return order;
            }
        }
        return null;
    }

    Order byCode(String orderCode) {
        for (Order order : all) {
            if (order.orderCode.equals(orderCode)) {
                return order;
            }
        }
        return null;
    }

    /** The user's orders on his side (buyer or seller), newest first; status 0 is every status. */
    List<Order> of(long userID, boolean asBuyer, int status) {
        List<Order> list = new ArrayList<Order>();
        for (int i = all.size() - 1; i >= 0; i--) {
            Order order = all.get(i);
            boolean mine = asBuyer ? order.buyerID == userID && !order.deletedByBuyer
                    : order.sellerID == userID && !order.deletedBySeller;
            if (mine && (status == 0 || order.status == status)) {
                list.add(order);
            }
        }
        return list;
    }
}
