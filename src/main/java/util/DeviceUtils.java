/*
 * Reports the device model string from android.os.Build.
 */
package util;

import android.os.Build;

public class DeviceUtils {

    /**
     * 设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }
}
