// Stands in for the app's server: /zml/userAccount/... (balance, trade records, withdrawal),
// the pay password (/zml/user/setPayPassWord, verifyPayPassWord) and /zml/userBankcard/...
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class WalletPaths {

    /** 交易密码不匹配 (ResponseErrorCode.ERR_100007) */
    static final int WRONG_PAY_PASSWORD = 100007;
    /** 提现金额大于账户余额 (ResponseErrorCode.ERR_100010) */
    static final int ABOVE_BALANCE = 100010;

    private final State state;

    WalletPaths(State state) {
        this.state = state;
    }

    void addTo(Map<String, Handler> routes) {
        routes.put("/zml/userAccount/getBalance", this::getBalance);
        routes.put("/zml/userAccount/getTradingRecord", this::getTradingRecord);
        routes.put("/zml/userAccount/doWithdrawCash", this::doWithdrawCash);
        routes.put("/zml/user/setPayPassWord", this::setPayPassWord);
        routes.put("/zml/user/verifyPayPassWord", this::verifyPayPassWord);
        routes.put("/zml/userBankcard/bankcardTypeList", this::bankcardTypeList);
        routes.put("/zml/userBankcard/bankcardList", this::bankcardList);
        routes.put("/zml/userBankcard/addBankcard", this::addBankcard);
        routes.put("/zml/userBankcard/abandonBankcard", this::abandonBankcard);
    }

    /** token → data: the balance, e.g. 1250.5 */
    Reply getBalance(Request request) throws ApiError {
        Account account = state.signedIn(request);
        return Reply.ok(state.trade.wallets.of(account.userID).balance);
    }

    /** page (from 1), pageSize → data: [record], newest first. */
    Reply getTradingRecord(Request request) throws ApiError {
        Account account = state.signedIn(request);
        int page = (int) request.requireLong("page");
        int pageSize = (int) request.requireLong("pageSize");
        List<Wallets.Record> records = state.trade.wallets.of(account.userID).records;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = Math.max(page - 1, 0) * pageSize; i < records.size() && list.size() < pageSize; i++) {
            list.add(records.get(i).json());
        }
        return Reply.ok(list);
    }

    /**
     * amount, banckCardID, paymentPWD → the amount leaves the balance for one of the user's cards;
     * refused without the right pay password or above the balance.
     */
    Reply doWithdrawCash(Request request) throws ApiError {
        Account account = state.signedIn(request);
        double amount = Trade.requireAmount(request, "amount");
        BankCards.Card card = state.trade.bankCards.find(account.userID, request.requireLong("banckCardID"));
        if (card == null) {
            throw new ApiError(Codes.MISSING_FIELD, "请选择银行卡");
        }
        checkPayPassword(account, request.require("paymentPWD"));
        if (amount <= 0) {
            throw new ApiError(Codes.MISSING_FIELD, "提现金额必须大于0");
        }
        if (amount > state.trade.wallets.of(account.userID).balance) {
            throw new ApiError(ABOVE_BALANCE, "提现金额大于账户余额");
        }
        state.trade.wallets.book(account.userID, -amount, Wallets.WITHDRAWAL, Wallets.BY_BANK_CARD);
        return Reply.ok(null);
    }

    /** paymentPWD (6 digits) → the user's pay password is set, or replaced. */
    Reply setPayPassWord(Request request) throws ApiError {
        Account account = state.signedIn(request);
        String password = request.require("paymentPWD");
        if (!password.matches("[0-9]{6}")) {
            throw new ApiError(Codes.MISSING_FIELD, "支付密码须为6位数字");
        }
        account.paymentPasswordHash = Account.hash(password);
        return Reply.ok(null);
    }

    /** paymentPWD → ok when it is the user's pay password. */
    Reply verifyPayPassWord(Request request) throws ApiError {
        Account account = state.signedIn(request);
        checkPayPassword(account, request.require("paymentPWD"));
        return Reply.ok(null);
    }

    private static void checkPayPassword(Account account, String password) throws ApiError {
        if (account.paymentPasswordHash.length() == 0) {
            throw new ApiError(WRONG_PAY_PASSWORD, "请先设置支付密码");
        }
        if (!account.paymentPasswordHash.equals(Account.hash(password))) {
            throw new ApiError(WRONG_PAY_PASSWORD, "支付密码不正确");
        }
    }

    /** → data: [{bankType, title, logo}] */
    Reply bankcardTypeList(Request request) throws ApiError {
        state.signedIn(request);
        return Reply.ok(state.trade.bankCards.banks);
    }

    /** token → data: [card] */
    Reply bankcardList(Request request) throws ApiError {
        Account account = state.signedIn(request);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (BankCards.Card card : state.trade.bankCards.of(account.userID)) {
            list.add(card.json());
        }
        return Reply.ok(list);
    }

    /**
     * cardNo (15 to 19 digits), bankType, name, mobile, identityNumber, provinceName, cityName →
     * data: the new card. A card the user already has is refused.
     */
    Reply addBankcard(Request request) throws ApiError {
        Account account = state.signedIn(request);
        String cardNo = request.require("cardNo").trim();
        if (!cardNo.matches("[0-9]{15,19}")) {
            throw new ApiError(Codes.MISSING_FIELD, "银行卡号不正确");
        }
        JsonObject bank = state.trade.bankCards.bank((int) request.requireLong("bankType"));
        if (bank == null) {
            throw new ApiError(Codes.MISSING_FIELD, "请选择银行");
        }
        for (BankCards.Card card : state.trade.bankCards.of(account.userID)) {
            if (card.cardNo.equals(cardNo)) {
                throw new ApiError(Codes.MISSING_FIELD, "该银行卡已添加");
            }
        }
        BankCards.Card card = state.trade.bankCards.add(account.userID, cardNo, bank,
                request.require("name"), request.require("mobile"), request.require("identityNumber"),
                request.require("provinceName"), request.require("cityName"));
        return Reply.ok(card.json());
    }

    /** bankcardID → the card is removed from the user's cards. */
    Reply abandonBankcard(Request request) throws ApiError {
        Account account = state.signedIn(request);
        BankCards.Card card = state.trade.bankCards.find(account.userID, request.requireLong("bankcardID"));
        if (card == null) {
            throw new ApiError(Codes.MISSING_FIELD, "银行卡不存在");
        }
        state.trade.bankCards.of(account.userID).remove(card);
        return Reply.ok(null);
    }
}
