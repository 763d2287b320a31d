/*
 * Keeps one certificate string under a single key in a private SharedPreferences file. Its static
 * read, write and remove calls each open the preferences afresh from the given context.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 证书缓存：the certificate text last accepted, kept in the app's SharedPreferences.
 */
public class CertificationCache {
    private static final String PREFS_NAME = "esfaceid_certification";
    private static final String KEY_CERTIFICATION = "certification";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when no certificate is cached.
     */
    public static String getCacheCertification(Context context) {
        return getPreferences(context).getString(KEY_CERTIFICATION, null);
    }

    public static void setCertification(Context context, String certification) {
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so a
        // following getCacheCertification already sees the new value.
        getPreferences(context).edit().putString(KEY_CERTIFICATION, certification).apply();
    }

    public static void removeCacheCertification(Context context) {
        getPreferences(context).edit().remove(KEY_CERTIFICATION).apply();
    }
}
