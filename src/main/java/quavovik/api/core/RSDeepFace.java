/*
 * Wraps native face-feature extraction. Each call checks its native handles and inputs, allocates
 * a 512-float output array, lets RSFaceJni fill it, and returns it only when the native call
 * reports status 0. Handles are created and released in matching pairs: init sets up the
 * recognition, occlusion and alignment handles, while initWithLiveness sets up recognition,
 * alignment and liveness. Each pair must be released by its own uninit method. Every extraction
 * call passes the shared alignment handle alongside the recognizer handle, so alignment must exist
 * before any feature is requested. Failures are logged and reported as null.
 */
package quavovik.api.core;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;

import quavovik.api.base.RSInstanceTransaction;
import quavovik.api.enity.FeatureAndLiveness;
import quavovik.jni.RSFaceJni;

/**
 * 人脸特征提取跟活体id
 */
public class RSDeepFace extends RSInstanceTransaction {
    private static final String TAG = RSDeepFace.class.getSimpleName();

    /**
     * Alignment handle passed to every native feature call; both init and initWithLiveness create
     * it.
     */
    private long alignHandle;
    /**
     * Set only by initWithLiveness and needed only by getDeepFaceFeatureWithLiveness.
     */
    private long livenessHandle;
    /**
     * Handle for the occlusion recognizer; only init sets it, so the occlusion methods depend on
     * init rather than initWithLiveness.
     */
    private long handleRecognitionOcclusion;

    public RSDeepFace(RSLicense license) {
        this.licHandler = license.handle;
    }

    @Override
    public void init() {
        // All three handles come from the license handle taken in the constructor; the extraction
        // methods compare handles against -1 to detect that setup has not happened.
        this.handle = RSFaceJni.rsInitDeepFace(licHandler);
        this.handleRecognitionOcclusion = RSFaceJni.rsInitDeepFaceOcclusion(licHandler);
        this.alignHandle = RSFaceJni.rsInitFaceAlign_m(licHandler);
    }

    @Override
    public void unInit() {
        // Only the recognition handle is checked; when it is -1 nothing is released, including the
        // occlusion and alignment handles.
        if (-1 == handle) {
            return;
        }
        RSFaceJni.rsUnInitDeepFace(this.handle);
        RSFaceJni.rsUnInitDeepFaceOcclusion(this.handleRecognitionOcclusion);
        RSFaceJni.rsUnInitFaceAlign_m(this.alignHandle);
    }

    public void initWithLiveness(){
        this.handle = RSFaceJni.rsInitDeepFace(licHandler);
        this.alignHandle = RSFaceJni.rsInitFaceAlign_m(licHandler);
        this.livenessHandle = RSFaceJni.rsInitLivenessDetect(licHandler);
    }

    /**
     * Counterpart of initWithLiveness; it releases the liveness handle instead of the occlusion
     * one, so each uninit method must match the init method that was used.
     */
    public void unInintWithLiveness(){
        if (-1 == handle) {
            return;
        }
        RSFaceJni.rsUnInitDeepFace(this.handle);
        RSFaceJni.rsUnInitFaceAlign_m(this.alignHandle);
        RSFaceJni.rsUnInitLivenessDetect(livenessHandle);
    }

    /**
     * No longer has any effect.
     */
    @Deprecated
    public void setDeepFaceGlassFlag(int isOpen) {
    }

    public float[] getDeepFaceFeature(byte[] bytes, int width, int height, int angle, float[] faceRect) {
        if (-1 == handle || -1 == this.alignHandle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (bytes == null) {
            Log.e(TAG, "byte[] is null");
            return null;
        }
        if (faceRect == null) {
            Log.e(TAG, "rect is null");
            return null;
        }
        // Output buffer of 512 floats filled in place by the native call; a non-zero status
        // discards it and the method returns null.
        float[] faceVector = new float[512];
        long flag = RSFaceJni.rsGetDeepFaceFeature(this.handle, this.alignHandle, bytes, width, height, angle, faceRect, faceVector);
        if (flag != 0) {
            return null;
        }
        return faceVector;
    }

    /**
     * Same flow as the byte-array overload, but pixels come from a ByteBuffer and the extra format
     * value is passed unchanged to the native call.
     */
    public float[] getDeepFaceFeatureByteBuffer(ByteBuffer byteBuffer, int width, int height, int angle, int format, float[] faceRect) {
        if (-1 == handle || -1 == this.alignHandle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (byteBuffer == null) {
            Log.e(TAG, "ByteBuffer is null");
            return null;
        }
        if (faceRect == null) {
            Log.e(TAG, "rect is null");
            return null;
        }
        float[] faceVector = new float[512];
        long flag = RSFaceJni.rsGetDeepFaceFeatureByteBuffer(this.handle, this.alignHandle, byteBuffer, width, height, angle, format, faceRect, faceVector);
        if (flag != 0) {
            return null;
        }
        return faceVector;
    }

    /**
     * Same checks and 512-float output as getDeepFaceFeature, but calls the native ID-card
     * variant.
     */
    public float[] getDeepFaceFeatureIdcard(byte[] bytes, int width, int height, int angle, float[] faceRect) {
        if (-1 == handle || -1 == this.alignHandle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (bytes == null) {
            Log.e(TAG, "byte[] is null");
            return null;
        }
        if (faceRect == null) {
            Log.e(TAG, "rect is null");
            return null;
        }
        float[] faceVector = new float[512];
        long flag = RSFaceJni.rsGetDeepFaceFeatureIdCard(this.handle, this.alignHandle, bytes, width, height, angle, faceRect, faceVector);
        if (flag != 0) {
            return null;
        }
        return faceVector;
    }

    /**
     * Bitmap overload: no width or height are passed; only the Bitmap, angle and face rectangle go
     * to the native call with the two handles.
     */
    public float[] getDeepFaceFeature(Bitmap bitmap, int angle, float[] faceRect) {
        if (-1 == handle || -1 == this.alignHandle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (bitmap == null) {
            Log.e(TAG, "Bitmap is null");
            return null;
        }
        if (faceRect == null) {
            Log.e(TAG, "rect is null");
            return null;
        }
        float[] faceVector = new float[512];
        long flag = RSFaceJni.rsGetDeepFaceFeatureBitmap(this.handle, this.alignHandle, bitmap, angle, faceRect, faceVector);
        if (flag != 0) {
            return null;
        }
        return faceVector;
    }

    /**
     * Bitmap form of the ID-card extraction, with the same null checks and status-0 rule.
     */
    public float[] getDeepFaceFeatureIdcard(Bitmap bitmap, int angle, float[] faceRect) {
        if (-1 == handle || -1 == this.alignHandle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (bitmap == null) {
            Log.e(TAG, "Bitmap is null");
            return null;
        }
        if (faceRect == null) {
            Log.e(TAG, "rect is null");
            return null;
        }
        float[] faceVector = new float[512];
        long flag = RSFaceJni.rsGetDeepFaceFeatureIdCardBitmap(this.handle, this.alignHandle, bitmap, angle, faceRect, faceVector);
        if (flag != 0) {
            return null;
        }
        return faceVector;
    }

    /**
     * 遮挡人脸识别功能
     * 需要同时打开识别配置
     *
     * @param bytes    人脸数据
     * @param width    宽
     * @param height   高
     * @param angle    旋转角度
     * @param faceRect 人脸框
     * @return 失败null 成功返回一个512维的向量
     */
    public float[] getDeepFaceOcclusionFeature(byte[] bytes, int width, int height, int angle, float[] faceRect) {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (bytes == null) {
            Log.e(TAG, "byte[] is null");
            return null;
        }
        if (faceRect == null) {
            Log.e(TAG, "rect is null");
            return null;
        }
        float[] faceVector = new float[512];
        // Passes the occlusion handle created in init in place of the recognition handle, together
        // with the shared alignment handle.
        long flag = RSFaceJni.rsGetDeepFaceFeatureOcclusion(this.handleRecognitionOcclusion, this.alignHandle, bytes, width, height, angle, faceRect, faceVector);
        if (flag != 0) {
            return null;
        }
        return faceVector;
    }

    /**
     * 遮挡人脸识别功能
     * 需要同时打开识别配置
     *
     * @param bitmap   人脸数据
     * @param angle    旋转角度
     * @param faceRect 人脸框
     * @return 失败null 成功返回一个512维的向量
     */
    public float[] getDeepFaceOcclusionFeature(Bitmap bitmap, int angle, float[] faceRect) {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (bitmap == null) {
            Log.e(TAG, "Bitmap is null");
            return null;
        }
        if (faceRect == null) {
            Log.e(TAG, "rect is null");
            return null;
        }
        float[] faceVector = new float[512];
        long flag = RSFaceJni.rsGetDeepFaceFeatureBitmapOcclusion(this.handleRecognitionOcclusion, this.alignHandle, bitmap, angle, faceRect, faceVector);
        if (flag != 0) {
            return null;
        }
        return faceVector;
    }

    /**
     * Requires all three handles set by initWithLiveness. A single native call fills both the
     * 512-float feature and a 2-float liveness array; on status 0 they are wrapped together in a
     * FeatureAndLiveness. The depth and autofouce flags are passed to the native call unchanged.
     */
    public FeatureAndLiveness getDeepFaceFeatureWithLiveness(byte[] bytes, int width, int height, int angle, float[] faceRect, boolean depth, boolean autofouce){
        if (-1 == handle || -1 == this.alignHandle ||-1 == this.livenessHandle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (bytes == null) {
            Log.e(TAG, "byte[] is null");
            return null;
        }
        if (faceRect == null) {
            Log.e(TAG, "rect is null");
            return null;
        }
        float[] feature = new float[512];
        float[] liveness = new float[2];
        long flag = RSFaceJni.rsGetDeepFaceFeatureWithLiveness(this.handle, this.livenessHandle, this.alignHandle, bytes, width, height, angle, faceRect, feature,liveness,depth,autofouce);
        if (flag != 0) {
            return null;
        }

        return new FeatureAndLiveness(feature, liveness);
    }
}
