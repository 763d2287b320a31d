/*
 * Wraps native helmet detection. init creates a helmet-detect handle and a face-align handle from
 * the license handle captured at construction, and unInit releases both. The two run methods
 * reject an uninitialized state or null inputs with -1, then return the native float score
 * truncated to int. The byte-array path passes only the detect handle, while the bitmap path also
 * passes the align handle.
 */
package quavovik.api.core;

import android.graphics.Bitmap;
import android.util.Log;

import quavovik.api.base.RSInstanceTransaction;
import quavovik.jni.RSFaceJni;

public class RSHelmet extends RSInstanceTransaction {
    private static final String TAG = RSHelmet.class.getSimpleName();
    /**
     * Used only by getHelmetBitmap; it is created and released together with handle.
     */
    private long alignHandle;

    public RSHelmet(RSLicense mRSLicense) {
        this.licHandler = mRSLicense.handle;
    }

    @Override
    public void init() {
        // WARN：注意这里的alignHandle要与rsRunHelmetDetectBitmap方法中的参数alignHandle一致
        handle = RSFaceJni.rsInitHelmetDetect(licHandler);
        alignHandle = RSFaceJni.rsInitFaceAlign_m(licHandler);
    }

    @Override
    public void unInit() {
        // Only handle is checked; alignHandle is released whenever handle is not -1.
        if (-1 == handle) {
            return;
        }

        RSFaceJni.rsUnInitHelmetDetect(handle);
        RSFaceJni.rsUnInitFaceAlign_m(alignHandle);
    }

    public int getHelmet(byte[] input, int mode, int width, int height, float[] rect) {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return -1;
        }
        if (input == null) {
            Log.e(TAG, "byte[] is null");
            return -1;
        }
        if (rect == null) {
            Log.e(TAG, "landmark is null");
            return -1;
        }

        float score = RSFaceJni.rsRunHelmetDetect(handle, input, mode, width, height, rect);
        // The cast truncates toward zero, so a native score of 0.97 becomes 0 and 1.4 becomes 1.
        return (int) score;
    }

    public int getHelmetBitmap(Bitmap bitmap, int orient, float[] rect) {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return -1;
        }
        if (bitmap == null) {
            Log.e(TAG, "Bitmap is null");
            return -1;
        }
        if (rect == null) {
            Log.e(TAG, "rect is null");
            return -1;
        }

        float score = RSFaceJni.rsRunHelmetDetectBitmap(handle, alignHandle, bitmap, orient, rect);
        // Same truncation as getHelmet; the rect array goes to native code as given.
        return (int) score;
    }
}
