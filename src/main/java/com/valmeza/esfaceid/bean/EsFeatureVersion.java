/*
 * Holds a feature's provider name and its integer version number, with a getter and setter for
 * each.
 */
package com.valmeza.esfaceid.bean;

/**
 * 特征版本信息（provider 与 featVer）
 */
public class EsFeatureVersion {
    private String provider;
    private int featVer;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public int getFeatVer() {
        return featVer;
    }

    public void setFeatVer(int featVer) {
        this.featVer = featVer;
    }
}
