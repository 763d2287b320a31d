/*
 * Decides liveness on the NPU using the same native network calls as the feature extractor, with
 * method 0. After construction with a license handle, init creates the network and a face-align
 * handle, and run scores a face rectangle into two floats. A negative native result is returned
 * as-is. Otherwise run returns 1 when the first score is greater than the second and 0 otherwise.
 * unInit frees both handles unless handle is -1.
 */
package quavovik.api.extra;

import android.graphics.Bitmap;
import android.util.Log;

import quavovik.api.base.RSInstanceTransaction;
import quavovik.api.core.RSLicense;
import quavovik.jni.RSFaceJni;

/**
 * 活体检测(NPU)
 */
public class RSLivenessDetect356x extends RSInstanceTransaction {

    private static final String TAG = RSLivenessDetect356x.class.getSimpleName();

    /*NPU网络类型*/
    private final int method = 0;

    /*人脸对齐句柄*/
    private long alignHandle;

    public RSLivenessDetect356x(RSLicense rsLicense) {
        licHandler = rsLicense.handle;
    }

    /*初始化NPU网络和人脸对齐*/
    @Override
    public void init() {
        // Both handles must be set before run, which passes them to every native call.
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

    public int run(byte[] imageData, int imageWidth, int imageHeight, int channel, float[] rect) {
        // The native call writes two scores into this array.
        int live_len = 2;
        float[] score = new float[live_len];

        //调用接口
        long retVal = RSFaceJni.rsRunNPUNet(handle, alignHandle, method, imageData, imageWidth, imageHeight, channel, rect, score);
        // A negative native status is narrowed to int and passed straight back, so callers see it
        // in place of 1 or 0.
        if (retVal < 0) {
            return (int)retVal;
        }
        // Strict comparison: scores 0.8 and 0.2 give 1, while a tie such as 0.5 and 0.5 gives 0.
        if (score[0] > score[1]) {
            return 1; //活体
        }else {
            return 0; //非活体
        }
    }

    public int run(Bitmap bitmap, int scaleType, float[] rect) {
        // Guard failures return -1, and the checks run in order: handle, then bitmap, then rect.
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return -1;
        }

        if (null == bitmap) {
            Log.e(TAG, "Bitmap is null");
            return -1;
        }

        if (null == rect) {
            Log.e(TAG, "rect is null");
            return -1;
        }

        // After the guards, scoring and the negative-status pass-through follow the byte-array
        // overload, using the Bitmap native entry instead.
        int live_len = 2;
        float[] score = new float[live_len];

        //调用接口
        long retVal = RSFaceJni.rsRunNPUNetBitmap(handle, alignHandle, method, bitmap, scaleType, rect, score);
        if (retVal < 0) {
            return (int)retVal;
        }
        if (score[0] > score[1]) {
            return 1; //活体
        }else {
            return 0; //非活体
        }
    }
}
