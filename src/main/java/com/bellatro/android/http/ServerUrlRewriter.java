/*
 * Lets Volley's HurlStack send its requests wherever HttpRequestTask.toServer points.
 */
package com.bellatro.android.http;

import com.android.volley.toolbox.HurlStack;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Points Volley's requests (pictures shown by their address) at the same server as every other
 * request: with server.url set, an address keeps its path and query and takes that server.
 */
public final class ServerUrlRewriter implements HurlStack.UrlRewriter {

	@Override
	public String rewriteUrl(String originalUrl) {
		try {
			// A bad address or a bad server.url throws MalformedURLException and lands in the
			// catch.
			return HttpRequestTask.toServer(new URL(originalUrl)).toString();
		} catch (MalformedURLException e) {
			// Volley reports the address as it came.
			return originalUrl;
		}
	}
}
