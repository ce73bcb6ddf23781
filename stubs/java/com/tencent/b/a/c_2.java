// Stand-in for the Tencent location SDK (com.tencent.b.a): a location fix, with the city that
// Android's Geocoder names for it.
package com.tencent.b.a;

public class c_2 extends b_2 {

    private final String city;

    public c_2(double latitude, double longitude, String city) {
        super(latitude, longitude);
        this.city = city;
    }

    /** city of the fix, or null when no name was found */
    public String e() {
        return city;
    }
}
