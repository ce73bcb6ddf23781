// Stands in for the app's server: the banks a card may belong to (banks.json) and each user's
// bank cards.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class BankCards {

    static final class Card {
        final int bankCardID;
        final long userID;
        final String cardNo;
        final JsonObject bank;
        final String name;
        final String mobile;
        final String identityNumber;
        final String provinceName;
        final String cityName;

        Card(int bankCardID, long userID, String cardNo, JsonObject bank, String name, String mobile,
                String identityNumber, String provinceName, String cityName) {
            this.bankCardID = bankCardID;
            this.userID = userID;
            this.cardNo = cardNo;
            this.bank = bank;
            this.name = name;
            this.mobile = mobile;
            this.identityNumber = identityNumber;
            this.provinceName = provinceName;
            this.cityName = cityName;
        }

        /** As BankCardModel reads a card of bankcardList. */
        Map<String, Object> json() {
            return Reply.object(
                    "bankCardID", bankCardID,
                    "cardNo", cardNo,
                    "bankType", bank.get("bankType").getAsInt(),
                    "bankTitle", bank.get("title").getAsString(),
                    "logo", bank.get("logo").getAsString(),
                    "name", name,
                    "mobile", mobile,
                    "identityNumber", identityNumber,
                    "provinceName", provinceName,
                    "cityName", cityName);
        }
    }

    /** [{bankType, title, logo}] */
    final List<JsonObject> banks = new ArrayList<JsonObject>();
    private final Map<Long, List<Card>> byUser = new HashMap<Long, List<Card>>();
    private int lastId = 50000;

    BankCards(JsonElement bankList) {
        for (JsonElement bank : bankList.getAsJsonArray()) {
            banks.add(bank.getAsJsonObject());
        }
    }

    /** The bank of this type, or null. */
    JsonObject bank(int bankType) {
        for (JsonObject bank : banks) {
            if (bank.get("bankType").getAsInt() == bankType) {
                return bank;
            }
        }
        return null;
    }

    List<Card> of(long userID) {
        List<Card> list = byUser.get(userID);
        if (list == null) {
            list = new ArrayList<Card>();
            byUser.put(userID, list);
        }
        return list;
    }

    Card add(long userID, String cardNo, JsonObject bank, String name, String mobile, String identityNumber,
            String provinceName, String cityName) {
        Card card = new Card(++lastId, userID, cardNo, bank, name, mobile, identityNumber, provinceName, cityName);
        of(userID).add(card);
        return card;
    }

    /** The user's card with this id, or null. */
    Card find(long userID, long bankCardID) {
        for (Card card : of(userID)) {
            if (card.bankCardID == bankCardID) {
                return card;
            }
        }
        return null;
    }
}
