/*
 * Runs native face detection on a frame given as raw bytes or as a Bitmap and returns the detected
 * faces as YMFace objects. init creates a detector configured with the current distance value plus
 * an alignment handle. Both handles go to every detection call, and unInit releases them together.
 */
package quavovik.api.core;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import quavovik.api.base.RSInstanceTransaction;
import quavovik.api.enity.YMFace;
import quavovik.jni.RSFaceJni;

public class RSDetect extends RSInstanceTransaction {
    private static final String TAG = RSDetect.class.getSimpleName();
    /**
     * Read only when init passes it to the native detector, so setDistanceType must be called
     * before init to take effect.
     */
    private float distance = 120; //识别距离
    private long alignHandle;

    public void setDistanceType(float distanceType) {
        this.distance = distanceType;
    }

    public RSDetect(RSLicense license) {
        licHandler = license.handle;
    }

    @Override
    public void init() {
        this.handle = RSFaceJni.rsInitFaceDetect(licHandler, distance);
        this.alignHandle = RSFaceJni.rsInitFaceAlign_m(licHandler);
    }

    @Override
    public void unInit() {
        if (-1 == handle) {
            return;
        }
        RSFaceJni.rsUnInitFaceDetect(this.handle);
        RSFaceJni.rsUnInitFaceAlign_m(this.alignHandle);
    }

    public List<YMFace> runDetect(byte[] bytes, int width, int height, int angle) {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (bytes == null) {
            Log.e(TAG, "byte[] is null");
            return null;
        }

        // The native call appends faces to this list. Status 0 with no faces yields an empty list;
        // any other status yields null.
        ArrayList<YMFace> faceInfos = new ArrayList<>();
        long flag = RSFaceJni.rsRunFaceDetect(handle, this.alignHandle, bytes, width, height, angle, faceInfos);
        if (flag != 0) {
            return null;
        }
        return faceInfos;
    }

    public List<YMFace> runDetect(Bitmap bitmap, int angle) {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (bitmap == null) {
            Log.e(TAG, "Bitmap is null");
            return null;
        }

        ArrayList<YMFace> faceInfos = new ArrayList<>();
        long flag = RSFaceJni.rsRunFaceDetectBitmap(handle, this.alignHandle, bitmap, angle, faceInfos);
        if (flag != 0) {
            return null;
        }
        return faceInfos;
    }
}
