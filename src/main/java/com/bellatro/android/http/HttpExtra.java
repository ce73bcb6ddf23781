package com.bellatro.android.http;

/**
 * Extra part of a request, handed through BaseHttpService.request. The app passes none, so the
 * type carries nothing and HttpRequestTask sends no extra part.
 */
public class HttpExtra {
}
