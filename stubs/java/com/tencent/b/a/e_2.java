// Stand-in for the Tencent location SDK (com.tencent.b.a): the location manager, handing on to
// Android's LocationManager (all enabled providers) and naming the city with its Geocoder.
package com.tencent.b.a;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class e_2 {

    /** code of a request that no provider could take */
    public static final int NO_PROVIDER = 1;

    private static e_2 instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Map<d_2, Relay> relays = new HashMap<d_2, Relay>();

    private e_2(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The manager of this application. */
    public static synchronized e_2 a(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new e_2(app);
        }
        return instance;
    }

    /**
     * Asks every enabled provider for updates, delivered on the main thread. Returns 0, or
     * NO_PROVIDER when none is enabled.
     */
    public synchronized int a(g request, d_2 listener) {
        a(listener);
        Relay relay = new Relay(listener, request.level);
        int asked = 0;
        for (String provider : locationManager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                locationManager.requestLocationUpdates(provider, request.interval, 0f, relay, Looper.getMainLooper());
                asked++;
            }
        }
        if (asked == 0) {
            return NO_PROVIDER;
        }
        relays.put(listener, relay);
        return 0;
    }

    /** Stops the updates of this listener. */
    public synchronized void a(d_2 listener) {
        Relay relay = relays.remove(listener);
        if (relay != null) {
            locationManager.removeUpdates(relay);
        }
    }

    String cityOf(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
        } catch (IOException e) {
            return null;
        }
    }

    /** Turns Android's location callbacks into the listener's. */
    final class Relay implements LocationListener {
        final d_2 listener;
        final int level;

        Relay(d_2 listener, int level) {
            this.listener = listener;
            this.level = level;
        }

        @Override
        public void onLocationChanged(Location location) {
            String city = level > 0 ? cityOf(location) : null;
            listener.a(new c_2(location.getLatitude(), location.getLongitude(), city), 0, "");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            listener.a(provider, 1, "enabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            listener.a(provider, 0, "disabled");
        }
    }
}
