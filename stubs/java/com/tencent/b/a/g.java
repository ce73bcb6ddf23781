// Stand-in for the Tencent location SDK (com.tencent.b.a): a request for location updates.
package com.tencent.b.a;

public class g {

    long interval;
    int level;

    public static g a() {
        return new g();
    }

    /** time between updates, in ms */
    public g a(long interval) {
        this.interval = interval;
        return this;
    }

    /** 0 gives the coordinates only, more also names the city */
    public g a(int level) {
        this.level = level;
        return this;
    }
}
