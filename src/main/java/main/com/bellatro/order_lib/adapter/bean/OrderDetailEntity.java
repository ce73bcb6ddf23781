/*
 * Models an order detail response whose single data field holds a DataEntity. DataEntity carries
 * the order's codes, amounts, status, store and contact fields, plus a RecepientEntity, a list of
 * order detail items and a list of transaction log entries. All members are plain get/set pairs
 * with no validation or conversion: dates stay strings, and unset fields read as null or zero. The
 * nested types are non-static inner classes, so creating one with new needs an enclosing instance
 * of the outer class.
 */
package main.com.bellatro.order_lib.adapter.bean;

import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;

import java.util.List;

public class OrderDetailEntity {

    /**
     * Null until setData is called; callers reading nested fields should check it first.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Extends AdapterBean so an order can be kept in the bean list of an AbstractBaseAdapter; as
     * an inner class each instance is tied to an OrderDetailEntity.
     */
    public class DataEntity extends AdapterBean {

        /**
         * Typed as Object, like app and orderPayCode, so any stored value is kept without a
         * declared type and callers must check and cast it.
         */
        private Object statusDT;
        private String orderCode;
        private int payType;
        private Object app;
        /**
         * Money is held in three types: amount as float, actualPayment as double and refundAmount
         * as String, so arithmetic across them needs refundAmount parsed first, and the float
         * carries less precision than the double.
         */
        private float amount;
        private double actualPayment;
        private String refundAmount;
        private String storeTitle;
        private int productCount;
        private String updateDT;
        /**
         * Stored as a raw int; this class gives its values no meaning.
         */
        private int status;
        private String memo;
        /**
         * A String kept apart from orderDetailList; nothing here keeps the two in step.
         */
        private String orderDetails;
        private int orderID;
        private int guid;
        private String linkAccount;
        private RecepientEntity recepient;
        /**
         * Separate from recepient.getRecepientID(); setting one does not update the other.
         */
        private int recepientID;
        private String linkman;
        private int source;
        private String linkUserid;
        private Object orderPayCode;
        /**
         * Creation and update times are plain strings with no parsing or format check.
         */
        private String createDT;
        /**
         * Both lists are null, not empty, until set.
         */
        private List<OrderDetailListEntity> orderDetailList;
        private List<OrderTransactionLogsEntity> orderTransactionLogs;

        public Object getStatusDT() {
            return statusDT;
        }

        public void setStatusDT(Object statusDT) {
            this.statusDT = statusDT;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public Object getApp() {
            return app;
        }

        public void setApp(Object app) {
            this.app = app;
        }

        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public double getActualPayment() {
            return actualPayment;
        }

        public void setActualPayment(double actualPayment) {
            this.actualPayment = actualPayment;
        }

        public String getRefundAmount() {
            return refundAmount;
        }

        public void setRefundAmount(String refundAmount) {
            this.refundAmount = refundAmount;
        }

        public String getStoreTitle() {
            return storeTitle;
        }

        public void setStoreTitle(String storeTitle) {
            this.storeTitle = storeTitle;
        }

        public int getProductCount() {
            return productCount;
        }

        public void setProductCount(int productCount) {
            this.productCount = productCount;
        }

        public String getUpdateDT() {
            return updateDT;
        }

        public void setUpdateDT(String updateDT) {
            this.updateDT = updateDT;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getOrderDetails() {
            return orderDetails;
        }

        public void setOrderDetails(String orderDetails) {
            this.orderDetails = orderDetails;
        }

        public int getOrderID() {
            return orderID;
        }

        public void setOrderID(int orderID) {
            this.orderID = orderID;
        }

        public int getGuid() {
            return guid;
        }

        public void setGuid(int guid) {
            this.guid = guid;
        }

        public String getLinkAccount() {
            return linkAccount;
        }

        public void setLinkAccount(String linkAccount) {
            this.linkAccount = linkAccount;
        }

        /**
         * Returns null until a recipient is set; none is created on demand.
         */
        public RecepientEntity getRecepient() {
            return recepient;
        }

        public void setRecepient(RecepientEntity recepient) {
            this.recepient = recepient;
        }

        public int getRecepientID() {
            return recepientID;
        }

        public void setRecepientID(int recepientID) {
            this.recepientID = recepientID;
        }

        public String getLinkman() {
            return linkman;
        }

        public void setLinkman(String linkman) {
            this.linkman = linkman;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public String getLinkUserid() {
            return linkUserid;
        }

        public void setLinkUserid(String linkUserid) {
            this.linkUserid = linkUserid;
        }

        public Object getOrderPayCode() {
            return orderPayCode;
        }

        public void setOrderPayCode(Object orderPayCode) {
            this.orderPayCode = orderPayCode;
        }

        public String getCreateDT() {
            return createDT;
        }

        public void setCreateDT(String createDT) {
            this.createDT = createDT;
        }

        /**
         * Returns the stored list itself, so changes made through it change this entity.
         */
        public List<OrderDetailListEntity> getOrderDetailList() {
            return orderDetailList;
        }

        /**
         * Stores the given list without copying it.
         */
        public void setOrderDetailList(List<OrderDetailListEntity> orderDetailList) {
            this.orderDetailList = orderDetailList;
        }

        public List<OrderTransactionLogsEntity> getOrderTransactionLogs() {
            return orderTransactionLogs;
        }

        public void setOrderTransactionLogs(List<OrderTransactionLogsEntity> orderTransactionLogs) {
            this.orderTransactionLogs = orderTransactionLogs;
        }

        /**
         * Recipient of the order with area id, name, detail text, mobile and audit fields; being
         * an inner class of DataEntity, it needs a DataEntity instance to be created with new.
         */
        public class RecepientEntity {

            /**
             * Only the numeric area id is kept; no area name is resolved here.
             */
            private int areaID;
            private String name;
            private String detail;
            private int recepientID;
            /**
             * Kept as a String, so leading zeros or a plus sign are preserved.
             */
            private String mobile;
            private String updateDT;
            private int source;
            private int guid;
            private Object app;
            private String createDT;

            public int getAreaID() {
                return areaID;
            }

            public void setAreaID(int areaID) {
                this.areaID = areaID;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDetail() {
                return detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public int getRecepientID() {
                return recepientID;
            }

            public void setRecepientID(int recepientID) {
                this.recepientID = recepientID;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getUpdateDT() {
                return updateDT;
            }

            public void setUpdateDT(String updateDT) {
                this.updateDT = updateDT;
            }

            public int getSource() {
                return source;
            }

            public void setSource(int source) {
                this.source = source;
            }

            public int getGuid() {
                return guid;
            }

            public void setGuid(int guid) {
                this.guid = guid;
            }

            public Object getApp() {
                return app;
            }

            public void setApp(Object app) {
                this.app = app;
            }

            public String getCreateDT() {
                return createDT;
            }

            public void setCreateDT(String createDT) {
                this.createDT = createDT;
            }
        }

        /**
         * One log entry of the order's transactions: the order id it belongs to, its own id, a
         * status code, source and creation time.
         */
        public class OrderTransactionLogsEntity {

            /**
             * Its own copy of the order id; it is not checked against the enclosing DataEntity's
             * orderID.
             */
            private int orderID;
            private int source;
            private String createDT;
            private int id;
            /**
             * Raw int status, separate from the order's own status field.
             */
            private int status;
            /**
             * Object-typed like the other app fields, so any value is kept as it is.
             */
            private Object app;

            public int getOrderID() {
                return orderID;
            }

            public void setOrderID(int orderID) {
                this.orderID = orderID;
            }

            public int getSource() {
                return source;
            }

            public void setSource(int source) {
                this.source = source;
            }

            public String getCreateDT() {
                return createDT;
            }

            public void setCreateDT(String createDT) {
                this.createDT = createDT;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public Object getApp() {
                return app;
            }

            public void setApp(Object app) {
                this.app = app;
            }
        }
    }
}
