/*
 * Holds raw image bytes with their format, width and height, and lets them cross Android component
 * or process boundaries as a Parcelable. writeToParcel writes the buffer and then the three ints,
 * and the Parcel constructor reads them back in that same order, so both must change together.
 * CREATOR is the factory Android calls to rebuild instances. The getters and setters store values
 * without checking them.
 */
package com.dravelin.ivfacesdk.easy;

import android.os.Parcel;
import android.os.Parcelable;

public class HsfeImage implements Parcelable {
    private byte[] imageBuf;
    private int format;
    private int width;
    private int height;

    /**
     * 人脸图像数据的构造函数
     *
     * @param imageBuf 图像数据
     * @param format   图像格式
     * @param width    图像宽度
     * @param height   图像高度
     */

    public HsfeImage(byte[] imageBuf, int format, int width, int height) {
        this.imageBuf = imageBuf;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    /**
     * 获取图像格式
     */
    public int getFormat() {
        return format;
    }

    /**
     * 获取图像高度
     */
    public int getHeight() {
        return height;
    }

    /**
     * 获取图像数据
     */
    public byte[] getImageBuf() {
        return imageBuf;
    }

    /**
     * 获取图像宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 设置图像格式
     */
    public void setFormat(int format) {
        this.format = format;
    }

    /**
     * 设置图像高度
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 设置图像数据
     */

    public void setImageBuf(byte[] imageBuf) {
        this.imageBuf = imageBuf;
    }

    /**
     * 设置图像宽度
     */
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        // Returns 0 to declare that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null buffer is recorded by writeByteArray and comes back as null from createByteArray
        // on the read side.
        parcel.writeByteArray(this.imageBuf);
        parcel.writeInt(this.format);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
    }

    protected HsfeImage(Parcel in) {
        this.imageBuf = in.createByteArray();
        this.format = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<HsfeImage> CREATOR = new Creator<HsfeImage>() {
        @Override
        public HsfeImage createFromParcel(Parcel parcel) {
            return new HsfeImage(parcel);
        }

        @Override
        public HsfeImage[] newArray(int i) {
            return new HsfeImage[i];
        }
    };
}
