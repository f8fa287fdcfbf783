// Stand-in for the Face++ liveness library's ConUtil: a device UUID kept in SharedPreferences.
package com.megvii.livenesslib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ConUtil {
    public static String getUUIDString(Context context) {
        SharedPreferences sp = context.getSharedPreferences("megvii.liveness", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }
}
