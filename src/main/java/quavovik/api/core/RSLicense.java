/*
 * Process-wide license holder. getInstance stores the context, app id and secret in static fields
 * and returns the single holder instance. init passes those values to rsInitLicenseManager and
 * keeps the returned handle, which the recognition, helmet and liveness classes copy in their
 * constructors. Each getInstance call overwrites the statics, so init uses the values from the
 * most recent call.
 */
package quavovik.api.core;

import android.content.Context;

import quavovik.api.base.RSInstanceBase;
import quavovik.jni.RSFaceJni;

public class RSLicense extends RSInstanceBase {
    private static Context mContext;
    private static String mAppId;
    private static String mAppSecret;

    private RSLicense() {
    }

    /**
     * Holder idiom: sInstance is created when this nested class is first initialized, and JVM
     * class initialization makes that creation happen once.
     */
    public static class RSLicenseHolder {
        private final static RSLicense sInstance = new RSLicense();

        private RSLicenseHolder() {
        }
    }

    public static RSLicense getInstance(Context mContext, String mAppId, String mAppSecret) {
        RSLicense.mAppId = mAppId;
        RSLicense.mAppSecret = mAppSecret;
        RSLicense.mContext = mContext;
        return RSLicenseHolder.sInstance;
    }


    /**
     * Uses its arguments, not the stored static context and app id.
     */
    public String getDeviceContent(Context context, String mAppId) {
        return RSFaceJni.nativeGetDeviceLicense(context, mAppId);
    }

    /**
     * @param licenseFilePath 授权文件
     * @return 是否授权成功
     */
    public int validateLicenseAuth(String licenseFilePath, String smId) {
        // The native long result is narrowed to int.
        return (int) RSFaceJni.nativeValidateLicenseAuth(licenseFilePath, smId);
    }

    @Override
    public void init() {
        handle = RSFaceJni.rsInitLicenseManager(mContext, mAppId, mAppSecret);
    }

    @Override
    public void unInit() {
        // Releases the handle regardless of its value; classes that copied it earlier keep the old
        // number.
        RSFaceJni.rsUnInitLicenseManager(handle);
    }
}
