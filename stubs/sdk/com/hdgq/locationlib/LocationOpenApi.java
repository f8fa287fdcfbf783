// Stand-in for the freight-platform location SDK: trip reporting with no platform here; auth succeeds and is kept, and start/stop/pause/restart report success after it, failure before it, to the listener on the main thread.
package com.hdgq.locationlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class LocationOpenApi {
    private static boolean authed;

    public static void auth(Context context, String appId, String appSecurity, String enterpriseSenderCode,
                            String environment, OnResultListener listener) {
        // Every argument is ignored and auth always succeeds in this stub, while the real SDK
        // checks the app id and secret with the platform before it reports success.
        authed = true;
        success(listener, new ArrayList<ShippingNoteInfo>());
    }

    public static void start(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] infos, OnResultListener listener) {
        success(listener, notes(vehicleNumber, driverName, infos));
    }

    public static void stop(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] infos, OnResultListener listener) {
        success(listener, notes(vehicleNumber, driverName, infos));
    }

    public static void pause(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] infos, OnResultListener listener) {
        success(listener, notes(vehicleNumber, driverName, infos));
    }

    public static void restart(Context context, String vehicleNumber, String driverName, String remark,
                               ShippingNoteInfo[] infos, OnResultListener listener) {
        success(listener, notes(vehicleNumber, driverName, infos));
    }

    // 回传的运单带上本次的车牌和司机
    private static List<ShippingNoteInfo> notes(String vehicleNumber, String driverName, ShippingNoteInfo[] infos) {
        List<ShippingNoteInfo> list = new ArrayList<>();
        for (ShippingNoteInfo info : infos) {
            info.setVehicleNumber(vehicleNumber);
            info.setDriverName(driverName);
            list.add(info);
        }
        return list;
    }

    private static void success(final OnResultListener listener, final List<ShippingNoteInfo> list) {
        final boolean ok = authed;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) listener.onSuccess(list);
                else listener.onFailure("100001", "未认证，请先调用 auth");
            }
        });
    }
}
