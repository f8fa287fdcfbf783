// Stand-in for the Face++ licence manager: the licence server always refuses, so no licence is ever cached.
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.livenessdetection.LivenessLicenseManager;

public class Manager {
    public Manager(Context context) {
    }

    public void registerLicenseManager(LivenessLicenseManager licenseManager) {
    }

    /** 联网授权：授权服务拒绝，不缓存任何授权 */
    public String takeLicenseFromNetwork(String uuid) {
        return null;
    }
}
