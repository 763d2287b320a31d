package com.valmeza.esfaceid.jni;

import android.content.Context;

import com.valmeza.esfaceid.bean.EsFaceIDResult;
import com.valmeza.esfaceid.bean.ImgQualityInfo;

/**
 * JNI entry points of the SDK's native library, libesfaceid.
 */
public class JniFaceCut {

    static {
        System.loadLibrary("esfaceid");
    }

    /**
     * 校验证书；on success the result's extData holds the FACE.lic bytes for the engine.
     */
    public native EsFaceIDResult authCertificateWithByteArray(byte[] certificate, Context context);

    /**
     * 图片质量（亮度、模糊度）of packed RGB rows, stride bytes apart.
     */
    public native ImgQualityInfo getImageQuality(byte[] rgb, int width, int height, int stride);
}
