/*
 * A mutable name and value; HttpRequestTask joins each pair as name=value, with '&' between pairs.
 */
package com.bellatro.android.http;

/**
 * 请求参数。value 由调用方编码好，请求时原样写出。
 */
public class HttpParam {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
