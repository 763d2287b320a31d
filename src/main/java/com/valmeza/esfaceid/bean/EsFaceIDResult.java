package com.valmeza.esfaceid.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 接口返回结果。extData carries raw bytes (the licence file) and never reaches the page script.
 */
public class EsFaceIDResult {
    private int errorCode;
    private String errMsg;
    private String data;
    private byte[] extData;
    /**
     * True when no certificate was cached at all.
     */
    private boolean noCertificate;

    public EsFaceIDResult(int errorCode, String errMsg) {
        this.errorCode = errorCode;
        this.errMsg = errMsg;
    }

    public EsFaceIDResult(int errorCode, String errMsg, boolean noCertificate) {
        this(errorCode, errMsg);
        this.noCertificate = noCertificate;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public byte[] getExtData() {
        return extData;
    }

    public void setExtData(byte[] extData) {
        this.extData = extData;
    }

    /**
     * What a page's script reads: errorCode, errMsg and data.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("errorCode", errorCode);
        jsonObject.put("errMsg", errMsg);
        jsonObject.put("data", data);
        return jsonObject;
    }
}
