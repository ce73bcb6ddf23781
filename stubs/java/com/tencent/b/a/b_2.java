// Stand-in for the Tencent location SDK (com.tencent.b.a): a place by its coordinates.
package com.tencent.b.a;

public class b_2 {

    private final double latitude;
    private final double longitude;

    public b_2(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** latitude */
    public double b() {
        return latitude;
    }

    /** longitude */
    public double c() {
        return longitude;
    }
}
