// Stands in for the app's server: /zml/messageCenter/... (unread counts).
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MessagePaths {

    private final State state;

    MessagePaths(State state) {
        this.state = state;
    }

    void addTo(Map<String, Handler> routes) {
        routes.put("/zml/messageCenter/getUnReadMsgCount", this::getUnReadMsgCount);
    }

    /** token, msgType or msgTypes ("9,10") → data: [{msgType, unreadCount}] in the order asked. */
    Reply getUnReadMsgCount(Request request) throws ApiError {
        Account account = state.signedIn(request);
        String types = request.optional("msgTypes", "");
        if (types.length() == 0) {
            types = request.require("msgType");
        }
        List<Map<String, Object>> counts = new ArrayList<Map<String, Object>>();
        for (String type : types.split(",")) {
            int msgType;
            try {
                msgType = Integer.parseInt(type.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(Codes.MISSING_FIELD, "参数不正确：msgTypes");
            }
            counts.add(Reply.object("msgType", msgType,
                    "unreadCount", state.messages.unreadCount(account.userID, msgType)));
        }
        return Reply.ok(counts);
    }
}
