/*
 * Detects faces in dark frames through a separate native detector, following the same pattern as
 * the regular detector. init creates the detector and an alignment handle from the license.
 * runDetect passes both handles with the raw frame, and unInit releases both.
 */
package quavovik.api.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import quavovik.api.base.RSInstanceTransaction;
import quavovik.api.enity.YMFace;
import quavovik.jni.RSFaceJni;

/**
 * 暗光人脸检测
 */
public class RSDetectDark extends RSInstanceTransaction {
    private static final String TAG = RSDetectDark.class.getSimpleName();

    private long alignHandle;

    public RSDetectDark(RSLicense license) {this.licHandler = license.handle;}

    /**
     * 初始化
     */
    @Override
    public void init() {
        this.handle = RSFaceJni.rsInitFaceDetectDark(licHandler);
        this.alignHandle = RSFaceJni.rsInitFaceAlign_m(licHandler);
    }

    /**
     * 释放
     */
    @Override
    public void unInit() {
        if (-1 == handle) {
            return;
        }
        RSFaceJni.rsUnInitFaceDetectDark(this.handle);
        RSFaceJni.rsUnInitFaceAlign_m(this.alignHandle);
    }

    /**
     * 人脸检测
     *
     * @param bytes  图片数据
     * @param width  图片宽
     * @param height 图片高
     * @param angle  图片角度(0)
     * @return List<YMFace> 人脸信息
     */
    public List<YMFace> runDetect(byte[] bytes, int width, int height, int angle) {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (bytes == null) {
            Log.e(TAG, "byte[] is null");
            return null;
        }

        // Filled by the native call; a non-zero status discards it and returns null, while status
        // 0 with no faces returns an empty list.
        ArrayList<YMFace> faceInfos = new ArrayList<>();
        long flag = RSFaceJni.rsRunFaceDetectDark(handle, this.alignHandle, bytes, width, height, angle, faceInfos);
        if (flag != 0) {
            return null;
        }
        return faceInfos;
    }
}
