// Stands in for the app's server: what the chat screens ask of it, /zml/friends/getProfileByUserIDs.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ChatPaths {

    private final State state;

    ChatPaths(State state) {
        this.state = state;
    }

    void addTo(Map<String, Handler> routes) {
        routes.put("/zml/friends/getProfileByUserIDs", this::getProfileByUserIDs);
    }

    /** token, userIDs ("[10001,10002]") → data: the profiles of those that exist, in that order. */
    Reply getProfileByUserIDs(Request request) throws ApiError {
        state.signedIn(request);
        List<Map<String, Object>> profiles = new ArrayList<Map<String, Object>>();
        for (long userID : ids(request, "userIDs")) {
            Account account = state.accounts.byId(userID);
            if (account != null) {
                profiles.add(profileOf(account));
            }
        }
        return Reply.ok(profiles);
    }

    /** What another user may see of a user: id, account, name, company and avatar. */
    static Map<String, Object> profileOf(Account account) {
        return Reply.object(
                "userID", account.userID,
                "userAccount", account.userAccount,
                "name", account.name,
                "company", account.company,
                "avatar", account.avatar);
    }

    /** The ids of a JSON array field such as "[1,2]". */
    static List<Long> ids(Request request, String name) throws ApiError {
        List<Long> ids = new ArrayList<Long>();
        try {
            JsonArray array = JsonParser.parseString(request.require(name)).getAsJsonArray();
            for (JsonElement id : array) {
                ids.add(id.getAsLong());
            }
        } catch (RuntimeException e) {
            throw new ApiError(Codes.MISSING_FIELD, "参数不正确：" + name);
        }
        return ids;
    }
}
