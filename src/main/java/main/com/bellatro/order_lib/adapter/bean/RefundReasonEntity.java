/*
 * Carries the details of a return or refund request inside a data object: amount, goods status,
 * order id, reason, refund type and voucher picture strings. Both levels are mutable beans with
 * plain getters and setters and no checks.
 */
package main.com.bellatro.order_lib.adapter.bean;

import java.util.ArrayList;

/**
 * 我的退货退款详情
 */
public class RefundReasonEntity {

    /**
     * Stays null until setData is called, so callers must guard getData() against null.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity paramData) {
        data = paramData;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing RefundReasonEntity and is built
     * as outer.new DataEntity().
     */
    public class DataEntity {

        // 退款金额
        private double amount;
        /**
         * Stored and returned unchanged; nothing here interprets flag, type or refundType.
         */
        private int flag;
        // 商品状态
        private int goodStatus;
        private int guid;
        private int orderID;
        private String reason;
        private int refundType;
        private int type;
        private ArrayList<String> voucherPicsList = new ArrayList<>();

        public DataEntity() {
        }

        public double getAmount() {
            return amount;
        }

        public int getFlag() {
            return flag;
        }

        public int getGoodStatus() {
            return goodStatus;
        }

        public int getGuid() {
            return guid;
        }

        public int getOrderID() {
            return orderID;
        }

        public String getReason() {
            return reason;
        }

        public int getRefundType() {
            return refundType;
        }

        public int getType() {
            return type;
        }

        /**
         * Returns the live list, not a copy; it starts empty, so it is non-null unless
         * setVoucherPicsList was given null.
         */
        public ArrayList<String> getVoucherPicsList() {
            return voucherPicsList;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setGoodStatus(int goodStatus) {
            this.goodStatus = goodStatus;
        }

        public void setGuid(int guid) {
            this.guid = guid;
        }

        public void setOrderID(int orderID) {
            this.orderID = orderID;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setRefundType(int refundType) {
            this.refundType = refundType;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Replaces the list reference as given; null is accepted.
         */
        public void setVoucherPicsList(ArrayList<String> voucherPicsList) {
            this.voucherPicsList = voucherPicsList;
        }
    }
}
