/*
 * Reports whether the active default network is connected. It is an instance method, so callers
 * create an object first.
 */
package com.torralia.siji.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断当前是否有可用网络。
 */
public class NetWorkAvailable {

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }
}
