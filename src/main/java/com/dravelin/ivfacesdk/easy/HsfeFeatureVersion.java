/*
 * Plain holder for a feature's version number, name and magic string.
 * HsfeFaceEngine.getFeatVersion fills it, callers read it through the getters, and no field is
 * validated.
 */
package com.dravelin.ivfacesdk.easy;

public class HsfeFeatureVersion {
    /**
     * Stays 0 until set; getFeatVersion stores here the little-endian short read from the feature
     * header.
     */
    private int feat_ver_num = 0;                // 特征版本号
    private String feat_ver_name;               // 特征版本名称
    private String feat_ver_magic;              // 特征版本魔数

    /**
     * 获取特征版本魔数
     */
    public String getFeat_ver_magic() {
        return feat_ver_magic;
    }

    /**
     * 获取特征版本名称
     */
    public String getFeat_ver_name() {
        return feat_ver_name;
    }

    /**
     * 获取特征版本号
     */
    public int getFeat_ver_num() {
        return feat_ver_num;
    }

    /**
     * 设置特征版本魔数
     */
    public void setFeat_ver_magic(String feat_ver_magic) {
        this.feat_ver_magic = feat_ver_magic;
    }

    /**
     * 设置特征版本名称
     */
    public void setFeat_ver_name(String feat_ver_name) {
        this.feat_ver_name = feat_ver_name;
    }

    /**
     * 设置特征版本号
     */
    public void setFeat_ver_num(int feat_ver_num) {
        this.feat_ver_num = feat_ver_num;
    }
}
