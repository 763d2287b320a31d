/*
 * Adds to face tracking a best-frame choice plus a 512-value face feature, taken from the chosen
 * frame on a worker thread. runTrack chooses frames the same way as plain selection tracking:
 * widest face, 20-pixel margin, head-pose limit, quality score of at least 2, and a window of
 * limitSize frames per track id. When a window completes, it sets hasOptimizationMsg, which
 * freezes selection and lets the worker extract the feature from the saved frame. Later calls keep
 * tracking and return the chosen record, attach the feature once hasGetFeature is set, and then
 * resume selection. The volatile flags are the only hand-off between the threads, and unInit stops
 * and joins the worker before freeing the four native handles.
 */
package quavovik.api.core;

import android.util.Log;

import androidx.collection.SimpleArrayMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import quavovik.api.base.RSInstanceTransaction;
import quavovik.api.enity.HintMsg;
import quavovik.api.enity.OptimizationData;
import quavovik.api.enity.TraceOptimizationMsg;
import quavovik.api.enity.YMFace;
import quavovik.jni.RSFaceJni;

public class RSOptimizationTrackWithFeature extends RSInstanceTransaction {
    private static final String TAG = "RSOptimizationTrackWithFeature";
    private float dis = 120.0f;

    public static final int OB_BYTEFUFFER_COLOR = 0;
    public static final int OB_BYTEFUFFER_IR = 1;

    //是否使用优选算法
    private boolean useOptimization = true;
    //优选帧数
    private int limitSize = 3;
    //超出该角度的不做优选
    private int faceLimitAngle = 30;

    /**
     * Each native handle starts at -1, which runTrack and unInit treat as not created.
     */
    private long faceQualityHandle = -1;

    private long alignHandle = -1;
    private long deepFaceHandle = -1;

    private SimpleArrayMap<Integer, OptimizationData> optimizationMap;
    private Thread featureThread;
    /**
     * Record of the frame being selected or, once a window completes, the frame the worker reads.
     * It is reassigned only while hasOptimizationMsg is false.
     */
    private OptimizationData optimizationdata;
    /**
     * Size and rotation of the chosen frame, saved with its data for the worker.
     */
    private int optimizationWidth;
    private int optimizationHeight;
    private int optimizationRotate;
    /**
     * A new array for each native extraction call, and null when that call returns nonzero.
     */
    private float[] mFeature;
    /**
     * Set by unInit to end the worker loop. It is volatile so the worker sees the change without
     * locking.
     */
    private volatile boolean unInit = false;
    private boolean isFirstStart = true;
    /**
     * Hand-off flags: hasOptimizationMsg means a chosen frame waits for extraction, getFeatureing
     * means the worker has taken it, and hasGetFeature means mFeature holds the result.
     */
    private volatile boolean hasOptimizationMsg = false;
    private volatile boolean hasGetFeature = false;
    private volatile boolean getFeatureing = false;

    public RSOptimizationTrackWithFeature(RSLicense license){
        this.licHandler = license.handle;
    }


    @Override
    public void init() {
        // Cleared before the handles are made; otherwise a worker started after this init would
        // see the flag still set and stop at once.
        unInit = false;
        this.handle = RSFaceJni.rsInitFaceTrack(licHandler, dis);
        faceQualityHandle = RSFaceJni.rsInitFaceQuality(licHandler);
        alignHandle = RSFaceJni.rsInitFaceAlign_m(licHandler);
        deepFaceHandle = RSFaceJni.rsInitDeepFace(licHandler);

        if(optimizationMap==null){
            optimizationMap = new SimpleArrayMap<>();
        }else{
            optimizationMap.clear();
        }
    }

    @Override
    public void unInit() {
        unInit = true;
        // Joining before the native releases below keeps the worker from using deepFaceHandle or
        // alignHandle after they are freed.
        if(featureThread!=null){
            try {
                featureThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            featureThread = null;
        }
        // The next runTrack after init starts a new worker and a new selection window.
        isFirstStart = true;
        hasOptimizationMsg = false;
        getFeatureing = false;
        hasGetFeature = false;
        if (-1 != handle)    RSFaceJni.rsUnInitFaceTrack(handle);
        if (-1 != faceQualityHandle)    RSFaceJni.rsUnInitFaceQuality(faceQualityHandle);
        if (-1 != alignHandle)   RSFaceJni.rsUnInitFaceAlign_m(alignHandle);
        if (-1 != deepFaceHandle)   RSFaceJni.rsUnInitDeepFace(deepFaceHandle);
    }

    /**
     *  人脸跟踪
     * @param data 图像色彩缓冲数据
     * @param imageWidth 图像宽
     * @param imageHeight 图像高
     * @param imageRotate 图像旋转角度
     */
    public TraceOptimizationMsg runTrack(final byte[] data, final int imageWidth, final int imageHeight, final int imageRotate) {
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (-1 == faceQualityHandle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (-1 == deepFaceHandle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (null == data) {
            Log.e(TAG, "byte[] is null");
            return null;
        }
        // The worker starts on the first runTrack, not in init. unInit resets isFirstStart, so
        // each init starts one thread only.
        if (isFirstStart) {
            isFirstStart = false;
            featureThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!unInit) {
                        // Runs at most one extraction per completed window, because getFeatureing
                        // stays true until runTrack or unInit clears it.
                        if (!getFeatureing && hasOptimizationMsg) {
                            getFeatureing = true;
                            // Width, height and rotation are those of the chosen frame.
                            float[] feature = new float[512];
                            long result = RSFaceJni.rsGetDeepFaceFeature(deepFaceHandle, alignHandle, optimizationdata.getData(), optimizationWidth, optimizationHeight, optimizationRotate, optimizationdata.getRect(), feature);
                            // mFeature is written before the volatile hasGetFeature. runTrack
                            // reads hasGetFeature first, so it then sees the finished array or
                            // null.
                            mFeature = feature;
                            if (0 != result) {
                                mFeature = null;
                                Log.e(TAG, "获取特征值异常");
                            }
                            hasGetFeature = true;
                        }
                    }
                }
            });
            featureThread.start();
        }

        ArrayList<YMFace> list = new ArrayList<>();
        long result = RSFaceJni.rsRunFaceTrack(handle, data, imageWidth, imageHeight, imageRotate, list);
        if (result != 0)
            return null;

        if (list.size() > 0) {
            // Selection runs only while no chosen frame is waiting for its feature. Frames that
            // arrive meanwhile are tracked but not scored.
            if (!hasOptimizationMsg) {
                int maxIndex = 0;
                for (int i = 1; i < list.size(); i++) {
                    float[] bigRect = list.get(maxIndex).getRect();
                    float[] rect = list.get(i).getRect();
                    // Same widest-face rule: rect[2] is the width, and a tie picks the later face.
                    if (bigRect[2] <= rect[2]) {
                        maxIndex = i;
                    }
                }
                YMFace face = list.get(maxIndex);
                int trackId = face.getTrackId();

                if (!optimizationMap.containsKey(trackId)) {
                    //列表中不存在该id
                    optimizationdata = new OptimizationData();
                    optimizationMap.put(trackId, optimizationdata);
                } else {
                    //列表中已存在相同id
                    optimizationdata = optimizationMap.get(trackId);
                    int analizeCount = optimizationdata.getAnalizeCount();
                    if (analizeCount >= limitSize) {
                        //超过优选帧数,重新赋值
                        optimizationMap.remove(trackId);
                        optimizationdata = new OptimizationData();
                        optimizationMap.put(trackId, optimizationdata);
                    }
                }

                // The count rises before the checks below, so rejected frames still use up the
                // window. With limitSize 3, three rejected frames mean the fourth frame starts a
                // fresh record.
                int analizeCount = optimizationdata.getAnalizeCount() + 1;
                optimizationdata.setAnalizeCount(analizeCount);

                //optimization algorithm
                float[] rect = face.getRect();
                // Faces closer than 20 pixels to an edge get hint 1000. E.g. at height 480, y=440
                // with height 30 ends at 470, which is past 460.
                if (rect[0] < 20 || rect[0] + rect[2] > imageWidth - 20 || rect[1] < 20 || rect[1] + rect[3] > imageHeight - 20) {
                    //超出边界
                    HintMsg hintMsg = new HintMsg(1000, "超出边界");
                    optimizationdata.setHintMsg(hintMsg);
                    return new TraceOptimizationMsg(list, false, false, optimizationdata);
                }
                float[] headpose = face.getHeadpose();
                if ((Math.abs(headpose[0]) > faceLimitAngle) || (Math.abs(headpose[1]) > faceLimitAngle) || (Math.abs(headpose[2]) > faceLimitAngle)) {
                    //超出角度，不做优选
                    HintMsg hintMsg = new HintMsg(1001, "人脸角度差");
                    optimizationdata.setHintMsg(hintMsg);
                    return new TraceOptimizationMsg(list, false, false, optimizationdata);
                }

                //获取人脸质量分
                long faceQuality = RSFaceJni.rsGetFaceQualityScore(faceQualityHandle, data, imageWidth, imageHeight, imageRotate, face.getLandmarks());


                // Scores below 2 get hint 1002. The score is not written onto the face in this
                // method.
                if (faceQuality < 2) {
                    //质量分低于2
                    HintMsg hintMsg = new HintMsg(1002, "人脸质量差");
                    optimizationdata.setHintMsg(hintMsg);
                    return new TraceOptimizationMsg(list, false, false, optimizationdata);
                }
                // The first passing frame, or one with a strictly higher score, replaces the kept
                // frame. Its size and rotation are saved with it, because the worker reads them
                // while later frames with their own arguments keep arriving.
                if (-1 == optimizationdata.getFaceQuality() || faceQuality > optimizationdata.getFaceQuality()) {
                    //优选
                    optimizationdata.setFaceQuality(faceQuality);
                    optimizationdata.setAnalizeCount(analizeCount);
                    optimizationdata.setData(data);
                    optimizationWidth = imageWidth;
                    optimizationHeight = imageHeight;
                    optimizationRotate = imageRotate;
                    optimizationdata.setRect(rect);
                    optimizationdata.setTrackId(trackId);
                    HintMsg hintMsg = new HintMsg(1003, "未达到选优帧数");
                    optimizationdata.setHintMsg(hintMsg);
                }
                // Setting the volatile hasOptimizationMsg after the record and the size fields are
                // written lets the worker, which reads that flag first, see all of them.
                if (analizeCount == limitSize) {
                    //达到优选帧数
                    HintMsg hintMsg = new HintMsg();
                    optimizationdata.setHintMsg(hintMsg);
                    hasOptimizationMsg = true;
                    return new TraceOptimizationMsg(list, true, false, optimizationdata);
                }
                return new TraceOptimizationMsg(list, false, false, optimizationdata);
            } else {
                // Feature still pending: the window is reported as complete but the feature as not
                // ready.
                if (!hasGetFeature) {
                    return new TraceOptimizationMsg(list, true, false, optimizationdata);
                }
                // hasOptimizationMsg is cleared before getFeatureing. So when the worker next sees
                // getFeatureing false, it already sees no pending frame and does not extract
                // again.
                hasOptimizationMsg = false;
                getFeatureing = false;
                hasGetFeature = false;
                // mFeature is null here when the native extraction returned nonzero.
                optimizationdata.setFeature(mFeature);
                return new TraceOptimizationMsg(list, true, true, optimizationdata);
            }
        }
        // Null when tracking finds no face, as on a native error. Such frames leave the hand-off
        // flags as they were, so a pending feature is still collected later.
        return null;
    }

    /**
     * Tracks a ByteBuffer frame with no selection, scoring or feature extraction.
     */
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
     * 返回距离，默认为120
     */
    public float getDistanceType() {
        return dis;
    }

    /**
     * 设置距离
     */
    public void setDistanceType(float distanceType) {
        // dis is read only in init, so a change applies at the next init.
        this.dis = distanceType;
    }

    public boolean isUseOptimization() {
        return useOptimization;
    }

    /**
     * 默认使用
     */
    public void setUseOptimization(boolean useOptimization) {
        this.useOptimization = useOptimization;
    }

    public int getLimitSize() {
        return limitSize;
    }

    /**
     * 优选帧数，默认为3
     */
    public void setLimitSize(int limitSize) {
        // Clamps to 1..5, e.g. 0 becomes 1 and 9 becomes 5.
        this.limitSize = limitSize<=1?1:(limitSize>5?5:limitSize);
    }

    public int getFaceLimitAngle() {
        return faceLimitAngle;
    }

    /**
     * 人脸角度，超出该角度的不进行优选
     * 默认为30
     */
    public void setFaceLimitAngle(int faceLimitAngle) {
        // Clamps to 10..35, e.g. 5 becomes 10 and 50 becomes 35.
        this.faceLimitAngle = faceLimitAngle<=10?10:(faceLimitAngle>=35?35:faceLimitAngle);
    }
}
