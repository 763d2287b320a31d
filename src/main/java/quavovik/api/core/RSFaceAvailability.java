/*
 * Decides, for each tracked face, whether a frame is good enough to recognize, keeping state
 * across calls in a map keyed by track id. faceAvailabilityCheck filters faces by head pose,
 * distance from the image border and, optionally, pupil distance. It then scores the remaining
 * faces with the native quality model and keeps a copy of the best-scoring frame per track. It
 * sets isRecognition once a score reaches the threshold or enough low-score frames have been seen.
 * The quality handle comes from init, and setter changes apply from the next check.
 */
package quavovik.api.core;

import android.util.Log;

import java.util.HashMap;
import java.util.List;

import quavovik.api.base.RSInstanceTransaction;
import quavovik.api.enity.FaceAvailabilityInfo;
import quavovik.api.enity.YMFace;
import quavovik.jni.RSFaceJni;

public class RSFaceAvailability extends RSInstanceTransaction {
    private static final String TAG = RSFaceAvailability.class.getSimpleName();
    private int borderLimit = 0;        //边界限制,默认为0
    /**
     * Number of low-quality frames after which a track may be recognized anyway; setFrameInterval
     * clamps it to 1–5.
     */
    private int frameInterval = 3;      //抽帧限制,默认为3
    /**
     * Only read back by getFaceAngleLimit; the check itself compares against the three per-axis
     * limits.
     */
    private int faceAngleLimit = 30;    //人脸角度限制,默认为30
    private int yawLimit = 30;
    private int rollLimit = 30;
    private int pitchLimit = 30;
    /**
     * Scores below this count as low quality; scores at or above it mark the track ready at once.
     */
    private int qualityThreshold = 6;    //质量阈值,默认为6分
    private int pupilDistanceThreshold = 50;
    private long handleFaceQuality = -1;
    private boolean logEnable = false;
    /**
     * Per-track state that persists between calls; this same map is what callers receive. It is
     * cleared wholesale once it holds more than 50 entries.
     */
    private HashMap<Integer, FaceAvailabilityInfo> qualityMap = new HashMap<>();

    public RSFaceAvailability(RSLicense license) {
        licHandler = license.handle;
    }

    @Override
    public void init() {
        this.handleFaceQuality = RSFaceJni.rsInitFaceQuality(licHandler);
    }

    @Override
    public void unInit() {
        if (-1 != handleFaceQuality) {
            RSFaceJni.rsUnInitFaceQuality(handleFaceQuality);
        }
    }

    /**
     * 人脸可用性检测
     *
     * @param image      byte[] 图片数据
     * @param irImage    byte[] 红外图片，包含红外图片的数据可用于红外活体
     * @param width      图片宽
     * @param height     图片高
     * @param angle      图片角度
     * @param isPupil    是否检测瞳距
     * @param faceInfo   List<YMFace> 人脸信息
     * @return HashMap 以trackId为键的人脸可用性结果
     */
    public HashMap<Integer, FaceAvailabilityInfo> faceAvailabilityCheck(byte[] image, byte[] irImage, int width, int height, int angle, boolean isPupil, List<YMFace> faceInfo) {
        if (faceInfo == null || faceInfo.size() == 0) {
            return null;
        }
        if (image == null) {
            return null;
        }
        // Clearing happens before this frame's faces are processed, so every track starts over,
        // losing its best frame and low-quality count.
        if (qualityMap.size() > 50) {
            qualityMap.clear();
        }
        for (int i = 0; i < faceInfo.size(); i++) {
            YMFace ymFaceInfo = faceInfo.get(i);
            int trackId = ymFaceInfo.getTrackId();
            FaceAvailabilityInfo faceAvailabilityInfo;
            if (qualityMap.containsKey(trackId)) {
                faceAvailabilityInfo = qualityMap.get(trackId);
            } else {
                faceAvailabilityInfo = new FaceAvailabilityInfo();
                faceAvailabilityInfo.trackId = trackId;
                qualityMap.put(trackId, faceAvailabilityInfo);
            }
            float[] pose = ymFaceInfo.getHeadpose();// 角度
            // Pose values are read as roll, pitch and yaw in that order. A face over any limit
            // gets a message and is skipped before scoring, so its counters stay unchanged.
            if (Math.abs(pose[0]) > rollLimit
                    || Math.abs(pose[1]) > pitchLimit
                    || Math.abs(pose[2]) > yawLimit) {
                faceAvailabilityInfo.info = "角度不佳";
                if (logEnable) {
                    Log.e(TAG, "faceAvailabilityCheck: " + faceAvailabilityInfo.info);
                }
                continue;
            }
            if (borderLimit > 0) {
                //限制检测边线
                float[] faceRect = ymFaceInfo.getRect();
                // The rect is read as x, y, width, height; at 90 or 270 degrees width and height
                // swap roles. Example: width 640, height 480, angle 90 and borderLimit 20 give
                // rightPadding 460 and bottomPadding 620. A rect with x 450 and width 20 ends at
                // 470 > 460, so it counts as near the edge.
                int rightPadding = angle == 90 || angle == 270 ? height - borderLimit : width - borderLimit;
                int bottomPadding = angle == 90 || angle == 270 ? width - borderLimit : height - borderLimit;
                if (faceRect[0] < borderLimit
                        || (faceRect[0] + faceRect[2]) > rightPadding
                        || faceRect[1] < borderLimit
                        || (faceRect[1] + faceRect[3]) > bottomPadding) {
                    faceAvailabilityInfo.info = "人脸位于边缘";
                    if (logEnable) {
                        Log.e(TAG, "faceAvailabilityCheck: " + faceAvailabilityInfo.info);
                    }
                    continue;
                }
            }
            if (isPupil) {
                float pupilDIs = getPupilDistance(ymFaceInfo);
                if (pupilDIs < pupilDistanceThreshold) {
                    faceAvailabilityInfo.info = "瞳距小于" + pupilDistanceThreshold + "px";
                    if (logEnable) {
                        Log.e(TAG, "faceAvailabilityCheck: " + faceAvailabilityInfo.info);
                    }
                    continue;
                }
            }
            //质量分检测
            String logText = "tid" + "-";
            float[] landmarks = ymFaceInfo.getLandmarks();
            // The score is truncated to int and also stored on the YMFace, so the caller's face
            // list carries it.
            int quality = (int) RSFaceJni.rsGetFaceQualityScore(handleFaceQuality, image, width, height, angle, landmarks);
            ymFaceInfo.setFaceQuality(quality);
            logText += trackId + "   " + "quality" + "-" + quality;
            // Keeps the best frame per track by copying the full image, the infrared image when
            // one is given, and the rect, so later reuse of the caller's buffers does not change
            // them.
            if (quality > faceAvailabilityInfo.faceQuality) {
                faceAvailabilityInfo.faceQuality = quality;
                faceAvailabilityInfo.bytes = new byte[image.length];
                System.arraycopy(image, 0, faceAvailabilityInfo.bytes, 0, image.length);
                if (irImage != null) {
                    faceAvailabilityInfo.irBytes = new byte[irImage.length];
                    System.arraycopy(irImage, 0, faceAvailabilityInfo.irBytes, 0, irImage.length);
                }

                float[] rect = ymFaceInfo.getRect();
                faceAvailabilityInfo.rect = new float[]{rect[0], rect[1], rect[2], rect[3]};
                logText += "  " + "update best quality";
            }
            // Example with threshold 6 and frameInterval 3: scores 4, 5, 3 raise lowQualityTimes
            // to 1, 2, 3, and the third frame sets isRecognition. A single score of 7 sets it
            // immediately. Nothing in this method resets it to false.
            if (quality < qualityThreshold) {
                //质量分小于阈值，累计次数达到帧间隔后开始识别
                faceAvailabilityInfo.lowQualityTimes++;
                if (faceAvailabilityInfo.lowQualityTimes >= frameInterval
                        && !faceAvailabilityInfo.isRecognition) {
                    faceAvailabilityInfo.isRecognition = true;
                }
            } else {
                //质量分不小于阈值
                faceAvailabilityInfo.isRecognition = true;
            }
            logText += "  " + faceAvailabilityInfo.isRecognition;
            if (logEnable) {
                Log.e(TAG, logText);
            }
        }
        return qualityMap;
    }

    /**
     * 获取人脸可用性抽帧检测间隔
     *
     * @return int 返回帧间隔
     */
    public int getFrameInterval() {
        return frameInterval;
    }

    /**
     * 设置人脸可用性检测帧间隔，帧间隔范围为1~5
     *
     * @param frameInterval int 帧间隔
     */
    public void setFrameInterval(int frameInterval) {
        // Clamps to 1–5: 0 becomes 1, 7 becomes 5, 3 stays 3.
        this.frameInterval = frameInterval <= 1 ? 1 : frameInterval > 5 ? 5 : frameInterval;
    }

    /**
     * 获取人脸角度限制
     *
     * @return int 返回角度
     */
    public int getFaceAngleLimit() {
        return faceAngleLimit;
    }

    /**
     * 设置人脸角度限制，角度范围在10~35，默认为30
     *
     * @param faceAngleLimit int 人脸角度
     */
    public void setFaceAngleLimit(int faceAngleLimit) {
        // Clamps to 10–35 (5 becomes 10, 40 becomes 35) and applies the result to all three axes.
        faceAngleLimit = faceAngleLimit <= 10 ? 10 : faceAngleLimit;
        faceAngleLimit = faceAngleLimit >= 35 ? 35 : faceAngleLimit;
        this.faceAngleLimit = faceAngleLimit;
        this.rollLimit = this.faceAngleLimit;
        this.pitchLimit = this.faceAngleLimit;
        this.yawLimit = this.faceAngleLimit;
    }

    /**
     * Sets the per-axis limits directly, without clamping and without changing faceAngleLimit.
     */
    public void setFaceAngleLimit(int mYaw, int mPitch, int mRoll) {
        this.yawLimit = mYaw;
        this.pitchLimit = mPitch;
        this.rollLimit = mRoll;
    }

    /**
     * 获取边界限制，当人脸靠近边界时不检测该人脸
     *
     * @return int 返回边界限制
     */
    public int getBorderLimit() {
        return borderLimit;
    }

    /**
     * 人脸可用性检测设置边界限制，输入像素
     *
     * @param borderLimit int 边界限制（px）
     */
    public void setBorderLimit(int borderLimit) {
        // A value of zero or less turns the border check off.
        this.borderLimit = borderLimit;
    }

    /**
     * 获取质量分阈值，默认为6分
     *
     * @return int 返回阈值得分
     */
    public int getQualityThreshold() {
        return qualityThreshold;
    }

    /**
     * 设置质量分阈值，低于阈值认为该人脸不可直接识别
     *
     * @param qualityThreshold int 质量分阈值
     */
    public void setQualityThreshold(int qualityThreshold) {
        this.qualityThreshold = qualityThreshold;
    }

    /**
     * 设置人脸可用性日志是否打印
     *
     * @param is 打印开关
     */
    public void setLogEnable(boolean is) {
        logEnable = is;
    }

    /**
     * 计算瞳距，单位为px
     *
     * @param ymFaceInfo 人脸信息
     * @return float 瞳距
     */
    public float getPupilDistance(YMFace ymFaceInfo) {
        if (ymFaceInfo == null) {
            Log.e(TAG, "getPupilDistance() : face == null");
            return 0;
        }
        float[] landmarks = ymFaceInfo.getLandmarks();
        // Euclidean distance between the landmark points at indices (14, 15) and (20, 21), read as
        // x, y pairs and truncated to whole pixels. For example, points (100, 120) and (160, 200)
        // give 100.
        return (int) Math.sqrt(Math.pow(landmarks[21] - landmarks[15], 2) + Math.pow(landmarks[20] - landmarks[14], 2));
    }
}
