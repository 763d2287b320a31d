/*
 * Tracks faces in frames and, for the widest face, keeps the best-scored frame out of a window of
 * limitSize frames per track id. runTrack gets every face from native tracking and picks the
 * widest one. It then tests that face against a 20-pixel image margin, the head-pose limit and a
 * native quality score, and keeps the highest-scoring frame in a per-track OptimizationData in
 * optimizationMap. Each call returns the full face list with a hint code. The flag given to
 * TraceOptimizationMsg is true only on the frame that completes the window. init must run first,
 * since it creates both native handles and the map.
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

public class RSOptimizationTrack extends RSInstanceTransaction {
    private static final String TAG = "RSOptimizationTrack";

    /**
     * Passed to the native tracker only in init, so setDistanceType takes effect at the next init.
     */
    private float dis = 120.0f;

    public static final int OB_BYTEFUFFER_COLOR = 0;
    public static final int OB_BYTEFUFFER_IR = 1;

    //是否使用优选算法
    private boolean useOptimization = true;
    //优选帧数
    private int limitSize = 3;
    //超出该角度的不做优选
    private int faceLimitAngle = 30;

    private long handleFaceQuality = -1;

    /**
     * Holds one selection record per track id. init empties it, and a record is replaced once its
     * frame count reaches limitSize.
     */
    private SimpleArrayMap<Integer, OptimizationData> optimizationMap;

    public RSOptimizationTrack(RSLicense license){
        this.licHandler = license.handle;
    }

    @Override
    public void init() {
        this.handle = RSFaceJni.rsInitFaceTrack(licHandler, dis);
        handleFaceQuality = RSFaceJni.rsInitFaceQuality(licHandler);
        if(optimizationMap==null){
            optimizationMap = new SimpleArrayMap<>();
        }else{
            optimizationMap.clear();
        }
    }

    @Override
    public void unInit() {
        // Each handle is freed only when it is not -1: the tracker first, then the quality scorer.
        if (-1 != handle)    RSFaceJni.rsUnInitFaceTrack(handle);
        if (-1 == handleFaceQuality) return;
        RSFaceJni.rsUnInitFaceQuality(handleFaceQuality);
    }

    /**
     *  人脸跟踪
     * @param data 图像色彩缓冲数据
     * @param imageWidth 图像宽
     * @param imageHeight 图像高
     * @param imageRotate 图像旋转角度
     * @return  优选结果，跟踪失败或无人脸时为null
     */
    public TraceOptimizationMsg runTrack(byte[] data, int imageWidth, int imageHeight, int imageRotate){
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if(-1 == handleFaceQuality){
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (null == data) {
            Log.e(TAG, "byte[] is null");
            return null;
        }
        ArrayList<YMFace> list = new ArrayList<>();
        long result = RSFaceJni.rsRunFaceTrack(handle, data, imageWidth, imageHeight, imageRotate, list);
        if(result!=0)
            return null;

        // Picks the face with the largest rect[2], which is the width, as the boundary check below
        // uses rect[0]+rect[2]. Because the test is <=, a tie goes to the later face; e.g. widths
        // 80, 120, 120 give index 2.
        if(list.size()>0){
            int maxIndex = 0;
            for(int i=1;i<list.size();i++){
                float[] bigRect = list.get(maxIndex).getRect();
                float[] rect = list.get(i).getRect();
                if(bigRect[2] <= rect[2]){
                    maxIndex = i;
                }
            }
            YMFace face = list.get(maxIndex);
            int trackId = face.getTrackId();

            // With selection off, every frame returns the widest face with hint 1004, and the map
            // is never touched.
            if(!useOptimization){
                OptimizationData dataNew = new OptimizationData();
                dataNew.setData(data);
                dataNew.setRect(face.getRect());
                dataNew.setTrackId(trackId);
                dataNew.setHintMsg(new HintMsg(1004,"未启用优选"));

                return new TraceOptimizationMsg(list,false,dataNew);
            }

            OptimizationData optimizationData;
            // Reuses this id's record until it has counted limitSize frames, then starts a fresh
            // one. E.g. with limitSize 3, frames 1-3 fill one window and frame 4 begins a new
            // record at count 1.
            if(!optimizationMap.containsKey(trackId)){
                //列表中不存在该id
                optimizationData = new OptimizationData();
                optimizationMap.put(trackId,optimizationData);
            }else{
                //列表中已存在相同id
                optimizationData = optimizationMap.get(trackId);
                int analizeCount = optimizationData.getAnalizeCount();
                if(analizeCount>=limitSize){
                    //超过优选帧数,重新赋值
                    optimizationMap.remove(trackId);
                    optimizationData = new OptimizationData();
                    optimizationMap.put(trackId,optimizationData);
                }
            }

            // The count rises on every frame, including frames rejected below, so rejected frames
            // still use up the window.
            int analizeCount = optimizationData.getAnalizeCount()+1;
            optimizationData.setAnalizeCount(analizeCount);

            //optimization algorithm
            float[] rect = face.getRect();
            // Rejects faces within 20 pixels of any edge. For a 640-wide image, x=600 with width
            // 30 ends at 630, which is past 620, so the frame gets hint 1000.
            if(rect[0]<20 || rect[0]+rect[2]>imageWidth-20 || rect[1]<20 || rect[1]+rect[3]>imageHeight-20){
                //超出边界
                HintMsg hintMsg = new HintMsg(1000,"超出边界");
                optimizationData.setHintMsg(hintMsg);
                return new TraceOptimizationMsg(list, false,optimizationData);
            }
            float[] headpose = face.getHeadpose();
            // Any of the three head-pose values beyond faceLimitAngle in absolute value rejects
            // the frame with hint 1001; e.g. -32 fails the default limit of 30.
            if((Math.abs(headpose[0])> faceLimitAngle) || (Math.abs(headpose[1])> faceLimitAngle) || (Math.abs(headpose[2])> faceLimitAngle)){
                //超出角度，不做优选
                HintMsg hintMsg = new HintMsg(1001,"人脸角度差");
                optimizationData.setHintMsg(hintMsg);
                return new TraceOptimizationMsg(list, false,optimizationData);
            }

            //获取人脸质量分
            long faceQuality = RSFaceJni.rsGetFaceQualityScore(handleFaceQuality, data,imageWidth,imageHeight,imageRotate,face.getLandmarks());
            // The score is also written onto the chosen face in the returned list.
            list.get(maxIndex).setFaceQuality((int)faceQuality);

            if(faceQuality<2){
                //质量分低于2
                HintMsg hintMsg = new HintMsg(1002,"人脸质量差");
                optimizationData.setHintMsg(hintMsg);
                return new TraceOptimizationMsg(list, false,optimizationData);
            }
            // A stored score of -1 is taken as no accepted frame yet, so the first frame that
            // passes is kept. Later frames replace it only with a strictly higher score, so a tie
            // keeps the earlier frame.
            if(-1 == optimizationData.getFaceQuality() || faceQuality>optimizationData.getFaceQuality()){
                //优选
                optimizationData.setFaceQuality(faceQuality);
                optimizationData.setAnalizeCount(analizeCount);
                optimizationData.setData(data);
                optimizationData.setRect(rect);
                optimizationData.setTrackId(trackId);
                HintMsg hintMsg = new HintMsg(1003,"未达到选优帧数");
                optimizationData.setHintMsg(hintMsg);
            }
            // The window completes only if the frame that brings the count to limitSize also
            // passes every check above. If that frame is rejected, the early return skips this
            // step and the next frame starts a new record.
            if(analizeCount==limitSize){
                //达到优选帧数
                HintMsg hintMsg = new HintMsg();
                optimizationData.setHintMsg(hintMsg);
                return new TraceOptimizationMsg(list,true, optimizationData);
            }
            return new TraceOptimizationMsg(list,false, optimizationData);
        }
        // Finding no face returns null, the same as a native failure.
        return null;
    }

    /**
     * Tracks a ByteBuffer frame with no selection or quality scoring; imageType goes straight to
     * native code.
     */
    public List<YMFace> runTrackByteBuffer(ByteBuffer data, int imageWidth, int imageHeight, int imageRotate, int imageType){
        if (-1 == handle) {
            Log.e(TAG, "Uninitialized, please initialize first !");
            return null;
        }
        if (null == data) {
            Log.e(TAG, "ByteBuffer is null");
            return null;
        }
        ArrayList<YMFace> list = new ArrayList<>();
        long result = RSFaceJni.rsRunFaceTrackByteBuffer(handle, data, imageWidth, imageHeight, imageRotate, imageType, list);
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
        // Clamps to 1..5: 0 becomes 1, 7 becomes 5, and 3 stays 3.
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
        // Clamps to 10..35: 8 becomes 10 and 40 becomes 35.
        this.faceLimitAngle = faceLimitAngle<=10?10:(faceLimitAngle>=35?35:faceLimitAngle);
    }
}
