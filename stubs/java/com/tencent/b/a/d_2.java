// Stand-in for the Tencent location SDK (com.tencent.b.a): the listener of location updates.
package com.tencent.b.a;

public interface d_2 {

    /** A fix; code 0 means OK, else reason says what went wrong. */
    void a(c_2 location, int code, String reason);

    /** A location source was switched on (status 1) or off (status 0). */
    void a(String name, int status, String desc);
}
