/*
 * Holds a face-comparison result for return to the script side. One constructor stores an
 * EsFaceIDResult as JSON and the other stores a map of integer results. Whichever of the two
 * fields the chosen constructor does not set stays null.
 */
package com.valmeza.esfaceid.uniapp;

import com.alibaba.fastjson.JSONObject;
import com.valmeza.esfaceid.bean.EsFaceIDResult;
import com.valmeza.esfaceid.utils.MyLog;

import java.util.LinkedHashMap;

/**
 * 人脸比对结果封装类
 */
class EFVerifyResult {

  private String action;
  private JSONObject esFaceIDResult;
  private JSONObject verifyResult;

  public EFVerifyResult(String action, EsFaceIDResult esFaceIDResult) {
    this.action = action;
    this.esFaceIDResult = esFaceIDResult.toJsonObject();
  }

  /**
   * The map is turned into a JSON string and parsed back to get a JSONObject. A LinkedHashMap
   * keeps its insertion order in that string.
   */
  public EFVerifyResult(String action, LinkedHashMap<String, Integer> result) {
    this.action = action;
    String verifyResult = JSONObject.toJSONString(result);
    MyLog.debug("收到结果参数 : " + verifyResult);
    this.verifyResult = JSONObject.parseObject(verifyResult);
  }

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public JSONObject getEsFaceIDResult() {
    return esFaceIDResult;
  }

  public void setEsFaceIDResult(JSONObject esFaceIDResult) {
    this.esFaceIDResult = esFaceIDResult;
  }

  public JSONObject getVerifyResult() {
    return verifyResult;
  }

  public void setVerifyResult(JSONObject verifyResult) {
    this.verifyResult = verifyResult;
  }
}
