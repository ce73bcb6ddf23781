// Stand-in for the upload SDK's HTTP client: posts an upload as multipart/form-data with
// HttpURLConnection; the Java system property server.url (e.g. http://127.0.0.1:8099) redirects it.
package com.cloudstorage.sdk.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class HttpClient {

    private static final String BOUNDARY = "----upload-form-boundary-7d9a3c";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends the request on a worker thread. Progress is reported from that thread while the body is
     * written; the answer is handed to the callback on the main thread.
     */
    public void post(final String url, final UploadRequest request,
                     final ChunkProgressListener progressListener, final ResponseCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                JSONObject body = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(targetUrl(url)).openConnection();
                    try {
                        send(conn, request, progressListener);
                        status = conn.getResponseCode();
                        body = parseJson(readAll(status < 400 ? conn.getInputStream() : conn.getErrorStream()));
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    status = -1;
                }
                final ApiResponse response = new ApiResponse(status);
                final JSONObject json = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response, json);
                    }
                });
            }
        }, "upload-post");
        thread.setDaemon(true);
        thread.start();
    }

    /** With server.url set, the URL keeps its path and query and takes that scheme, host and port. */
    private static String targetUrl(String url) throws IOException {
        String server = System.getProperty("server.url");
        if (server == null || server.trim().length() == 0) {
            return url;
        }
        URL given = new URL(url);
        URL base = new URL(server.trim());
        String file = given.getPath().length() == 0 ? "/" : given.getPath();
        if (given.getQuery() != null) {
            file = file + "?" + given.getQuery();
        }
        return new URL(base.getProtocol(), base.getHost(), base.getPort(), file).toString();
    }

    private static void send(HttpURLConnection conn, UploadRequest request,
                             ChunkProgressListener progressListener) throws IOException {
        // One text part per form field, then the content as the part "file".
        StringBuilder head = new StringBuilder();
        if (request.params != null) {
            for (Map.Entry<String, String> entry : request.params.entrySet()) {
                head.append("--").append(BOUNDARY).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n")
                        .append(entry.getValue()).append("\r\n");
            }
        }
        String fileName = request.file != null ? request.file.getName() : request.key;
        head.append("--").append(BOUNDARY).append("\r\n")
                .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(fileName).append("\"\r\n")
                .append("Content-Type: ").append(request.mimeType).append("\r\n\r\n");
        byte[] headBytes = head.toString().getBytes("UTF-8");
        byte[] tailBytes = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
        long contentSize = request.file != null ? request.file.length() : request.data.length;
        int total = (int) (headBytes.length + contentSize + tailBytes.length);

        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

        OutputStream out = conn.getOutputStream();
        try {
            out.write(headBytes);
            int written = headBytes.length;
            InputStream content = request.file != null
                    ? new FileInputStream(request.file) : new ByteArrayInputStream(request.data);
            try {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = content.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                    progressListener.onProgress(written, total);
                }
            } finally {
                content.close();
            }
            out.write(tailBytes);
            written += tailBytes.length;
            progressListener.onProgress(written, total);
        } finally {
            out.close();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static JSONObject parseJson(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
