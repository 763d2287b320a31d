/*
 * Extracts a 512-float face feature on the NPU. The constructor only takes the license handle.
 * init must run next to create the network (method 1) and a face-align handle, and both handles
 * are passed to every run call. unInit releases both handles, but skips the release when handle is
 * -1. The byte overload performs no checks, while the Bitmap overload returns null on an
 * uninitialized handle or null input.
 */
package quavovik.api.extra;

import android.graphics.Bitmap;
import android.util.Log;

import quavovik.api.base.RSInstanceTransaction;
import quavovik.api.core.RSLicense;
import quavovik.jni.RSFaceJni;

/**
 * 人脸特征提取(NPU)
 */
public class RSDeepface356x extends RSInstanceTransaction {

    private static final String TAG = RSDeepface356x.class.getSimpleName();

    /*NPU网络类型*/
    private int method = 1;

    /*人脸对齐句柄*/
    private long alignHandle;

    public RSDeepface356x(RSLicense rsLicense) {
        licHandler = rsLicense.handle;
    }

    /*初始化NPU网络和人脸对齐*/
    @Override
    public void init() {
        // The network handle and the align handle come from separate native calls, and unInit
        // releases them in the same order.
        handle = RSFaceJni.rsInitNPUNet(licHandler, method);
        alignHandle = RSFaceJni.rsInitFaceAlign_m(licHandler);
    }

    @Override
    public void unInit() {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return;
        }
        RSFaceJni.rsUnInitNPUNet(handle, method);
        RSFaceJni.rsUnInitFaceAlign_m(alignHandle);
    }

    public float[] run(byte[] imageData, int imageWidth, int imageHeight, int channel, float[] rect) {
        // The feature buffer is allocated at 512 floats and filled in place by the native call.
        // The native return value is not read, so the array is returned as it stands afterwards.
        int feature_len = 512;
        float[] feature = new float[feature_len];

        //调用接口
        RSFaceJni.rsRunNPUNet(handle, alignHandle, method, imageData, imageWidth, imageHeight, channel, rect, feature);
        return feature;
    }

    public float[] run(Bitmap bitmap, int scaleType, float[] rect) {
        // Checks run in a fixed order: handle, then bitmap, then rect. The first failure logs and
        // returns null.
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }

        if (null == bitmap) {
            Log.e(TAG, "Bitmap is null");
            return null;
        }

        if (null == rect) {
            Log.e(TAG, "rect is null");
            return null;
        }

        int feature_len = 512;
        float[] feature = new float[feature_len];

        //调用接口
        RSFaceJni.rsRunNPUNetBitmap(handle, alignHandle, method, bitmap, scaleType, rect, feature);
        return feature;
    }
}
