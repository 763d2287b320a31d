package com.valmeza.esfaceid.bean;

/**
 * 引擎初始化配置，fastjson 从页面脚本传入的对象填充
 */
public class EsFaceIDConfig {
    /**
     * HAIXIN is the only provider that builds an engine, so it is the default.
     */
    private String provider = "HAIXIN";

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
