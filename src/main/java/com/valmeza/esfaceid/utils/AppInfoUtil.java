package com.valmeza.esfaceid.utils;

import android.content.Context;

/**
 * 应用信息
 */
public class AppInfoUtil {

    /**
     * The application's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
