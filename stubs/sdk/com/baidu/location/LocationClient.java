// Stand-in for the Baidu location SDK: reports, as the device would, the position set by System property "siji.location" ("lat,lng", default 39.9,116.4).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            String[] latLng = System.getProperty("siji.location", "39.9,116.4").split(",");
            // Radius is always 0 here, while the SDK reports each fix's accuracy radius in metres;
            // the property must hold two comma-separated numbers.
            BDLocation location = new BDLocation(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()), 0f);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public static void setAgreePrivacy(boolean agree) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** 开始定位：结果在主线程回调给注册的监听 */
    public void start() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }
}
