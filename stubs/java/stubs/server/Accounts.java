// Stands in for the app's server: the registered users, by phone number and by id.
package stubs.server;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

final class Accounts {

    private final Map<String, Account> byPhone = new HashMap<String, Account>();
    private final Map<Long, Account> byId = new HashMap<Long, Account>();
    private long lastId = 10000L;

    Account add(String phone, String password) {
        Account account = new Account(++lastId, phone, password);
        byPhone.put(phone, account);
        byId.put(account.userID, account);
        return account;
    }

    Account byPhone(String phone) {
        return byPhone.get(phone);
    }

    Account byId(long userID) {
        return byId.get(userID);
    }

    Collection<Account> all() {
        return byId.values();
    }
}
