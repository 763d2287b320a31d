/*
 * Wraps a native face-occlusion detector. init creates an occlusion handle and a face-alignment
 * handle from the license. Each detection method passes both handles, an image and face landmarks
 * to native code, and returns the native result as an int. unInit releases both handles. A handle
 * of -1 marks the object as not initialized, so init must come before any detection call.
 */
package quavovik.api.core;

import android.graphics.Bitmap;
import android.util.Log;

import quavovik.api.base.RSInstanceTransaction;
import quavovik.jni.RSFaceJni;

public class RSOcclusion extends RSInstanceTransaction {
    private static final String TAG = "RSOcclusion";

    /**
     * Alignment handle created together with the occlusion handle. The native detection calls take
     * both, and unInit frees it only when handle is not -1.
     */
    private long alignHandle_m;

    public RSOcclusion(RSLicense license){
        this.licHandler = license.handle;
    }

    @Override
    public void init() {
        this.handle = RSFaceJni.rsInitOcclusionDetect(licHandler);
        alignHandle_m = RSFaceJni.rsInitFaceAlign_m(licHandler);
    }

    @Override
    public void unInit() {
        if (-1 == handle)   return;
        RSFaceJni.rsUnInitOcclusionDetect(handle);
        RSFaceJni.rsUnInitFaceAlign_m(alignHandle_m);
    }

    /**
     *  检测人脸遮挡
     * @param data 图像色彩缓冲数据
     * @param imageWidth 图像宽
     * @param imageHeight 图像高
     * @param imageRotate 图像旋转角度
     * @param landmark 人脸关键点
     * @return 返回码，-1：异常返回
     */
    public int getOcclusion(byte[] data, int imageWidth, int imageHeight, int imageRotate, float[] landmark){
        // These checks run before the native call, so an uninitialized object or a null argument
        // returns -1 without reaching native code.
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return -1;
        }
        if (null == data) {
            Log.e(TAG, "byte[] is null");
            return -1;
        }
        if (null == landmark) {
            Log.e(TAG, "rect is null");
            return -1;
        }
        return (int) RSFaceJni.rsRunOcclusionDetect(handle, alignHandle_m, data, imageWidth, imageHeight, imageRotate, landmark);
    }

    public int getOcclusionBitmap(Bitmap bmp, int imageRotate, float[] landmark){
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return -1;
        }
        if (null == bmp) {
            Log.e(TAG, "Bitmap is null");
            return -1;
        }
        if (null == landmark) {
            Log.e(TAG, "rect is null");
            return -1;
        }
        return (int) RSFaceJni.rsRunOcclusionDetectBitmap(handle, alignHandle_m, bmp, imageRotate, landmark);
    }
}
