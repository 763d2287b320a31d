/*
 * Thin wrapper over the native face tracker. init or initNpu creates a tracking handle from the
 * license. The run methods fill a list of YMFace from a byte array or ByteBuffer frame, and the
 * matching unInit frees the handle and resets it to -1. Every method that uses the handle first
 * checks for -1 and returns null or -1 when it is not set. setDetectCycle and getDetectCycle
 * change or read the detection cycles of the current handle through native calls.
 */
package quavovik.api.core;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import quavovik.api.base.RSInstanceTransaction;
import quavovik.api.enity.YMFace;
import quavovik.jni.RSFaceJni;

public class RSTrack extends RSInstanceTransaction {
    private static final String TAG = "RSTrack";

    /**
     * Read only when a tracker is created, so setDistanceType must be called before init or
     * initNpu to take effect.
     */
    private float dis = 120.0f;

    public static final int OB_BYTEFUFFER_COLOR = 0;
    public static final int OB_BYTEFUFFER_IR = 1;
    public RSTrack(RSLicense license){
        this.licHandler = license.handle;
    }

    /**
     * 设置距离值
     * @param distanceType 距离值
     */
    public void setDistanceType(float distanceType){
        this.dis = distanceType;
    }
    /**
     * 设置人脸检测周期
     * @param disPlayCycle 取值满足1<= disPlayCycle <=20
     * @param otherCycle 取值满足1<= otherCycle <=20
     * @return 返回码，-1：未初始化，-2：参数超出范围
     */
    public int setDetectCycle(int disPlayCycle,int otherCycle){
        if (-1 == this.handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return -1;
        }
        // The range is checked here, so out-of-range values return -2 without a native call. E.g.
        // (0, 5) gives -2, while (1, 20) is passed on.
        if (disPlayCycle < 1 || disPlayCycle > 20 || otherCycle < 1 || otherCycle > 20)
            return -2;
        return (int) RSFaceJni.rsSetDetectCycle(handle, disPlayCycle, otherCycle);
    }
    /**
     * 获取检测周期
     * @param cycles 输出检测周期
     * @return 返回码，-1：未初始化
     */
    public int getDetectCycle(int[] cycles){
        if (-1 == this.handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return -1;
        }
        return (int) RSFaceJni.rsGetDetectCycle(handle, cycles);
    }

    @Override
    public void init() {
        this.handle = RSFaceJni.rsInitFaceTrack(licHandler, dis);
    }

    @Override
    public void unInit() {
        if (-1 == handle)   return;
        RSFaceJni.rsUnInitFaceTrack(handle);
        // Resetting to -1 turns a second unInit into a no-op and makes the run methods report
        // uninitialized.
        handle = -1;
    }

    /**
     *  人脸跟踪
     * @param data 图像色彩缓冲数据
     * @param imageWidth 图像宽
     * @param imageHeight 图像高
     * @param imageRotate 图像旋转角度
     * @return  人脸列表，失败时为null
     */
    public List<YMFace> runTrack(byte[] data, int imageWidth, int imageHeight, int imageRotate){
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (null == data) {
            Log.e(TAG, "byte[] is null");
            return null;
        }
        ArrayList<YMFace> list = new ArrayList<>();
        long result = RSFaceJni.rsRunFaceTrack(handle, data, imageWidth, imageHeight, imageRotate, list);
        // Any nonzero native code becomes null. A list with no faces is returned as is.
        if(result!=0){
            return null;
        }else{
            return list;
        }
    }

    public List<YMFace> runTrackByteBuffer(ByteBuffer obByteBuffer, int imageWidth, int imageHeight, int imageRotate, int imageType){
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (null == obByteBuffer) {
            Log.e(TAG, "ByteBuffer is null");
            return null;
        }
        ArrayList<YMFace> list = new ArrayList<>();
        long result = RSFaceJni.rsRunFaceTrackByteBuffer(handle, obByteBuffer, imageWidth, imageHeight, imageRotate, imageType, list);
        if(result!=0){
            return null;
        }else{
            return list;
        }
    }

    /**
     *  初始化NPU人脸跟踪
     * @param imageWidth 图像宽
     * @param imageHeight 图像高
     */
    public void initNpu(int imageWidth, int imageHeight){
        // Shares the handle field with init, so only the most recently created tracker is held.
        // dis is truncated to int, e.g. 120.9 becomes 120.
        this.handle = RSFaceJni.rsInitFaceTrackNpu(licHandler, (int) dis, imageWidth, imageHeight);
    }

    public void unInitNpu(){
        // Uses the same -1 guard and reset as unInit, for a handle made by initNpu.
        if (-1 == handle)   return;
        RSFaceJni.rsUnInitFaceTrackNpu(handle);
        handle = -1;
    }

    public List<YMFace> runTrackNpu(byte[] data, int imageWidth, int imageHeight, int imageRotate){
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (null == data) {
            Log.e(TAG, "byte[] is null");
            return null;
        }
        ArrayList<YMFace> list = new ArrayList<>();
        long result = RSFaceJni.rsRunFaceTrackNpu(handle, data, imageWidth, imageHeight, imageRotate, list);
        if(result!=0){
            return null;
        }else{
            return list;
        }
    }
}
