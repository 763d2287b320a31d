/*
 * Builds the body of a model request to the face service from the app's package name and an
 * AlgorithmVersion's provider, version and joined name. The constructor copies all four values
 * once, so later changes to the AlgorithmVersion do not reach the request.
 */
package com.valmeza.esfaceid.bean;

import android.content.Context;

import com.valmeza.esfaceid.utils.AppInfoUtil;

/**
 * 向人脸服务后台申请算法模型的请求，fastjson 按 getter 序列化
 */
public class AlgModelGetTokenRequest {
    private String packageName;
    private String provider;
    private String version;
    private String algName;

    public AlgModelGetTokenRequest(Context context, AlgorithmVersion algorithmVersion) {
        this.packageName = AppInfoUtil.getPackageName(context);
        this.provider = algorithmVersion.getProvider();
        this.version = algorithmVersion.getVersion();
        this.algName = algorithmVersion.getAlgName();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProvider() {
        return provider;
    }

    public String getVersion() {
        return version;
    }

    public String getAlgName() {
        return algName;
    }
}
