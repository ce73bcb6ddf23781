// Stands in for the app's server: each user's balance and its trade records (sales paid out,
// refunds, withdrawals to a bank card).
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Wallets {

    /** userAccountTransactionType of a record */
    static final int SALE = 1;
    static final int WITHDRAWAL = 2;
    static final int REFUND = 3;

    /**
     * processStatus of a record: the channel the money went by, as the wallet's list labels it
     * (1 花呗, 2 支付宝, 3 微信支付, 4 银联, 5 银行卡). An order's payType (1 Alipay, 2 WeChat,
     * 3 UnionPay) is one less.
     */
    static final int BY_BANK_CARD = 5;

    static final class Record {
        final double charge;
        final String createDT = Trade.compactNow();
        final String recordCode;
        final int type;
        final int processStatus;

        Record(double charge, String recordCode, int type, int processStatus) {
            this.charge = charge;
            this.recordCode = recordCode;
            this.type = type;
            this.processStatus = processStatus;
        }

        /** As DealHistoryModel reads it. */
        Map<String, Object> json() {
            return Reply.object(
                    "charge", charge,
                    "createDT", createDT,
                    "recordCode", recordCode,
                    "userAccountTransactionType", type,
                    "processStatus", processStatus);
        }
    }

    static final class Wallet {
        double balance;
        /** newest first */
        final List<Record> records = new ArrayList<Record>();
    }

    private final Map<Long, Wallet> byUser = new HashMap<Long, Wallet>();
    private int lastRecordId = 0;

    Wallet of(long userID) {
        Wallet wallet = byUser.get(userID);
        if (wallet == null) {
            wallet = new Wallet();
            byUser.put(userID, wallet);
        }
        return wallet;
    }

    /** Adds charge (negative for money going out) to the balance and records it. */
    void book(long userID, double charge, int type, int processStatus) {
        Wallet wallet = of(userID);
        wallet.balance = Trade.round(wallet.balance + charge);
        wallet.records.add(0, new Record(Trade.round(charge), "T" + Trade.compactNow() + (++lastRecordId), type, processStatus));
    }
}
