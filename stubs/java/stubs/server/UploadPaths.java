// Stands in for the app's server and its upload host: upload tokens and keys, the form upload to "/",
// and GET "/<key>" for a stored file.
package stubs.server;

import java.util.Map;
import java.util.zip.CRC32;

final class UploadPaths {

    private final State state;

    UploadPaths(State state) {
        this.state = state;
    }

    void addTo(Map<String, Handler> routes) {
        routes.put("/zml/common/getUpToken.do", this::getUpToken);
        routes.put("/zml/common/getResKey.do", this::getResKey);
        routes.put("/", this::upload);
    }

    /** token → data: an upload token. */
    Reply getUpToken(Request request) throws ApiError {
        state.signedIn(request);
        return Reply.ok(state.uploads.newToken());
    }

    /** token, type → data: a fresh key to upload under. */
    Reply getResKey(Request request) throws ApiError {
        Account account = state.signedIn(request);
        return Reply.ok(state.uploads.newKey((int) request.requireLong("type"), account.userID));
    }

    /**
     * POST multipart/form-data with key, token, crc32 and the file part "file" → 200 {key, hash}
     * (hash: the CRC32 of the bytes, decimal); 401 {error} for a token not issued here.
     */
    Reply upload(Request request) {
        if (!"POST".equals(request.method)) {
            return file(request);
        }
        if (!state.uploads.isToken(request.params.get("token"))) {
            return Reply.json(401, Reply.object("error", "bad token"));
        }
        String key = request.params.get("key");
        Request.Part file = request.parts.get("file");
        if (key == null || key.length() == 0 || file == null) {
            return Reply.json(400, Reply.object("error", file == null ? "missing file" : "missing key"));
        }
        CRC32 crc = new CRC32();
        crc.update(file.data);
        state.uploads.put(key, file.contentType, file.data);
        return Reply.json(200, Reply.object("key", key, "hash", String.valueOf(crc.getValue())));
    }

    /** GET "/<key>" → the stored bytes, or 404. */
    Reply file(Request request) {
        Uploads.File file = state.uploads.get(request.path.substring(1));
        if (file == null) {
            return Reply.json(404, Reply.object("error", "no such file"));
        }
        String type = file.contentType != null ? file.contentType : "application/octet-stream";
        return new Reply(200, type, file.data);
    }
}
