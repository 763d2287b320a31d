/*
 * Wraps the native face library in one process-wide engine. init checks the licence, copies the
 * model bundle from assets to external cache storage, opens detection, landmark and feature
 * handles, and records the feature length. The extraction methods turn an ARGB_8888 Bitmap into
 * packed 3-byte pixels in native memory. They then either detect a face and locate its five
 * points, or take the points from an HsFaceTrack, and extract a feature of the recorded length.
 * Features are compared by the native verifier, and getFeatVersion reads a version number from a
 * feature's header bytes; extraction, verification and getFeatVersion return null or 0 until init
 * has succeeded.
 */
package com.dravelin.ivfacesdk.easy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.dravelin.ivfacesdk.alg.IVFaceDetectLibrary;
import com.dravelin.ivfacesdk.alg.iv_face;
import com.dravelin.ivfacesdk.alg.iv_feature_point_5;
import com.dravelin.ivfacesdk.alg.iv_image;
import com.dravelin.ivfacesdk.alg.iv_point;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class HsfeFaceEngine {
    public final static String TAG = "HsfeFaceEngine";

    private final String IV_FACE_MODEL_FILE_NAME = "IVDetect-2.dat";
    private final String IV_LANDMARK_MODEL_FILE_NAME = "IVFp5.dat";
    private final String IV_FEATURE_MODEL_FILE_NAME = "IV946-10-q.dat";

    /**
     * Output slots for the three native handles. init creates and fills each in turn, and every
     * later native call passes getValue(), so they stay null until init reaches them.
     */
    private PointerByReference face_handle;
    private PointerByReference landmark_handle;
    private PointerByReference feature_handle;
    /**
     * Byte length of one feature, read from the feature handle at the end of init. Both extraction
     * paths allocate and copy exactly this many bytes.
     */
    private int feature_size = 0;
    /**
     * Set only as the last step of a fully successful init. Any earlier failure leaves it false,
     * and the next init call repeats the whole sequence with new handles.
     */
    private boolean engine_ok = false;

    // 代表license文件未找到
    public final static int ERROR_LIC_NOTFOUND = 1;
    // 代表license过期
    public final static int ERROR_LIC_EXPIRED = 2;
    // 代表license验证失败
    public final static int ERROR_LIC_ERROR = 3;
    // 代表SDK相关目录资源不足
    public final static int ERROR_SDK_RESOURCE = 4;
    // 代表还未调用初始化方法
    public final static int ERROR_NEED_INIT = 5;


    /**
     * Maps a feature version number to a display name. For example, 10 gives "V946128", and any
     * value outside 0 to 12 keeps "undefined".
     */
    private String getModelName(short nModelType) {
        String feat_ver_name = "undefined";
        switch (nModelType) {
            case 0:
                feat_ver_name = "0_V92_Or_Before";
                break;
            case 1:
                feat_ver_name = "V93_128";
                break;
            case 2:
                feat_ver_name = "V93_4in1";
                break;
            case 3:
                feat_ver_name = "V94_128";
                break;
            case 4:
                feat_ver_name = "V94_4in1";
                break;
            case 5:
                feat_ver_name = "V942_128";
                break;
            case 6:
                feat_ver_name = "V942_4in1";
                break;
            case 7:
                feat_ver_name = "7_V9xxxx";
                break;
            case 8:
                feat_ver_name = "8_V9xxxx";
                break;
            case 9:
                feat_ver_name = "9_V9xxxx";
                break;
            case 10:
                feat_ver_name = "V946128";
                break;
            case 11:
                feat_ver_name = "V946_4in1";
                break;
            case 12:
                feat_ver_name = "V95_128";
                break;
            default:
                break;
        }
        return feat_ver_name;
    }

    /**
     * Files that already exist at the destination are skipped, so a changed asset with the same
     * name is not recopied. Each file is written under a temporary name and renamed when complete,
     * so a copy that stops midway is redone. A missing or empty asset folder throws.
     */
    private void copyAssetsToDst(Context context, String srcPath, String dstPath) throws Exception {
        String[] fileNames = context.getAssets().list(srcPath);
        if (fileNames == null || fileNames.length <= 0) {
            throw new Exception("can not find assets files");
        }
        File folder = new File(dstPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        for (String fileName : fileNames) {
            File destFile = new File(dstPath + File.separator + fileName);
            if (destFile.exists()) {
                continue;
            }
            File tempFile = new File(destFile.getPath() + ".tmp");
            try (InputStream is = context.getAssets().open(srcPath + File.separator + fileName);
                 FileOutputStream fos = new FileOutputStream(tempFile)) {
                // Copies in 1024-byte chunks. read returns -1 at the end of the asset, and
                // byteCount limits each write to what was actually read, so the last partial chunk
                // is not padded.
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
            }
            tempFile.renameTo(destFile);
        }
    }

    /**
     * The holder class is initialized only on the first getInstance call, so the single engine is
     * created lazily and only once under JVM class-initialization rules.
     */
    private static class HsfeFaceEngineHolder {
        private static final HsfeFaceEngine INSTANCE = new HsfeFaceEngine();
    }

    private HsfeFaceEngine() {

    }

    public static HsfeFaceEngine getInstance() {
        return HsfeFaceEngineHolder.INSTANCE;
    }

    /**
     * * @param context: 应用的context
     * * @param licence: 授权码
     */
    public int init(Context context, String licence) {
        Log.i(TAG, "sdk version: " + getVersion());
        // An engine that is already initialized returns success at once, without re-checking the
        // licence or reloading models.
        if (engine_ok) {
            return 0;
        }
        if (licence == null || licence.length() == 0) {
            return ERROR_LIC_NOTFOUND;
        }
        // The native authorize call writes the expiry date into this 8-byte buffer. It is decoded
        // with the platform charset only for the log line.
        byte[] cExpireData = new byte[8];
        int nCode = IVFaceDetectLibrary.INSTANCE.iv_authorize(licence, cExpireData);
        String sExpireData = new String(cExpireData);
        Log.i(TAG, "checkLicense: " + nCode + ", expireDate: " + sExpireData);
        int nErrorCode = 0;
        // Native code 9 is reported as ERROR_LIC_EXPIRED and every other nonzero code as
        // ERROR_LIC_ERROR; in both cases no models are loaded.
        if (nCode != 0) {
            if (nCode == 9) {
                nErrorCode = ERROR_LIC_EXPIRED;
            } else {
                nErrorCode = ERROR_LIC_ERROR;
            }
            return nErrorCode;
        }
        // The models are read from files, so the bundled assets are first copied to HsFeBundle
        // under the external cache directory. Any exception during the copy becomes
        // ERROR_SDK_RESOURCE.
        String sModelFilePath = context.getExternalCacheDir().getPath() + File.separator + "HsFeBundle";
        try {
            copyAssetsToDst(context, "HsFeBundle", sModelFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            return ERROR_SDK_RESOURCE;
        }
        // The handles are initialized in order. On a failure the native code itself is returned
        // rather than one of the ERROR_ constants, and engine_ok stays false.
        face_handle = new PointerByReference();
        String model_name = sModelFilePath + File.separator + IV_FACE_MODEL_FILE_NAME;
        nCode = IVFaceDetectLibrary.INSTANCE.iv_algorithm_init(face_handle, model_name, "CellNcnn", 1);
        if (nCode != 0) {
            Log.i(TAG, "iv_face init error: " + nCode);
            return nCode;
        }
        landmark_handle = new PointerByReference();
        model_name = sModelFilePath + File.separator + IV_LANDMARK_MODEL_FILE_NAME;
        nCode = IVFaceDetectLibrary.INSTANCE.iv_algorithm_init(landmark_handle, model_name, "CellNcnn", 1);
        if (nCode != 0) {
            Log.i(TAG, "iv_landmark init error: " + nCode);
            return nCode;
        }
        feature_handle = new PointerByReference();
        model_name = sModelFilePath + File.separator + IV_FEATURE_MODEL_FILE_NAME;
        nCode = IVFaceDetectLibrary.INSTANCE.iv_algorithm_init(feature_handle, model_name, "CellNcnn", 1);
        if (nCode != 0) {
            Log.i(TAG, "iv_feature init error: " + nCode);
            return nCode;
        }
        // Queried only after all three handles have succeeded. Extraction relies on this size for
        // its native output buffer and the returned array.
        IntByReference prsize = new IntByReference(0);
        IVFaceDetectLibrary.INSTANCE.iv_get_feature_size(feature_handle.getValue(), prsize);
        feature_size = prsize.getValue();

        engine_ok = true;
        return 0;
    }

    /**
     * * 获取硬件(机器)的特征码，没有初始化SDK也能获取
     * *@return 硬件的特征码
     */
    public String getHardCode() {
        // Works before init because it uses no handle. A nonzero native code is only logged, and
        // the whole buffer is still decoded with the platform charset and returned.
        byte data[] = new byte[3072];
        int nCode = IVFaceDetectLibrary.INSTANCE.iv_hard_code(data);
        if (nCode != 0) {
            Log.i(TAG, "get hard code fail: " + nCode);
        }
        String sHarCode = new String(data);
        return sHarCode;
    }

    /**
     * 获取当前sdk版本号,如：1.0.0
     */
    public String getVersion() {
        return "4.5.10";
    }

    /**
     * Packs pixels by keeping the first three bytes of each four-byte pixel and dropping the
     * fourth. For a 2x2 bitmap, getByteCount gives 16 bytes and the result has 12.
     */
    private static byte[] bitmap2RGB(Bitmap bitmap) {
        int bytes = bitmap.getByteCount();
        ByteBuffer buffer = ByteBuffer.allocate(bytes);
        bitmap.copyPixelsToBuffer(buffer);

        byte[] temp = buffer.array(); // Pixels rgba
        byte[] pixels = new byte[(temp.length / 4) * 3]; // Pixels rgb

        for (int i = 0; i < temp.length / 4; i++) {
            pixels[i * 3] = temp[i * 4 + 0];     //R
            pixels[i * 3 + 1] = temp[i * 4 + 1];//G
            pixels[i * 3 + 2] = temp[i * 4 + 2];  //B
        }

        return pixels;
    }

    /**
     * * 按给定的人脸特征点提取人脸特征
     * * @param bitmap: 图像信息，必须是ARGB_8888
     * * @param face: 人脸特征点信息
     * * @return byte[] 特征信息，未初始化或图像无效时返回null
     */
    public byte[] hsfeExtractFaceFeature(Bitmap bitmap, HsFaceTrack face) {
        if (!engine_ok) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // Only ARGB_8888 is accepted because bitmap2RGB assumes four bytes per pixel.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Log.i(TAG, "Bitmap should ARGB_8888");
            return null;
        }
        // image.raw points at native memory holding width*height*3 bytes; for 640x480 that is
        // 921600. The long literal keeps the Memory size in long arithmetic.
        iv_image image = new iv_image();
        image.format = 0;
        image.width = bitmap.getWidth();
        image.height = bitmap.getHeight();
        Pointer image_data = new Memory(image.width * image.height * 3L);
        image_data.write(0, bitmap2RGB(bitmap), 0, image.width * image.height * 3);
        image.raw = image_data;

        // face and all five of its points must be non-null, or these copies throw
        // NullPointerException before any native call.
        iv_feature_point_5 fp5 = new iv_feature_point_5();
        fp5.left_eye.x = face.leftEye.x;
        fp5.left_eye.y = face.leftEye.y;

        fp5.right_eye.x = face.rightEye.x;
        fp5.right_eye.y = face.rightEye.y;

        fp5.nose_tip.x = face.noseTip.x;
        fp5.nose_tip.y = face.noseTip.y;

        fp5.mouth_left.x = face.leftMouth.x;
        fp5.mouth_left.y = face.leftMouth.y;

        fp5.mouth_right.x = face.rightMouth.x;
        fp5.mouth_right.y = face.rightMouth.y;

        // A nonzero native code is logged and gives null.
        Pointer feat_data = new Memory(feature_size);
        int nCode = IVFaceDetectLibrary.INSTANCE.iv_extract_feature(feature_handle.getValue(), image, fp5, feat_data);
        if (nCode != 0) {
            Log.i(TAG, "iv_feature detect fail :" + nCode);
            return null;
        }

        // The result is copied out of native memory into a Java array, so the caller holds no
        // Pointer.
        byte feature[] = new byte[feature_size];
        feat_data.read(0, feature, 0, feature_size);
        return feature;
    }

    /**
     * * 提取人脸特征
     * * @param bitmap: 图像信息，必须是ARGB_8888
     * * @return byte[] 特征信息
     * 返回为null则没有探测到人脸或提取失败
     */
    public byte[] hsfeExtractFaceFeature(Bitmap bitmap) {
        if (!engine_ok) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Log.i(TAG, "Bitmap should ARGB_8888");
            return null;
        }
        iv_image image = new iv_image();
        image.format = 0;
        image.width = bitmap.getWidth();
        image.height = bitmap.getHeight();
        Pointer image_data = new Memory(image.width * image.height * 3L);
        image_data.write(0, bitmap2RGB(bitmap), 0, image.width * image.height * 3);
        image.raw = image_data;

        // toArray(10) gives ten structures over one contiguous native block, so the library can
        // fill up to 10 faces. The same 10 is passed as the capacity.
        iv_face faceInfo = new iv_face();
        IntByReference facenum = new IntByReference(0);
        iv_face[] faces = (iv_face[]) faceInfo.toArray(10);
        int nCode = IVFaceDetectLibrary.INSTANCE.iv_detect(face_handle.getValue(), image, faces, 10, facenum);
        // A nonzero detect code is only logged. facenum, which starts at 0, then decides whether
        // any face is used.
        if (nCode != 0) {
            Log.i(TAG, "iv_face detect fail :" + nCode);
        }
        if (facenum.getValue() <= 0) {
            return null;
        }
        // Only faces[0] is used. Its box goes to the landmark model to find the five points, which
        // then feed extraction as in the other overload.
        iv_feature_point_5 fp5 = new iv_feature_point_5();
        // A landmark or extraction failure is logged and gives null.
        nCode = IVFaceDetectLibrary.INSTANCE.iv_landmark5(landmark_handle.getValue(), image, faces[0].rect, fp5);
        if (nCode != 0) {
            Log.i(TAG, "iv_landmark detect fail :" + nCode);
            return null;
        }
        Pointer feat_data = new Memory(feature_size);
        nCode = IVFaceDetectLibrary.INSTANCE.iv_extract_feature(feature_handle.getValue(), image, fp5, feat_data);
        if (nCode != 0) {
            Log.i(TAG, "iv_feature detect fail :" + nCode);
            return null;
        }
        byte feature[] = new byte[feature_size];
        feat_data.read(0, feature, 0, feature_size);
        return feature;
    }

    /**
     * 特征的相似度,比较两个特征是否相似
     *
     * @return 相似度结果，未初始化或出错时为0
     */
    public float hsfeVerifyFaceFeature(byte[] featA, byte[] featB) {
        if (!engine_ok) {
            return 0.0f;
        }
        // Each feature is copied into its own native buffer of its own length. A null feature
        // throws inside the try, and the method returns 0.0f.
        try {
            FloatByReference similarity = new FloatByReference(0.0f);
            Pointer pA = new Memory(featA.length);
            pA.write(0, featA, 0, featA.length);

            Pointer pB = new Memory(featB.length);
            pB.write(0, featB, 0, featB.length);
            int nCode = IVFaceDetectLibrary.INSTANCE.iv_verify_feature(feature_handle.getValue(), pA, pB, similarity);
            // A nonzero verify code is logged, but the value in similarity, which starts at 0.0f,
            // is still returned.
            if (nCode != 0) {
                Log.i(TAG, "iv_feature verify fail :" + nCode);
            }
            return similarity.getValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0.0f;
    }

    /**
     * 提取feature的版本信息
     *
     * @param featureByte 人脸特征数据
     * @return HsfeFeatureVersion包含版本号、名称 ， 如果特征信息错误会返回Null
     */
    public HsfeFeatureVersion getFeatVersion(byte[] featureByte) {
        if (!engine_ok) {
            return null;
        }
        try {
            // Bytes 0-1 are read as a 2-character magic string and bytes 2-5 as a version field,
            // of which bytesToShort decodes only the first two bytes. A null feature or one
            // shorter than 6 bytes throws, and the method returns null.
            byte[] mByteFeatMagic = new byte[2];
            System.arraycopy(featureByte, 0, mByteFeatMagic, 0, 2);
            byte[] mByteFeatVerNum = new byte[4];
            System.arraycopy(featureByte, 2, mByteFeatVerNum, 0, 4);
            // For bytes 0x0A and 0x00 at offsets 2 and 3, the number is 10 and the name is
            // "V946128".
            short nFeatVerNum = bytesToShort(mByteFeatVerNum, 0);
            String featVerName = getModelName(nFeatVerNum);
            HsfeFeatureVersion featureVersion = new HsfeFeatureVersion();
            featureVersion.setFeat_ver_name(featVerName);
            featureVersion.setFeat_ver_num(nFeatVerNum);
            featureVersion.setFeat_ver_magic(new String(mByteFeatMagic));
            return featureVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 小端序读取两个字节
    private short bytesToShort(byte[] buffer, int offset) {
        // Masking the low byte with 0xFF stops sign extension. For example, low 0xFF and high 0x01
        // give 0x01FF, which is 511, rather than -1.
        byte bLow = buffer[offset];
        byte bHigh = buffer[offset + 1];
        return (short) ((bLow & 0xFF) | ((bHigh << 8) & 0xFF00));
    }
}
