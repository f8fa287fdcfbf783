// Stand-in for the Face++ liveness licence: no licence is ever granted, so the cached licence is always 0 (none).
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {
    public LivenessLicenseManager(Context context) {
    }

    /** 缓存授权的到期时间，0 表示没有授权 */
    public long checkCachedLicense() {
        return 0;
    }
}
