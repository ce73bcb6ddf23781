// Stands in for the app's server: an answer, most often the JSON envelope {code, data, message}.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

final class Reply {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final byte[] body;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** {"code": 0, "data": data, "message": ""}; a null data is left out. */
    static Reply ok(Object data) {
        return json(200, envelope(Codes.OK, data, ""));
    }

    static Reply error(int code, String message) {
        return json(200, envelope(code, null, message));
    }

    static Reply json(int status, Object value) {
        return new Reply(status, "application/json;charset=utf-8", GSON.toJson(value).getBytes(Request.UTF_8));
    }

    static Map<String, Object> envelope(int code, Object data, String message) {
        Map<String, Object> envelope = new LinkedHashMap<String, Object>();
        envelope.put("code", code);
        envelope.put("data", data);
        envelope.put("message", message);
        return envelope;
    }

    /** A small JSON object from name/value pairs. */
    static Map<String, Object> object(Object... pairs) {
        Map<String, Object> object = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }
}
