// Stands in for the app's server: /zml/messageCenter/... (unread counts, the message list) and
// /zml/common/getAllUnReadMsg.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MessagePaths {

    private final State state;

    MessagePaths(State state) {
        this.state = state;
    }

    void addTo(Map<String, Handler> routes) {
        routes.put("/zml/messageCenter/getUnReadMsgCount", this::getUnReadMsgCount);
        routes.put("/zml/messageCenter/getMessageList", this::getMessageList);
        routes.put("/zml/common/getAllUnReadMsg", this::getAllUnReadMsg);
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

    /**
     * token, page, pageSize → data: [{sysCastType, auditingResult, updateDT, item}], one page of the
     * unread notices that have a row, the newest first; a contact request's row is the asking user.
     * The notices answered are read from then on: the app keeps the rows it was sent.
     */
    Reply getMessageList(Request request) throws ApiError {
        Account account = state.signedIn(request);
        int page = (int) Math.max(1, request.requireLong("page"));
        int size = (int) Math.max(1, request.requireLong("pageSize"));
        List<Messages.Message> rows = new ArrayList<Messages.Message>();
        for (Messages.Message message : state.messages.unread(account.userID)) {
            if (itemOf(message) != null) {
                rows.add(message);
            }
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            Messages.Message message = rows.get(i);
            list.add(Reply.object(
                    "sysCastType", message.msgType,
                    "auditingResult", message.text,
                    "updateDT", dateTime(message.time),
                    "item", itemOf(message)));
            message.read = true;
        }
        return Reply.ok(list);
    }

    /**
     * token → data: one entry for each kind of unread notice and what it is about, the newest first:
     * [{msgType, resourceId, unreadCount, createDT, updateDT: {time}, msgContent}]. msgContent is
     * {title, createDT, noticeSum, bidSum, pic}; for order events the app reads it as the text.
     */
    Reply getAllUnReadMsg(Request request) throws ApiError {
        Account account = state.signedIn(request);
        Map<String, Map<String, Object>> entries = new LinkedHashMap<String, Map<String, Object>>();
        for (Messages.Message message : state.messages.unread(account.userID)) {
            String key = message.msgType + ":" + message.resourceId;
            Map<String, Object> entry = entries.get(key);
            if (entry == null) {
                boolean orderEvent = message.msgType >= Messages.ORDER_EVENT
                        && message.msgType <= Messages.ORDER_EVENT_LAST;
                Object content = orderEvent ? message.text : Reply.object(
                        "title", message.text,
                        "createDT", dateTime(message.time),
                        "noticeSum", 0,
                        "bidSum", 0,
                        "pic", "");
                entry = Reply.object(
                        "msgType", message.msgType,
                        "resourceId", message.resourceId,
                        "unreadCount", 0,
                        "createDT", dateTime(message.time),
                        "updateDT", Reply.object("time", message.time),
                        "msgContent", content);
                entries.put(key, entry);
            }
            int count = (Integer) entry.get("unreadCount") + 1;
            entry.put("unreadCount", count);
            if (entry.get("msgContent") instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> content = (Map<String, Object>) entry.get("msgContent");
                content.put("noticeSum", count);
            }
        }
        return Reply.ok(new ArrayList<Map<String, Object>>(entries.values()));
    }

    /** The row the message centre shows for the notice, or null when it is only counted. */
    private Map<String, Object> itemOf(Messages.Message message) {
        if (message.item == null && message.msgType == Messages.CONTACT_REQUEST) {
            Account asking = state.accounts.byId(message.resourceId);
            if (asking != null) {
                return ChatPaths.profileOf(asking);
            }
        }
        return message.item;
    }

    /** As the app parses it (DateUtils.dateTimeFormat). */
    static String dateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
