package com.valmeza.esfaceid.bean;

/**
 * 图片质量信息，由 JniFaceCut.getImageQuality 创建。brightness is the mean luminance (0-255);
 * blur is higher for a flat or smeared image than for a sharp one.
 */
public class ImgQualityInfo {
    private float brightness;
    private float blur;

    public ImgQualityInfo(float brightness, float blur) {
        this.brightness = brightness;
        this.blur = blur;
    }

    public float getBrightness() {
        return brightness;
    }

    public float getBlur() {
        return blur;
    }
}
