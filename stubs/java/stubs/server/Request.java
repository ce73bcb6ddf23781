// Stands in for the app's server: one HTTP request, with its query, form fields and multipart parts.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

final class Request {

    static final Charset UTF_8 = Charset.forName("UTF-8");
    static final Charset LATIN_1 = Charset.forName("ISO-8859-1");

    /** A file or text part of a multipart/form-data body. */
    static final class Part {
        final String contentType;
        final byte[] data;

        Part(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }

        String text() {
            return new String(data, UTF_8);
        }
    }

    final String method;
    final String path;
    /** Query parameters and url-encoded form fields together. */
    final Map<String, String> params = new HashMap<String, String>();
    final Map<String, Part> parts = new HashMap<String, Part>();

    private Request(String method, String path) {
        this.method = method;
        this.path = path;
    }

    static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath());
        request.addFields(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            request.addParts(body, boundary(type));
        } else if (body.length > 0) {
            request.addFields(new String(body, UTF_8));
        }
        return request;
    }

    /** The field's value; an absent or empty field is refused. */
    String require(String name) throws ApiError {
        String value = params.get(name);
        if (value == null || value.length() == 0) {
            throw new ApiError(Codes.MISSING_FIELD, "缺少参数：" + name);
        }
        return value;
    }

    long requireLong(String name) throws ApiError {
        String value = require(name);
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(Codes.MISSING_FIELD, "参数不正确：" + name);
        }
    }

    String optional(String name, String defaultValue) {
        String value = params.get(name);
        return value == null ? defaultValue : value;
    }

    private void addFields(String encoded) throws UnsupportedEncodingException {
        if (encoded == null || encoded.length() == 0) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /**
     * Splits the body on "--boundary" lines; each part has its headers, a blank line and its bytes.
     * Text parts (no filename) also go into params.
     */
    private void addParts(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(LATIN_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(LATIN_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            start += 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN_1), start);
            if (headersEnd < 0) {
                break;
            }
            int end = indexOf(body, nextDelimiter, headersEnd + 4);
            if (end < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, UTF_8);
            String name = headerParam(headers, "name");
            if (name != null) {
                Part part = new Part(header(headers, "Content-Type"),
                        Arrays.copyOfRange(body, headersEnd + 4, end));
                parts.put(name, part);
                if (headerParam(headers, "filename") == null) {
                    params.put(name, part.text());
                }
            }
            at = end + 2;
        }
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                String value = piece.substring("boundary=".length());
                return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return "";
    }

    private static String header(String headers, String name) {
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    /** A quoted parameter of the Content-Disposition header, e.g. name="file". */
    private static String headerParam(String headers, String param) {
        String disposition = header(headers, "Content-Disposition");
        if (disposition == null) {
            return null;
        }
        for (String piece : disposition.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(param + "=")) {
                String value = piece.substring(param.length() + 1);
                return value.startsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
