/*
 * Holds one entry of the top-up transaction history: amount, creation time, record code,
 * transaction type and processing status. It extends AdapterBean so DealHistoryAdapter can keep it
 * as a bean, and is Serializable so it can go through Java serialization. In that adapter an empty
 * record code marks the entry as a date row, and processStatus 1 to 5 picks the status text.
 */
package main.com.bellatro.order_lib.adapter.bean;

import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;

import java.io.Serializable;

/**
 * 代充值交易流水实体
 */
public class DealHistoryModel extends AdapterBean implements Serializable {

    /**
     * Positive values are shown with a "+" prefix by DealHistoryAdapter; zero and negative values
     * get no prefix added.
     */
    private double charge;
    private String createDT;
    private String recordCode;
    private int userAccountTransactionType;
    private int processStatus;

    public DealHistoryModel() {
    }

    public DealHistoryModel(double charge, String createDT, String recordCode, int userAccountTransactionType,
                            int processStatus) {
        super();
        this.charge = charge;
        this.createDT = createDT;
        this.recordCode = recordCode;
        this.userAccountTransactionType = userAccountTransactionType;
        this.processStatus = processStatus;
    }

    public double getCharge() {
        return this.charge;
    }

    public String getCreateDT() {
        return this.createDT;
    }

    public int getProcessStatus() {
        return this.processStatus;
    }

    public String getRecordCode() {
        return this.recordCode;
    }

    public int getUserAccountTransactionType() {
        return this.userAccountTransactionType;
    }

    public void setCharge(final double charge) {
        this.charge = charge;
    }

    public void setCreateDT(final String createDT) {
        this.createDT = createDT;
    }

    public void setProcessStatus(final int processStatus) {
        this.processStatus = processStatus;
    }

    public void setRecordCode(final String recordCode) {
        this.recordCode = recordCode;
    }

    public void setUserAccountTransactionType(final int userAccountTransactionType) {
        this.userAccountTransactionType = userAccountTransactionType;
    }

}
