/*
 * Exposes the face engine to Weex script calls. Each method takes strings from the script, turns
 * them into bitmaps or feature bytes, calls the EsFaceIDManager returned by getInstance for the
 * instance context, and hands back an EsFaceIDResult as JSON; getSDKVersion instead returns a
 * plain string. Images arrive as Base64, optionally behind a data URL header that
 * normalImageString removes, or as a content URL. Features travel as Base64 text, and comparison
 * scores come back as text in the result's data. Empty input, undecodable data and caught
 * exceptions come back as error codes in the result rather than as thrown errors.
 */
package com.valmeza.esfaceid.uniapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.valmeza.esfaceid.EsFaceIDManager;
import com.valmeza.esfaceid.bean.EsFaceIDConfig;
import com.valmeza.esfaceid.bean.EsFaceIDResult;
import com.valmeza.esfaceid.constants.EsFaceIDErrorCode;
import com.valmeza.esfaceid.utils.MyLog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import util.StringUtils;

import java.io.IOException;
import java.util.regex.Pattern;

public class ESFaceIDModule extends WXModule {

  private static final String TAG = "ESFaceIDModule";

  private static final Pattern IMAGE_BASE64PATTERN = Pattern.compile("^data:image/w+;base64,");

  /**
   * Strips a data URL header so only Base64 remains, e.g. "data:image/png;base64,iVBOR" becomes
   * "iVBOR". Null, empty, strings not starting with data:image, and ones lacking "base64," come
   * back unchanged.
   */
  private String normalImageString(String image) {
    if (!StringUtils.isEmpty(image)) {
      if (image.startsWith("data:image")) {
        int flagIndex = image.indexOf("base64,");
        if (flagIndex != -1) {
          image = image.substring(flagIndex + "base64,".length());
        }
      }
    }
    return image;
  }

  /**
   * uiThread = false runs the call on the script thread rather than the UI thread, which lets it
   * return its value directly. A null config is replaced by a default EsFaceIDConfig before the
   * engine is set up, and an exception from getInstance is reported as EF_EXCEPTION with its
   * message.
   */
  @JSMethod(uiThread = false)
  public JSONObject engineInit(String licenseKey, EsFaceIDConfig config) {
    MyLog.debug("人脸引擎初始化");
    if (config == null) {
      config = new EsFaceIDConfig();
    }
    EsFaceIDManager esFaceIDManager;
    try {
      esFaceIDManager = EsFaceIDManager.getInstance(this.mWXSDKInstance.getContext());
    } catch (Exception e) {
      e.printStackTrace();
      EsFaceIDResult esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_EXCEPTION, e.getMessage());
      return esFaceIDResult.toJsonObject();
    }
    EsFaceIDResult esFaceIDResult = esFaceIDManager.engineInit(this.mWXSDKInstance.getContext(), licenseKey, config);
    MyLog.error(esFaceIDResult.getErrMsg() + esFaceIDResult.getErrorCode());
    return esFaceIDResult.toJsonObject();
  }

  /**
   * Reports success unless getInstance throws. In that case esDestroy is not reached and
   * EF_EXCEPTION with the exception message is returned.
   */
  @JSMethod(uiThread = false)
  public JSONObject engineDestroy() {
    EsFaceIDResult esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_SUCCESS, "注销引擎成功");
    EsFaceIDManager esFaceIDManager;
    try {
      esFaceIDManager = EsFaceIDManager.getInstance(this.mWXSDKInstance.getContext());
    } catch (Exception e) {
      esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_EXCEPTION, e.getMessage());
      return esFaceIDResult.toJsonObject();
    }
    esFaceIDManager.esDestroy();
    return esFaceIDResult.toJsonObject();
  }

  @JSMethod(uiThread = false)
  public String getSDKVersion() {
    return EsFaceIDManager.getSDKVersion();
  }

  /**
   * Empty input gives EF_INVALID_PARAM without touching the engine. Any exception while getting
   * the manager, decoding Base64 or extracting is also reported as EF_INVALID_PARAM, carrying the
   * exception's message.
   */
  @JSMethod(uiThread = false)
  public JSONObject getFaceFeature(String image) {
    EsFaceIDResult esFaceIDResult;
    if (StringUtils.isEmpty(image)) {
      esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_INVALID_PARAM, "image不能为空");
    } else {
      try {
        EsFaceIDManager esFaceIDManager = EsFaceIDManager.getInstance(this.mWXSDKInstance.getContext());
        image = normalImageString(image);
        byte[] decodeImage = Base64.decode(image, Base64.DEFAULT);
        // decodeByteArray yields null rather than an exception for bytes that are not an image, so
        // that case reaches getFaceFeature.
        esFaceIDResult = esFaceIDManager.getFaceFeature(BitmapFactory.decodeByteArray(decodeImage, 0, decodeImage.length));
      } catch (Exception e) {
        esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_INVALID_PARAM, e.getMessage());
      }
    }
    return esFaceIDResult.toJsonObject();
  }

  /**
   * Loads the bitmap through MediaStore from a content URL. Parse and I/O failures return
   * EF_PARAME_ERROR, a different code from the Base64 path's EF_INVALID_PARAM.
   */
  @JSMethod(uiThread = false)
  public JSONObject getFaceFeatureWithFileUrl(String fileUrl) {
    Context context = this.mWXSDKInstance.getContext();
    Uri imageUri;
    try {
      imageUri = Uri.parse(fileUrl);
    } catch (Exception e) {
      e.printStackTrace();
      EsFaceIDResult esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_PARAME_ERROR, e.getMessage());
      return esFaceIDResult.toJsonObject();
    }
    Bitmap bitmap;
    try {
      bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
    } catch (IOException e) {
      e.printStackTrace();
      EsFaceIDResult esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_PARAME_ERROR, e.getMessage());
      return esFaceIDResult.toJsonObject();
    }
    EsFaceIDManager esFaceIDManager = EsFaceIDManager.getInstance(context);
    EsFaceIDResult esFaceIDResult = esFaceIDManager.getFaceFeature(bitmap);
    return esFaceIDResult.toJsonObject();
  }

  @JSMethod(uiThread = false)
  public JSONObject faceCompareWithFeature(String feature1, String feature2) {
    EsFaceIDResult esFaceIDResult;
    // Only null is rejected here. An empty string goes on to decoding and the score call, and any
    // exception there maps to EF_EXCEPTION.
    if (feature1 == null || feature2 == null) {
      esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_INVALID_PARAM, "特征不能为空");
    } else {
      try {
        EsFaceIDManager esFaceIDManager = EsFaceIDManager.getInstance(this.mWXSDKInstance.getContext());
        // Features are decoded with NO_WRAP, the same flag faceCompareWithImage uses on the
        // feature text getFaceFeature returns. The integer score is then stored as text, e.g. 87
        // becomes "87".
        int score = esFaceIDManager.verifyFaceFeature(Base64.decode(feature1, Base64.NO_WRAP), Base64.decode(feature2, Base64.NO_WRAP));
        esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_SUCCESS, "比对成功");
        esFaceIDResult.setData(String.valueOf(score));
      } catch (Exception e) {
        esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_EXCEPTION, "特征比对失败");
      }
    }
    return esFaceIDResult.toJsonObject();
  }

  @JSMethod(uiThread = false)
  public JSONObject faceCompareWithImage(String image1, String image2) {
    EsFaceIDResult esFaceIDResult;
    if (StringUtils.isEmpty(image1) || StringUtils.isEmpty(image2)) {
      esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_INVALID_PARAM, "image不能为空");
    } else {
      EsFaceIDManager esFaceIDManager;
      Bitmap bitmap1, bitmap2;
      // Both images are decoded before any feature extraction. A bad second image therefore fails
      // fast with EF_INVALID_PARAM without the engine running on the first.
      try {
        esFaceIDManager = EsFaceIDManager.getInstance(this.mWXSDKInstance.getContext());
        image1 = normalImageString(image1);
        byte[] decodeImage1 = Base64.decode(image1, Base64.DEFAULT);
        bitmap1 = BitmapFactory.decodeByteArray(decodeImage1, 0, decodeImage1.length);
        image2 = normalImageString(image2);
        byte[] decodeImage2 = Base64.decode(image2, Base64.DEFAULT);
        bitmap2 = BitmapFactory.decodeByteArray(decodeImage2, 0, decodeImage2.length);
      } catch (Exception e) {
        esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_INVALID_PARAM, "照片解析失败");
        return esFaceIDResult.toJsonObject();
      }
      EsFaceIDResult esFaceIDResult1 = esFaceIDManager.getFaceFeature(bitmap1);
      EsFaceIDResult esFaceIDResult2 = esFaceIDManager.getFaceFeature(bitmap2);
      if (esFaceIDResult1.getErrorCode() == EsFaceIDErrorCode.EF_SUCCESS && esFaceIDResult2.getErrorCode() == EsFaceIDErrorCode.EF_SUCCESS) {
        int score = esFaceIDManager.verifyFaceFeature(Base64.decode(esFaceIDResult1.getData(), Base64.NO_WRAP), Base64.decode(esFaceIDResult2.getData(), Base64.NO_WRAP));
        esFaceIDResult = new EsFaceIDResult(EsFaceIDErrorCode.EF_SUCCESS, "比对成功");
        esFaceIDResult.setData(String.valueOf(score));
      } else {
        // When extraction fails, image1's failure wins: if both fail, result1 is returned, and if
        // only image2 fails, result2 is returned.
        esFaceIDResult = esFaceIDResult1.getErrorCode() == EsFaceIDErrorCode.EF_SUCCESS ? esFaceIDResult2 : esFaceIDResult1;
      }
    }
    return esFaceIDResult.toJsonObject();
  }
}
