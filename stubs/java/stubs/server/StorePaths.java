// Stands in for the app's server: /zml/store/... (the user's stall, hot search tags).
package stubs.server;

import java.util.Map;

final class StorePaths {

    private final State state;

    StorePaths(State state) {
        this.state = state;
    }

    void addTo(Map<String, Handler> routes) {
        routes.put("/zml/store/getStoreInfo", this::getStoreInfo);
        routes.put("/zml/store/getHotTag", this::getHotTag);
    }

    /** token → data: the user's stall. */
    Reply getStoreInfo(Request request) throws ApiError {
        Account account = state.signedIn(request);
        return Reply.ok(state.stores.ofUser(account.userID).info());
    }

    /** → data: the hot search tags, "a,b,c". */
    Reply getHotTag(Request request) {
        return Reply.ok(DataFiles.joined(state.data.hotTags));
    }
}
