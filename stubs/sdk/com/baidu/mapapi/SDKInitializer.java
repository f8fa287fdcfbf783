// Stand-in for the Baidu map SDK: initialisation (nothing to set up, no map is drawn).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public static void initialize(Context context) {
    }
}
