/*
 * Sends one request and reports it. run builds the target URL and passes it through toServer. It
 * then applies timeouts, user agent and headers, and writes the form body for POST. Next it
 * records the response headers and hands the body or the failure to the listener. Setters take
 * effect only if called before run, and responseHeaders is never cleared, so running the same task
 * again merges into it. toServer is shared with ServerUrlRewriter and IOUtils, so one server.url
 * property moves all traffic.
 */
package com.bellatro.android.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * One HTTP request over HttpURLConnection, run on an executor. POST sends the params as a form
 * body, GET appends them to the query. The values arrive already URL-encoded and are written as
 * they are. Events go to the response listener: onStart, onFinish or onError, onComplete.
 */
public class HttpRequestTask implements Runnable {

	/**
	 * Stands for a request that could not be built (malformed URL); running it does nothing.
	 */
	public static final HttpRequestTask EMPTY = new HttpRequestTask(null, null, null, null, null);

	/**
	 * Java system property naming the server every request goes to, e.g. http://127.0.0.1:8099.
	 * When set, a request URL keeps its path and query and takes this scheme, host and port.
	 */
	private static final String SERVER_URL_PROPERTY = "server.url";

	private final URL url;
	private final HttpMethod method;
	private final HttpParam[] params;
	/**
	 * Not final so setResponseListener can replace it; run calls it without checking, so it must
	 * be set whenever the URL is not null.
	 */
	private HttpResponseListener listener;

	private int connectTimeout;
	private int readTimeout;
	private String userAgent;
	private final List<HttpHeader> headers = new ArrayList<HttpHeader>();
	private final Map<String, String> responseHeaders = new HashMap<String, String>();

	/**
	 * extras are taken for the callers' sake; the app passes none and none are sent.
	 */
	public HttpRequestTask(URL url, HttpMethod method, HttpParam[] params, HttpExtra[] extras, HttpResponseListener listener) {
		this.url = url;
		this.method = method;
		this.params = params;
		this.listener = listener;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void addHeader(HttpHeader header) {
		headers.add(header);
	}

	/**
	 * Replaces every header of that name (compared ignoring case) with this one value.
	 */
	public void setHeader(String name, String value) {
		// Walks backwards so removing index i cannot skip the entry that slides into its place.
		for (int i = headers.size() - 1; i >= 0; i--) {
			if (headers.get(i).getName().equalsIgnoreCase(name)) {
				headers.remove(i);
			}
		}
		headers.add(new HttpHeader(name, value));
	}

	public void setResponseListener(HttpResponseListener listener) {
		this.listener = listener;
	}

	/**
	 * Response headers by lower-case name, e.g. "last-modified"; empty until a response arrives.
	 */
	public Map<String, String> getResponseHeaders() {
		return responseHeaders;
	}

	@Override
	public void run() {
		// EMPTY and any null-URL task stop here, before onStart, so the listener hears nothing.
		if (url == null) {
			return;
		}
		listener.onStart();
		HttpURLConnection conn = null;
		try {
			String query = joinParams();
			URL target = url;
			// For GET, params follow '?', or '&' when the URL already has a query: /a?x=1 with p=2
			// gives /a?x=1&p=2.
			if (method != HttpMethod.POST && query.length() > 0) {
				target = new URL(url.toString() + (url.getQuery() == null ? "?" : "&") + query);
			}
			// Redirection comes after the query is attached and keeps it, so the params survive.
			conn = (HttpURLConnection) toServer(target).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod(method.name());
			if (userAgent != null) {
				conn.setRequestProperty("User-Agent", userAgent);
			}
			// Set after the user agent, so a header named User-Agent replaces it.
			for (HttpHeader header : headers) {
				conn.setRequestProperty(header.getName(), header.getValue());
			}
			if (method == HttpMethod.POST) {
				// Fixed-length streaming needs the byte count first; with no params the body is
				// zero bytes.
				byte[] body = query.getBytes("utf-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}

			int status = conn.getResponseCode();
			// Index 0 is the status line, whose null key is skipped; the loop ends at the first
			// index without a value, and a repeated name keeps its last value.
			for (int i = 0; ; i++) {
				String value = conn.getHeaderField(i);
				if (value == null) {
					break;
				}
				String name = conn.getHeaderFieldKey(i);
				if (name != null) {
					responseHeaders.put(name.toLowerCase(Locale.US), value);
				}
			}

			if (status >= 200 && status < 300) {
				InputStream in = conn.getInputStream();
				if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
					in = new GZIPInputStream(in);
				}
				byte[] data;
				try {
					data = readAll(in);
				} finally {
					in.close();
				}
				listener.onFinish(data);
			} else {
				// Any other status, 304 or 404 for example, goes to onError with that code and the
				// reason phrase.
				listener.onError(new HttpStatusException(status, conn.getResponseMessage()));
			}
		} catch (IOException e) {
			// Connect, write, read and gzip failures all arrive as NetworkException, and so do a
			// malformed query URL or server.url.
			listener.onError(new NetworkException(e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			// Reached even when onFinish or onError throws, after the connection is released.
			listener.onComplete();
		}
	}

	/**
	 * The URL as written, or, when server.url is set, its path and query on that server.
	 */
	public static URL toServer(URL url) throws MalformedURLException {
		// Only getFile, path plus query, is kept: /c?d=1 moves to the server's scheme, host and
		// port; a server.url without a port gives -1, the scheme's default.
		String server = System.getProperty(SERVER_URL_PROPERTY);
		if (server == null || server.length() == 0) {
			return url;
		}
		URL base = new URL(server);
		return new URL(base.getProtocol(), base.getHost(), base.getPort(), url.getFile());
	}

	private String joinParams() {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (HttpParam p : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Joined as they are, without encoding; null params give an empty string.
				sb.append(p.getName()).append('=').append(p.getValue());
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
