/*
 * Static helpers that check their inputs in Java, choose an integer image-type code and hand the
 * work to native calls on RSFaceJni. They cover feature precision conversion, cropping and saving
 * images, feature comparison and image rotation. They also unpack compressed features into two
 * 512-float vectors and register them with an RSFaceRecognition engine. No state is shared between
 * calls apart from the log tag. Null or mismatched inputs are logged and then return null, -1 or
 * nothing before any native call is made.
 */
package quavovik.api.core;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;

import quavovik.jni.RSFaceJni;

public class RSUtil {
    private static final String TAG = RSUtil.class.getSimpleName();

    /**
     * 32位人脸特征转16位人脸特征
     */
    public static char[] convertFeatureToHalf(float[] feature) {
        // In Java, char is an unsigned 16-bit type, so each element holds the raw bits of one
        // half-precision value. The output has the same length as the input and the native call
        // fills it in place. A null feature throws NullPointerException at feature.length.
        char[] half = new char[feature.length];
        RSFaceJni.rsUtilNativeFloat2Half(feature, half, feature.length);
        return half;
    }

    /**
     * 16位人脸特征转32位人脸特征
     */
    public static float[] convertFeatureToFloat(char[] feature) {
        // This is the reverse direction: the native call reads the 16-bit raw values and writes
        // one float per element into an array of equal length.
        float[] fea = new float[feature.length];
        RSFaceJni.rsUtilNativeHalf2Float(feature, fea, feature.length);
        return fea;
    }

    /**
     * 根据人脸框坐标截取人脸并保存
     */
    public static void cropFaceByRect(byte[] data, int width, int height, int format, float[] rect, String path) {
        // Both null checks run before the native call; on failure the method logs and returns
        // without saving. Width, height, format and path are passed on unchecked.
        if (data == null) {
            Log.e(TAG, "data is null");
            return;
        }
        if (rect == null) {
            Log.e(TAG, "rect is null");
            return;
        }

        // The type value is the only difference between this method and its YV12 and gray
        // siblings; all three call rsUtilNativeCropFace.
        int type = 0; //RGB图截取人脸
        RSFaceJni.rsUtilNativeCropFace(data, width, height, format, rect, type, path);
    }

    /**
     * 根据人脸框坐标截取人脸并保存(YV12)
     */
    public static void cropFaceByRectYV12(byte[] data, int width, int height, int format, float[] rect, String path) {
        if (data == null) {
            Log.e(TAG, "data is null");
            return;
        }
        if (rect == null) {
            Log.e(TAG, "rect is null");
            return;
        }

        int type = 2; //YV12图截取人脸
        RSFaceJni.rsUtilNativeCropFace(data, width, height, format, rect, type, path);
    }

    /**
     * 根据人脸框坐标截取灰度人脸并保存
     */
    public static void cropGrayFaceByRect(byte[] data, int width, int height, int format, float[] rect, String path) {
        if (data == null) {
            Log.e(TAG, "data is null");
            return;
        }
        if (rect == null) {
            Log.e(TAG, "rect is null");
            return;
        }

        int type = 1; //灰度图截取人脸
        RSFaceJni.rsUtilNativeCropFace(data, width, height, format, rect, type, path);
    }

    /**
     * 保存IR图像
     */
    public static void saveIRByteBuffer(ByteBuffer data, int width, int height, int format, String path) {
        // Only data is checked here. The ByteBuffer goes to its own native entry with type 0.
        if (data == null) {
            Log.e(TAG, "data is null");
            return;
        }
        int type = 0; //IR图像保存
        RSFaceJni.rsUtilNativeSaveIRByteBuffer(data, width, height, format, type, path);
    }

    /**
     * 保存图片
     */
    public static void saveImg(byte[] data, int width, int height, int format, String path) {
        // The three saveImg variants differ only in the type code (0, 2 or 1) passed to
        // rsUtilNativeSaveImg.
        if (data == null) {
            Log.e(TAG, "data is null");
            return;
        }
        int type = 0; //RGB图保存
        RSFaceJni.rsUtilNativeSaveImg(data, width, height, format, type, path);
    }

    /**
     * 保存图片
     * @param data YV12格式
     */
    public static void saveImgYV12(byte[] data, int width, int height, int format, String path) {
        if (data == null) {
            Log.e(TAG, "data is null");
            return;
        }
        int type = 2; //YV12图保存
        RSFaceJni.rsUtilNativeSaveImg(data, width, height, format, type, path);
    }

    /**
     * 保存灰度图片
     */
    public static void saveImgGray(byte[] data, int width, int height, int format, String path) {
        if (data == null) {
            Log.e(TAG, "data is null");
            return;
        }
        int type = 1; //灰度图保存
        RSFaceJni.rsUtilNativeSaveImg(data, width, height, format, type, path);
    }

    /**
     * 根据人脸框坐标截取人脸
     */
    public static Bitmap cropFaceByRect(byte[] data, int width, int height, int format, float[] rect) {
        // Unlike the overload that takes a path, this one returns the Bitmap built by the native
        // call, or null when data or rect is null.
        if (data == null) {
            Log.e(TAG, "data is null");
            return null;
        }
        if (rect == null) {
            Log.e(TAG, "rect is null");
            return null;
        }

        int type = 0; //RGB图截取人脸
        return RSFaceJni.rsUtilNativeCropBitmap(data, width, height, format, rect, type);
    }

    /**
     * 根据人脸框坐标截取人脸(YV12)
     */
    public static Bitmap cropFaceByRectYV12(byte[] data, int width, int height, int format, float[] rect) {
        if (data == null) {
            Log.e(TAG, "data is null");
            return null;
        }
        if (rect == null) {
            Log.e(TAG, "rect is null");
            return null;
        }

        int type = 2; //YV12图截取人脸
        return RSFaceJni.rsUtilNativeCropBitmap(data, width, height, format, rect, type);
    }

    /**
     * 根据人脸框坐标截取灰度人脸
     */
    public static Bitmap cropGrayFaceByRect(byte[] data, int width, int height, int format, float[] rect) {
        if (data == null) {
            Log.e(TAG, "data is null");
            return null;
        }
        if (rect == null) {
            Log.e(TAG, "rect is null");
            return null;
        }

        int type = 1; //灰度图截取人脸
        return RSFaceJni.rsUtilNativeCropBitmap(data, width, height, format, rect, type);
    }

    /**
     * 身份证模型特征比较
     */
    public static float compareFaceFeatureIdcard(float[] feature1, float[] feature2) {
        // A null feature or a length mismatch returns -1 before the native call. Equal length is
        // the only shape check, so two 512-float vectors reach the native comparison, while 512
        // against 256 returns -1.
        if (feature1 == null) {
            Log.e(TAG, "feature1 is null");
            return -1;
        }

        if (feature2 == null) {
            Log.e(TAG, "feature2 is null");
            return -1;
        }

        if (feature1.length != feature2.length) {
            Log.e(TAG, "feature not pair");
            return -1;
        }

        return RSFaceJni.rsCompareFaceFeatureIdcard(feature1, feature2);
    }

    /**
     * 比较两个人脸特征相似度
     */
    public static float compareFaceFeature(float[] feature1, float[] feature2) {
        // Same guards as the ID-card comparison; only the native scoring entry differs.
        if (feature1 == null) {
            Log.e(TAG, "feature1 is null");
            return -1;
        }

        if (feature2 == null) {
            Log.e(TAG, "feature2 is null");
            return -1;
        }

        if (feature1.length != feature2.length) {
            Log.e(TAG, "feature not pair");
            return -1;
        }

        return RSFaceJni.rsCompareFaceFeature(feature1, feature2);
    }

    /**
     * 比较两个遮挡人脸特征相似度
     */
    public static float compareFaceOcclusionFeature(float[] feature1, float[] feature2) {
        // Same guards again; the pair is scored by the occlusion-specific native entry.
        if (feature1 == null) {
            Log.e(TAG, "feature1 is null");
            return -1;
        }

        if (feature2 == null) {
            Log.e(TAG, "feature2 is null");
            return -1;
        }

        if (feature1.length != feature2.length) {
            Log.e(TAG, "feature not pair");
            return -1;
        }

        return RSFaceJni.rsCompareFaceOcclusionFeature(feature1, feature2);
    }

    /**
     * 测试环境使用
     */
    public static float compareFaceFeatureForTest(float[] feature1, float[] feature2) {
        // Same guards; the pair goes to the native entry reserved for test use.
        if (feature1 == null) {
            Log.e(TAG, "feature1 is null");
            return -1;
        }

        if (feature2 == null) {
            Log.e(TAG, "feature2 is null");
            return -1;
        }

        if (feature1.length != feature2.length) {
            Log.e(TAG, "feature not pair");
            return -1;
        }

        return RSFaceJni.rsCompareFaceFeatureForTest(feature1, feature2);
    }

    /**
     * 将摄像头数据矫正
     */
    public static float convertRightAngle(byte[] src, int imgWidth, int imgHeight, int orien, byte[] dest) {
        // Only nullness is checked. dest is handed to the native call to receive the result, and
        // its size is not compared with src.
        if (src == null) {
            Log.e(TAG, "src is null");
            return -1;
        }

        if (dest == null) {
            Log.e(TAG, "dst is null");
            return -1;
        }

        return RSFaceJni.rsUtilConvertRightAngle(src, imgWidth, imgHeight, orien, dest);
    }
    /**
     * 获取SDK版本号
     */
    public static String getSdkVersion() {
        return RSFaceJni.getSDKVersion();
    }

    /*压缩特征的解压*/
    public static float[][] decompressFeature(float[] in) {
        // Only arrays of exactly 512 floats are accepted. Anything else, including null, returns
        // null, which the two person helpers below treat as failure.
        if (in == null || in.length != 512) {
            Log.e(TAG, "in is not valid");
            return null;
        }

        float[][] out = new float[2][512];//解压后的特征

        // The native call fills a 1024-float buffer that is then split in half: indices 0 to 511
        // become out[0] and 512 to 1023 become out[1]. For example, buffer index 700 lands at
        // out[1][188].
        float[] tmpDecompressFeature = new float[1024];
        RSFaceJni.rsUtilDecompress(in, tmpDecompressFeature);
        System.arraycopy(tmpDecompressFeature, 0, out[0], 0, 512);
        System.arraycopy(tmpDecompressFeature, 512, out[1], 0, 512);

        return out;
    }


    /**
     *
     * @param faceRecognition 人脸识别引擎
     * @param in  压缩后的特征
     * @param name 注册每个人脸名字
     * @return  -1 解压失败,否则为personCreateWithName的返回值
     */
    public static int personCreateWith2Model(RSFaceRecognition faceRecognition, float[] in, String name) {
        // Decompression runs first; a null result skips the recognition engine entirely and
        // returns -1.
        float[][] out = decompressFeature(in);
        if (out != null) {
            int personId = faceRecognition.personCreateWithName(out[0], name);
            // The second vector is added with tag 201 only when person creation returned a
            // positive id. Otherwise that id, such as 0 or a negative code, is returned unchanged
            // and only the first vector was used.
            if (personId > 0) {
                faceRecognition.personAddFace(personId, out[1], 201);
            }
            return personId;
        }
        Log.e(TAG, "register failed");
        return -1;
    }

    /**
     * @param in  压缩后的特征
     * @param personId  注册成功后整数值
     * @return -1识别建库失败
     */
    public static int personAddWith2Model(RSFaceRecognition faceRecognition, float[] in, int personId) {
        float[][] out = decompressFeature(in);
        if (out != null) {
            // Both halves are added to the existing person, with tags 200 and 201. The results of
            // personAddFace are not examined, so 0 is returned whenever decompression succeeds.
            faceRecognition.personAddFace(personId, out[0], 200);
            faceRecognition.personAddFace(personId, out[1], 201);
            return 0;
        }
        Log.e(TAG, "update failed");
        return -1;
    }

}
