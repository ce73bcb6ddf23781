// Stand-in for the X5 web view (com.tencent.smtt): takes a value given back to the page.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
