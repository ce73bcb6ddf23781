/*
 * Models one order as it appears in a list: its totals, status, payment type, store title and line
 * items, all held in a mutable bean with plain getters and setters and no checks or derived
 * values. Line items live in orderDetailList, which starts as an empty ArrayList and holds
 * instances of the member class OrderDetailListEntity declared at the bottom; each line can carry
 * a ProductEntity. Both nested classes are non-static, so a product needs its line, and a line
 * needs its order, before it can be constructed. Several fields, including app, recepient,
 * orderDetails, the pay code, the logs, statusDT and updateDT, are typed Object and must be cast
 * by callers.
 */
package main.com.bellatro.order_lib.adapter.bean;

import com.bellatro.client.android.adapter.AbstractBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends AbstractBaseAdapter.AdapterBean, so an order can be handed to adapter code that accepts
 * that base type.
 */
public class OrderListItemEntity extends AbstractBaseAdapter.AdapterBean {

    /**
     * actualPayment and amount are separate doubles; nothing here computes one from the other or
     * from the line prices.
     */
    private double actualPayment;
    private double amount;
    private Object app;
    private String createDT;
    private int guid;
    private String memo;
    private String orderCode;
    /**
     * Held as a plain Object, separate from the typed orderDetailList; setting one never updates
     * the other.
     */
    private Object orderDetails;
    private int orderID;
    /**
     * Typed as Object with no conversion, so callers cast it to whatever type was stored.
     */
    private Object orderPayCode;
    private Object orderTransactionLogs;
    // 支付类型
    private int payType;
    // 消费类别总件数
    private int productCount;
    // 取货人信息
    private Object recepient;
    /**
     * recepientID and the recepient object are set independently, so nothing guarantees that they
     * describe the same person.
     */
    private int recepientID;
    // 退款金额
    private String refundAmount;
    private int source;
    // 订单状态
    private int status;
    /**
     * The status time is kept as an Object and is not tied to status; updating status leaves it
     * unchanged.
     */
    private Object statusDT;
    /**
     * Only the store's title is kept here; there is no store id field on the order itself.
     */
    private String storeTitle;
    /**
     * Typed as Object here, while createDT is a String.
     */
    private Object updateDT;
    // 商家订单详情
    private List<OrderDetailListEntity> orderDetailList = new ArrayList<>();

    /**
     * Returns the stored double unchanged; for an order that was never filled in it is 0.0.
     */
    public double getActualPayment() {
        return actualPayment;
    }

    public double getAmount() {
        return amount;
    }

    public Object getApp() {
        return app;
    }

    public String getCreateDT() {
        return createDT;
    }

    public int getGuid() {
        return guid;
    }

    public String getMemo() {
        return memo;
    }

    public String getOrderCode() {
        return orderCode;
    }

    /**
     * Returns the live list, not a copy, so adding or removing through it changes this order. The
     * list is non-null unless setOrderDetailList was given null.
     */
    public List<OrderDetailListEntity> getOrderDetailList() {
        return orderDetailList;
    }

    /**
     * Unrelated to getOrderDetailList; it returns whatever raw object was stored.
     */
    public Object getOrderDetails() {
        return orderDetails;
    }

    public int getOrderID() {
        return orderID;
    }

    public Object getOrderPayCode() {
        return orderPayCode;
    }

    public Object getOrderTransactionLogs() {
        return orderTransactionLogs;
    }

    public int getPayType() {
        return payType;
    }

    public int getProductCount() {
        return productCount;
    }

    public Object getRecepient() {
        return recepient;
    }

    public int getRecepientID() {
        return recepientID;
    }

    /**
     * Returned as the stored String, so a caller that needs a number must parse it and handle null
     * or malformed text itself.
     */
    public String getRefundAmount() {
        return refundAmount;
    }

    public int getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public Object getStatusDT() {
        return statusDT;
    }

    public String getStoreTitle() {
        return storeTitle;
    }

    public Object getUpdateDT() {
        return updateDT;
    }

    public void setActualPayment(double actualPayment) {
        this.actualPayment = actualPayment;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setApp(Object app) {
        this.app = app;
    }

    public void setCreateDT(String createDT) {
        this.createDT = createDT;
    }

    public void setGuid(int guid) {
        this.guid = guid;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * Replaces the list reference as given; a later change to the caller's list shows through this
     * order, and passing null makes getOrderDetailList return null.
     */
    public void setOrderDetailList(List<OrderDetailListEntity> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    /**
     * Stores any object with no type check.
     */
    public void setOrderDetails(Object paramOrderDetails) {
        this.orderDetails = paramOrderDetails;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public void setOrderPayCode(Object orderPayCode) {
        this.orderPayCode = orderPayCode;
    }

    public void setOrderTransactionLogs(Object orderTransactionLogs) {
        this.orderTransactionLogs = orderTransactionLogs;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setRecepient(Object recepient) {
        this.recepient = recepient;
    }

    public void setRecepientID(int recepientID) {
        this.recepientID = recepientID;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusDT(Object statusDT) {
        this.statusDT = statusDT;
    }

    public void setStoreTitle(String storeTitle) {
        this.storeTitle = storeTitle;
    }

    public void setUpdateDT(Object updateDT) {
        this.updateDT = updateDT;
    }

    /**
     * Non-static member class that shadows the top-level OrderDetailListEntity of the same package
     * inside this file, so the element type of orderDetailList is this class. Outside this class
     * it is built as item.new OrderDetailListEntity(). Unlike the top-level class, its createDT
     * and updateDT are Object.
     */
    public class OrderDetailListEntity {

        private Object app;
        /**
         * Object rather than String, so the value stored here can be of any type and callers must
         * cast it.
         */
        private Object createDT;
        private int guid;
        private int id;
        // 商品备注
        private Object memo;
        /**
         * Set independently of the enclosing order's orderID; nothing checks that the two match.
         */
        private int orderID;
        // 商品详情
        private ProductEntity product;
        /**
         * Independent of product.getProductID(); the two can differ because each setter writes
         * only its own field.
         */
        private int productID;
        /**
         * Float unit price; no line total is kept, so callers work it out, for example 2.5f times
         * quantity 4 gives 10.0.
         */
        private float qPrice;
        private int quantity;
        private int source;
        private int storeID;
        private Object updateDT;
        private int userBidID;

        public Object getApp() {
            return this.app;
        }

        public Object getCreateDT() {
            return this.createDT;
        }

        public int getGuid() {
            return this.guid;
        }

        public int getId() {
            return this.id;
        }

        public Object getMemo() {
            return this.memo;
        }

        public int getOrderID() {
            return this.orderID;
        }

        /**
         * Returns null until setProduct has been called.
         */
        public ProductEntity getProduct() {
            return this.product;
        }

        public int getProductID() {
            return this.productID;
        }

        public float getQPrice() {
            return this.qPrice;
        }

        public int getQuantity() {
            return this.quantity;
        }

        public int getSource() {
            return this.source;
        }

        public int getStoreID() {
            return this.storeID;
        }

        public Object getUpdateDT() {
            return this.updateDT;
        }

        public int getUserBidID() {
            return this.userBidID;
        }

        public void setApp(Object app) {
            this.app = app;
        }

        public void setCreateDT(Object createDT) {
            this.createDT = createDT;
        }

        public void setGuid(int guid) {
            this.guid = guid;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMemo(Object memo) {
            this.memo = memo;
        }

        public void setOrderID(int orderID) {
            this.orderID = orderID;
        }

        /**
         * Stores the reference without copying it; null is accepted.
         */
        public void setProduct(ProductEntity paramProduct) {
            this.product = paramProduct;
        }

        public void setProductID(int productID) {
            this.productID = productID;
        }

        public void setQPrice(float qPrice) {
            this.qPrice = qPrice;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public void setStoreID(int storeID) {
            this.storeID = storeID;
        }

        public void setUpdateDT(Object updateDT) {
            this.updateDT = updateDT;
        }

        public void setUserBidID(int userBidID) {
            this.userBidID = userBidID;
        }

        /**
         * Doubly nested non-static class: creating one needs a line, which itself needs an order,
         * for example item.new OrderDetailListEntity() followed by detail.new ProductEntity().
         */
        public class ProductEntity {

            private int activities;
            private int archivedStatus;
            private int areaID;
            private int brandID;
            private int categoryType;
            // 商品原价
            private float originalPrice;
            /**
             * Independent of originalPrice; no discount or difference is computed here.
             */
            private float price;
            private int productID;
            private String productPic;
            private String productTitle;
            private int refuseFlag;
            private int reviewStatus;
            private int status;
            /**
             * Float stock, stored and returned unchanged; a negative value is not rejected.
             */
            private float stock;
            private int storeAreaID;
            private int storeID;
            private int supplyType;
            private int userID;
            private int viewCount;

            /**
             * Sets nothing, so every field starts at 0 or null until its setter runs.
             */
            public ProductEntity() {
            }

            public int getActivities() {
                return this.activities;
            }

            public int getArchivedStatus() {
                return this.archivedStatus;
            }

            public int getAreaID() {
                return this.areaID;
            }

            public int getBrandID() {
                return this.brandID;
            }

            public int getCategoryType() {
                return this.categoryType;
            }

            /**
             * Returns exactly what setOriginalPrice stored; 0.0 if it was never set.
             */
            public float getOriginalPrice() {
                return this.originalPrice;
            }

            public float getPrice() {
                return this.price;
            }

            public int getProductID() {
                return this.productID;
            }

            public String getProductPic() {
                return this.productPic;
            }

            public String getProductTitle() {
                return this.productTitle;
            }

            public int getRefuseFlag() {
                return this.refuseFlag;
            }

            public int getReviewStatus() {
                return this.reviewStatus;
            }

            public int getStatus() {
                return this.status;
            }

            public float getStock() {
                return this.stock;
            }

            public int getStoreAreaID() {
                return this.storeAreaID;
            }

            public int getStoreID() {
                return this.storeID;
            }

            public int getSupplyType() {
                return this.supplyType;
            }

            public int getUserID() {
                return this.userID;
            }

            public int getViewCount() {
                return this.viewCount;
            }

            public void setActivities(int paramActivities) {
                this.activities = paramActivities;
            }

            public void setArchivedStatus(int paramArchivedStatus) {
                this.archivedStatus = paramArchivedStatus;
            }

            public void setAreaID(int paramAreaID) {
                this.areaID = paramAreaID;
            }

            public void setBrandID(int paramBrandID) {
                this.brandID = paramBrandID;
            }

            public void setCategoryType(int paramCategoryType) {
                this.categoryType = paramCategoryType;
            }

            public void setOriginalPrice(float originalPrice) {
                this.originalPrice = originalPrice;
            }

            public void setPrice(float price) {
                this.price = price;
            }

            public void setProductID(int paramProductID) {
                this.productID = paramProductID;
            }

            public void setProductPic(String paramProductPic) {
                this.productPic = paramProductPic;
            }

            public void setProductTitle(String paramProductTitle) {
                this.productTitle = paramProductTitle;
            }

            public void setRefuseFlag(int paramRefuseFlag) {
                this.refuseFlag = paramRefuseFlag;
            }

            public void setReviewStatus(int paramReviewStatus) {
                this.reviewStatus = paramReviewStatus;
            }

            public void setStatus(int paramStatus) {
                this.status = paramStatus;
            }

            /**
             * Stores any float without a range check.
             */
            public void setStock(float paramStock) {
                this.stock = paramStock;
            }

            public void setStoreAreaID(int paramStoreAreaID) {
                this.storeAreaID = paramStoreAreaID;
            }

            public void setStoreID(int paramStoreID) {
                this.storeID = paramStoreID;
            }

            public void setSupplyType(int paramSupplyType) {
                this.supplyType = paramSupplyType;
            }

            public void setUserID(int paramUserID) {
                this.userID = paramUserID;
            }

            public void setViewCount(int paramViewCount) {
                this.viewCount = paramViewCount;
            }
        }
    }
}
