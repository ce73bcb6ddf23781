/*
 * The request verbs; run passes name() to HttpURLConnection as the method.
 */
package com.bellatro.android.http;

/**
 * HTTP请求方式。toString() 的结果也进入缓存键。
 */
public enum HttpMethod {
	GET, POST
}
