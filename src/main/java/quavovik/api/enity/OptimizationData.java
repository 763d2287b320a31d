/*
 * Holds one face-track candidate: track id, quality score, image bytes, face rectangle, optional
 * feature, analysed-frame count, hint and an index. Array handling differs by entry point. The
 * seven-argument constructor, setData and setRect store copies, while the eight-argument
 * constructor and setFeature keep the caller's arrays. Every getter returns the stored array
 * itself, so changes made through it alter this object.
 */
package quavovik.api.enity;

import java.util.Arrays;

public class OptimizationData {
    private int    trackId;
    private long   faceQuality;
    private byte[] data;
    private float[] feature;
    private float[] rect; //相对于YUV图像坐标
    private int analizeCount = 0; //已经优选人脸的帧数
    private HintMsg hintMsg;
    private int maxIndex;

    public OptimizationData() {
        // Quality starts at -1, below any non-negative score.
        faceQuality = -1;
        analizeCount = 0;
    }

    public OptimizationData(int trackId, long faceQuality, byte[] data, float[] rect, int analizeCount, HintMsg hintMsg, int maxIndex) {
        this.trackId = trackId;
        this.faceQuality = faceQuality;
        // Copying means later writes to the caller's buffers do not change the stored frame. A
        // null data or rect throws NullPointerException here.
        this.data = new byte[data.length];
        this.rect = new float[rect.length];
        System.arraycopy(data, 0, this.data, 0, data.length);
        System.arraycopy(rect, 0, this.rect, 0, rect.length);
        this.analizeCount = analizeCount;
        this.hintMsg = hintMsg;
        this.maxIndex = maxIndex;
    }

    public OptimizationData(int trackId, long faceQuality, byte[] data, float[] rect, int analizeCount, HintMsg hintMsg, int maxIndex, float[] feature) {
        this.trackId = trackId;
        this.faceQuality = faceQuality;
        // No copies are made: data, rect and feature share storage with the caller's arrays.
        this.data = data;
        this.rect = rect;
        this.analizeCount = analizeCount;
        this.hintMsg = hintMsg;
        this.maxIndex = maxIndex;
        this.feature = feature;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public long getFaceQuality() {
        return faceQuality;
    }

    public void setFaceQuality(long faceQuality) {
        this.faceQuality = faceQuality;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        // A null argument throws NullPointerException at data.length, before the field is
        // replaced.
        this.data = new byte[data.length];
        System.arraycopy(data, 0, this.data, 0, data.length);
    }

    public float[] getRect() {
        return rect;
    }

    public void setRect(float[] rect) {
        this.rect = new float[rect.length];
        System.arraycopy(rect, 0, this.rect, 0, rect.length);
    }

    public int getAnalizeCount() {
        return analizeCount;
    }

    public void setAnalizeCount(int analizeCount) {
        this.analizeCount = analizeCount;
    }

    public HintMsg getHintMsg() {
        return hintMsg;
    }

    public void setHintMsg(HintMsg hintMsg) {
        this.hintMsg = hintMsg;
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    public float[] getFeature() {
        return feature;
    }

    public void setFeature(float[] feature) {
        this.feature = feature;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every byte of data, so the output grows with the stored image
        // size.
        return "OptimizationData{" +
                "trackId=" + trackId +
                ", faceQuality=" + faceQuality +
                ", data=" + Arrays.toString(data) +
                ", rect=" + Arrays.toString(rect) +
                ", analizeCount=" + analizeCount +
                ", hintMsg=" + hintMsg +
                ", maxIndex=" + maxIndex +
                ", feature=" + Arrays.toString(feature) +
                '}';
    }
}
