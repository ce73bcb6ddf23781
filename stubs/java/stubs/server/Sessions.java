// Stands in for the app's server: login tokens. A new login replaces the user's earlier token.
package stubs.server;

import java.util.HashMap;
import java.util.Map;

final class Sessions {

    private final Map<String, Long> userByToken = new HashMap<String, Long>();
    private final Map<Long, String> tokenByUser = new HashMap<Long, String>();

    String open(long userID) {
        String old = tokenByUser.remove(userID);
        if (old != null) {
            userByToken.remove(old);
        }
        String token = Ids.randomHex(16);
        userByToken.put(token, userID);
        tokenByUser.put(userID, token);
        return token;
    }

    /** The user the token was issued to, or null. */
    Long userOf(String token) {
        return token == null ? null : userByToken.get(token);
    }
}
