/*
 * Describes one supported algorithm by provider and version, and where its model files lie on
 * disk. getAlgName joins the two parts into the name used for lookups, and compare matches two
 * versions. getAlgorithmVersionByName walks the manager's support list for a name and checks every
 * listed model file under the model path before returning the match.
 */
package com.valmeza.esfaceid.bean;

import android.content.Context;

import com.valmeza.esfaceid.EsFaceIDManager;

import exceptions.AlgorithmUnsupportedException;
import exceptions.InvalidArgumentException;

import util.StringUtils;

import java.io.File;

/**
 * 算法版本：提供方、版本号，以及模型文件所在目录和文件列表
 */
public class AlgorithmVersion {
    private String provider;
    private String version;
    private String algModelPath;
    private String[] algModelFileList;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAlgModelPath() {
        return algModelPath;
    }

    public void setAlgModelPath(String algModelPath) {
        this.algModelPath = algModelPath;
    }

    public String[] getAlgModelFileList() {
        return algModelFileList;
    }

    public void setAlgModelFileList(String[] algModelFileList) {
        this.algModelFileList = algModelFileList;
    }

    /**
     * Provider and version joined, e.g. "HAIXIN_V94612810".
     */
    public String getAlgName() {
        return provider + "_" + version;
    }

    /**
     * Same provider, ignoring case, and the same version.
     */
    public boolean compare(AlgorithmVersion other) {
        // A null provider or version on this side gives false, so unset versions never match;
        // "haixin"/"V94612810" matches "HAIXIN"/"V94612810", but "V1" does not.
        return other != null && provider != null && provider.equalsIgnoreCase(other.getProvider())
                && version != null && version.equals(other.getVersion());
    }

    /**
     * 按名称查找支持的算法版本
     *
     * @return the version, or null while any file of its model is missing under its model path
     * @throws InvalidArgumentException context 为空或名称为空
     * @throws AlgorithmUnsupportedException 支持列表中没有该名称
     */
    public static AlgorithmVersion getAlgorithmVersionByName(Context context, String algName) throws AlgorithmUnsupportedException, InvalidArgumentException {
        if (context == null || StringUtils.isEmpty(algName)) {
            throw new InvalidArgumentException("context == null || algName 为空");
        }
        for (AlgorithmVersion algorithmVersion : EsFaceIDManager.getSupportAlgVersions(context)) {
            // Names are matched exactly here, so case matters even though compare ignores it for
            // the provider.
            if (algorithmVersion.getAlgName().equals(algName)) {
                String[] fileList = algorithmVersion.getAlgModelFileList();
                // A version with no file list needs no model and is returned as soon as its name
                // matches.
                if (fileList != null) {
                    for (String fileName : fileList) {
                        // One absent file gives null rather than the exception: the name is known,
                        // but its model is not unpacked yet.
                        if (!new File(algorithmVersion.getAlgModelPath(), fileName).isFile()) {
                            return null;
                        }
                    }
                }
                return algorithmVersion;
            }
        }
        throw new AlgorithmUnsupportedException("不支持算法：" + algName);
    }
}
