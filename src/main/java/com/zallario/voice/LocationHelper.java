/*
 * Runs a one-shot request. startUpdates registers this object once with e_2.a(context) and keeps
 * the callback. The first a(c_2, int, String) call stores the result and code, runs the callback,
 * copies b(), c() and e() of the result into ZhaobuApp's latitude, longitude and city, and then
 * unregisters. requesting blocks double registration and is cleared by stopUpdates. getLocation
 * returns the stored result only while the last code is 0.
 */
package com.zallario.voice;

import android.content.Context;
import android.util.Log;

import com.zallario.ZhaobuApp;
import com.tencent.b.a.c_2;
import com.tencent.b.a.d_2;
import com.tencent.b.a.e_2;
import com.tencent.b.a.g;

public class LocationHelper implements d_2 {

    private c_2 location;

    private int resultCode;

    private boolean requesting;

    private Context context;

    public LocationHelper(Context context) {
        this.context = context;
    }

    private Runnable pendingCallback;

    public void stopUpdates() {
        if (requesting) {
            e_2.a(context).a(this);
            requesting = false;
            pendingCallback = null;
        }
    }

    @Override
    public void a(c_2 location, int code, String reason) {
        resultCode = code;
        this.location = location;
        // The callback runs before the ZhaobuApp fields are updated, so at that point it can rely
        // only on this helper's stored result and code.
        if (pendingCallback != null) {
            pendingCallback.run();
        }
        ZhaobuApp.getInstance().latitude = String.valueOf(this.location.b());
        ZhaobuApp.getInstance().longitude = String.valueOf(this.location.c());
        ZhaobuApp.getInstance().city = this.location.e();
        stopUpdates();
    }

    public void startUpdates(Runnable callback) {
        if (!requesting) {
            requesting = true;
            pendingCallback = callback;
            g request = g.a().a(5000L).a(3);
            Log.i("WDK", "TencentLocationManager-requestLocationUpdates-" + e_2.a(context).a(request, this));
        }
    }

    @Override
    public void a(String s, int i, String s1) {
    }

    // 仅当最近一次结果码为0时返回位置
    public c_2 getLocation() {
        return resultCode == 0 ? location : null;
    }
}
