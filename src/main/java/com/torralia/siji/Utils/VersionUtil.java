/*
 * Reads versionName from the PackageInfo of the app's own package.
 */
package com.torralia.siji.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 当前安装包的版本名称。
 */
public class VersionUtil {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty string when the package lookup fails.
            return "";
        }
    }
}
