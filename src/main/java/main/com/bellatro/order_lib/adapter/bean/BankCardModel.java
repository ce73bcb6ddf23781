/*
 * A Serializable data holder with getters only, read by the bank card screens; being Serializable
 * lets a whole card travel in an Intent under the bank_card extra.
 */
package main.com.bellatro.order_lib.adapter.bean;

import java.io.Serializable;

/**
 * 银行卡实体。bankcardTypeList 的条目（银行类型）与 bankcardList 的条目（我的银行卡）都解析成它：
 * 类型只带 bankType、title、logo，我的银行卡另带卡号、银行名与持卡人信息。
 */
public class BankCardModel implements Serializable {

    /**
     * A fixed ID, so a card serialized into an Intent reads back into this class while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 银行类型 */
    private int bankType;
    /** 银行类型名称（类型列表） */
    private String title;
    private String logo;

    /** 银行卡ID */
    private int bankCardID;
    private String cardNo;
    /** 银行名称（我的银行卡） */
    private String bankTitle;
    /** 持卡人 */
    private String name;
    /**
     * MyBankRefreshTask saves the first card's mobile, together with its name and identity number,
     * into BankInfoStore.
     */
    private String mobile;
    /** 身份证号 */
    private String identityNumber;

    public int getBankType() {
        return bankType;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * The ID is sent to the server as a decimal string when the card is deleted.
     */
    public int getBankCardID() {
        return bankCardID;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getBankTitle() {
        return bankTitle;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }
}
