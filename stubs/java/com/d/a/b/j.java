// Stand-in for the upload SDK's response info (obfuscated name): the HTTP status of an upload,
// whether it went through and whether it is worth trying again.
package com.d.a.b;

public class j implements com.c.a.b.j {

    /** HTTP status of the answer; -1 when no answer came (network error). */
    public final int a;

    public j(int status) {
        this.a = status;
    }

    /** True for a 2xx answer. */
    @Override
    public boolean a() {
        return a >= 200 && a < 300;
    }

    /** True after a network error or a 5xx answer; a 4xx answer is not retried. */
    public boolean e() {
        return a == -1 || a >= 500;
    }
}
