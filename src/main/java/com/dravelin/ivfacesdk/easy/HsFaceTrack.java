package com.dravelin.ivfacesdk.easy;

import android.graphics.PointF;
import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Fields start as null. hsfeExtractFaceFeature(Bitmap, HsFaceTrack) reads all five points, so each
 * must be set first. The box and points are not Serializable themselves, so they are written as
 * float arrays.
 */
public class HsFaceTrack implements Serializable {
    public transient RectF faceRect;         //第一个人脸框坐标
    public transient PointF leftEye;   //左眼坐标，相对于输入人脸图像的像素坐标
    public transient PointF rightEye;  //右眼坐标，相对于输入人脸图像的像素坐标
    public transient PointF noseTip;   //鼻尖坐标，相对于输入人脸图像的像素坐标

    public transient PointF leftMouth; //左嘴角坐标，相对于输入人脸图像的像素坐标
    public transient PointF rightMouth;//右嘴角坐标，相对于输入人脸图像的像素坐标
    public float confidence;        //置信度
    public int faceNum;        //探测到的人脸数

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(faceRect == null ? null : new float[]{faceRect.left, faceRect.top, faceRect.right, faceRect.bottom});
        for (PointF point : new PointF[]{leftEye, rightEye, noseTip, leftMouth, rightMouth}) {
            out.writeObject(point == null ? null : new float[]{point.x, point.y});
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        float[] rect = (float[]) in.readObject();
        faceRect = rect == null ? null : new RectF(rect[0], rect[1], rect[2], rect[3]);
        leftEye = readPoint(in);
        rightEye = readPoint(in);
        noseTip = readPoint(in);
        leftMouth = readPoint(in);
        rightMouth = readPoint(in);
    }

    private static PointF readPoint(ObjectInputStream in) throws IOException, ClassNotFoundException {
        float[] point = (float[]) in.readObject();
        return point == null ? null : new PointF(point[0], point[1]);
    }
}
