/*
 * Groups four independent native liveness detectors: RGB, infrared, 940 infrared and 3D. Each has
 * its own init, unInit and run methods and its own handles, all created from the license handle
 * captured at construction. A run method checks its mode's primary handle against -1 and rejects
 * null image input (and, except for 3D, a null rect) with -1, otherwise returning the native float
 * score truncated to int. Initializing one mode leaves the other modes' handles untouched, so each
 * mode is paired with its own unInit.
 */
package quavovik.api.core;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;

import quavovik.api.base.RSInstanceTransaction;
import quavovik.jni.RSFaceJni;

public class RSLivenessDetect extends RSInstanceTransaction {

    private static final String TAG = RSLivenessDetect.class.getSimpleName();
    private long handleInfrared;
    private long alignHandle;
    private long alignHandleInfrared;
    /**
     * Face detector used only by the infrared byte-array path; the infrared bitmap path does not
     * pass it.
     */
    private long detectHandle;

    private long handleInfrared_940;
    private long alignHandleInfrared_940;
    private long detectHandle_940;
    /**
     * Passed by the 940 byte-array and bitmap paths, but not by the 940 ByteBuffer path.
     */
    private long occlusionHandle_IR940;

    private long handle3D;

    public RSLivenessDetect(RSLicense mRSLicense) {
        this.licHandler = mRSLicense.handle;
    }

    /**
     * These setters pass no detector handle; the native long result is narrowed to int.
     */
    public int setRGBLivenessConfidence(float score) {
        return (int) RSFaceJni.rsSetRGBLivenessConfidence(score);
    }

    public int setIRLivenessConfidence(float score) {
        return (int) RSFaceJni.rsSetIRLivenessConfidence(score);
    }

    public int set3DLivenessConfidence(float score) {
        return (int) RSFaceJni.rsSet3DLivenessConfidence(score);
    }

    /**
     * No counting here: a second init call overwrites both handles.
     */
    @Override
    public void init() {
        //假体检测模块-RGB模型
        handle = RSFaceJni.rsInitLivenessDetect(licHandler);
        //假体检测特征点提取模块
        alignHandle = RSFaceJni.rsInitFaceAlign_m(licHandler);
    }

    @Override
    public void unInit() {
        // Only handle is checked against -1; alignHandle is released with it.
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return;
        }

        //如果之前成功初始化，那么就需要进行反初始化的动作
        RSFaceJni.rsUnInitLivenessDetect(handle);
        RSFaceJni.rsUnInitFaceAlign_m(alignHandle);
    }

    public int runLivenessDetect(byte[] input, int mode, int width, int height, float[] rect) {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return -1;
        }
        if (input == null) {
            Log.e(TAG, "byte[] is null");
            return -1;
        }
        if (rect == null) {
            Log.e(TAG, "rect is null");
            return -1;
        }

        // Unlike the helmet byte-array path, the RGB byte-array path also passes alignHandle.
        float score = RSFaceJni.rsRunLivenessDetect(handle, alignHandle, input, mode, width, height, rect);
        // Truncating cast: a native score of 0.85 returns 0.
        return (int) score;
    }

    public int runLivenessDetectBitmap(Bitmap bitmap, int orient, float[] rect) {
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

        // Same handles as the byte-array path, with the orientation passed instead of mode, width
        // and height.
        float score = RSFaceJni.rsRunLivenessDetectBitmap(handle, alignHandle, bitmap, orient, rect);
        return (int) score;
    }


    /**
     * Leaves handle to the RGB methods; the infrared methods check and use handleInfrared.
     */
    public void initInfrared() {

        //假体检测模块-红外模型
        handleInfrared = RSFaceJni.rsInitLivenessDetectInfrared(licHandler);

        //假体检测特征点提取模块
        alignHandleInfrared = RSFaceJni.rsInitFaceAlign_m(licHandler);

        //人脸检测模块
        detectHandle = RSFaceJni.rsInitFaceDetect(licHandler, 80.f);
    }

    /**
     * Releases all three infrared handles; only handleInfrared is checked.
     */
    public void unInitInfrared() {
        if (-1 == handleInfrared) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return;
        }
        RSFaceJni.rsUnInitLivenessDetectInfrared(handleInfrared);
        RSFaceJni.rsUnInitFaceAlign_m(alignHandleInfrared);
        RSFaceJni.rsUnInitFaceDetect(detectHandle);
    }

    public int runLivenessDetectInfrared(byte[] input, int mode, int width, int height, float[] rect) {
        if (-1 == handleInfrared) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return -1;
        }
        if (input == null) {
            Log.e(TAG, "byte[] is null");
            return -1;
        }
        if (rect == null) {
            Log.e(TAG, "rect is null");
            return -1;
        }

        // The byte-array path also gets detectHandle, which the bitmap variant below does not
        // receive.
        float score = RSFaceJni.rsRunLivenessDetectInfrared(handleInfrared,
                alignHandleInfrared, detectHandle, input, mode, width, height, rect);
        return (int) score;
    }

    public int runLivenessDetectInfraredBitmap(Bitmap bitmap, int orient, float[] rect) {
        if (-1 == handleInfrared) {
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

        // Only the liveness and align handles are passed; detectHandle is not used on this path.
        float score = RSFaceJni.rsRunLivenessDetectInfraredBitmap(handleInfrared,
                alignHandleInfrared, bitmap, orient, rect);
        return (int) score;
    }

    /**
     * Creates four handles; like initInfrared, it leaves handle to the RGB methods.
     */
    public void initInfrared940() {
        //假体检测模块-红外模型
        handleInfrared_940 = RSFaceJni.rsInitLivenessDetectInfrared940(licHandler);
        //假体检测特征点提取模块
        alignHandleInfrared_940 = RSFaceJni.rsInitFaceAlign_m(licHandler);
        //人脸检测模块
        detectHandle_940 = RSFaceJni.rsInitFaceDetect(licHandler, 80.f);
        //假体检测遮挡模型
        occlusionHandle_IR940 = RSFaceJni.rsInitOcclusionDetect940(licHandler);
    }

    /**
     * Releases the four handles created by initInfrared940; only handleInfrared_940 is checked.
     */
    public void unInitInfrared940() {
        if (-1 == handleInfrared_940) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return;
        }
        RSFaceJni.rsUnInitLivenessDetectInfrared940(handleInfrared_940);
        RSFaceJni.rsUnInitFaceAlign_m(alignHandleInfrared_940);
        RSFaceJni.rsUnInitFaceDetect(detectHandle_940);
        RSFaceJni.rsUnInitOcclusionDetect940(occlusionHandle_IR940);
    }

    public int runLivenessDetectInfrared940(byte[] input, int mode, int width, int height, float[] rect) {
        if (-1 == handleInfrared_940) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return -1;
        }

        if (input == null) {
            Log.e(TAG, "byte[] is null");
            return -1;
        }
        if (rect == null) {
            Log.e(TAG, "rect is null");
            return -1;
        }

        // Passes all four 940 handles, the only call in this class that uses detectHandle_940.
        float score = RSFaceJni.rsRunLivenessDetectInfrared940(handleInfrared_940,
                alignHandleInfrared_940, detectHandle_940, occlusionHandle_IR940,
                input, mode, width, height, rect);

        return (int) score;
    }

    public int runLivenessDetectInfraredBitmap940(Bitmap bitmap, int orient, float[] rect) {
        if (-1 == handleInfrared_940) {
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

        // Passes the occlusion handle but not detectHandle_940.
        float score = RSFaceJni.rsRunLivenessDetectInfraredBitmap940(handleInfrared_940,
                alignHandleInfrared_940, occlusionHandle_IR940, bitmap, orient, rect);
        return (int) score;
    }

    /**
     * Unlike the byte-array 940 path, this one takes an orientation and passes neither the detect
     * nor the occlusion handle.
     */
    public int runLivenessDetectInfraredByteBuffer940(ByteBuffer byteBuffer, int mode, int width, int height, int orient, float[] rect) {
        if (-1 == handleInfrared_940) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return -1;
        }
        if (byteBuffer == null) {
            Log.e(TAG, "error input data !");
            return -1;
        }
        if (rect == null) {
            Log.e(TAG, "rect is null");
            return -1;
        }

        float score = RSFaceJni.rsRunLivenessDetectInfraredByteBuffer940(handleInfrared_940,
                alignHandleInfrared_940, byteBuffer, mode, width, height, orient, rect);
        // Truncating cast, as in the other run methods.
        return (int) score;
    }

    /**
     * The 3D mode creates a single handle, with no align or detect handle.
     */
    public void init3D() {
        handle3D = RSFaceJni.rsInitLivenessDetect3D(licHandler);
    }

    public void unInit3D() {
        if (-1 == handle3D) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return;
        }
        RSFaceJni.rsUnInitLivenessDetect3D(handle3D);
    }

    /**
     * rect is not null-checked here; it goes to native code as given.
     */
    public int runLivenessDetect3D(ByteBuffer byteBuffer, int width, int height, float[] rect) {
        if (-1 == handle3D) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return -1;
        }
        if (byteBuffer == null) {
            Log.e(TAG, "depth bytebuffer error input !");
            return -1;
        }
        float score = RSFaceJni.rsRunLivenessDetect3D(handle3D, byteBuffer, width, height, rect);
        return (int) score;
    }

    /**
     * Same checks and flow as runLivenessDetect3D, with the depth data in a byte array instead of
     * a ByteBuffer.
     */
    public int rsRunLivenessDetect3DBytes(byte[] bytes, int width, int height, float[] rect) {
        if (-1 == handle3D) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return -1;
        }
        if (bytes == null) {
            Log.e(TAG, "depth bytes error input !");
            return -1;
        }
        float score = RSFaceJni.rsRunLivenessDetect3DBytes(handle3D, bytes, width, height, rect);
        return (int) score;
    }
}
