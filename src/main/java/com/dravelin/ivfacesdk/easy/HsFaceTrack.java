package com.dravelin.ivfacesdk.easy;

import android.graphics.PointF;
import android.graphics.RectF;

import java.io.Serializable;

/**
 * Fields start as null. hsfeExtractFaceFeature(Bitmap, HsFaceTrack) reads all five points, so each
 * must be set first.
 */
public class HsFaceTrack implements Serializable {
    public RectF faceRect;         //第一个人脸框坐标
    public PointF leftEye;   //左眼坐标，相对于输入人脸图像的像素坐标
    public PointF rightEye;  //右眼坐标，相对于输入人脸图像的像素坐标
    public PointF noseTip;   //鼻尖坐标，相对于输入人脸图像的像素坐标

    public PointF leftMouth; //左嘴角坐标，相对于输入人脸图像的像素坐标
    public PointF rightMouth;//右嘴角坐标，相对于输入人脸图像的像素坐标
    public float confidence;        //置信度
    public int faceNum;        //探测到的人脸数
}
