// Stand-in for the upload SDK's response info under its second obfuscated name (com.c.a):
// only whether the upload went through.
package com.c.a.b;

public interface j {

    /** True when the upload server answered 2xx. */
    boolean a();
}
