// Stand-in for the X5 web view (com.tencent.smtt): the answer to a page's JavaScript dialog,
// handing on to android.webkit.JsResult.
package com.tencent.smtt.a.a.b;

import android.webkit.JsResult;

public class k {

    final JsResult result;

    public k(JsResult result) {
        this.result = result;
    }
}
