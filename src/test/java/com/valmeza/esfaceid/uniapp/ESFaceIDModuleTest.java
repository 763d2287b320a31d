/*
 * Robolectric tests that call ESFaceIDModule's page-facing methods directly, with a WXSDKInstance
 * built on the test application and the manager singleton reset before each test. Each test reads
 * errorCode or errMsg from the returned JSON. They cover engine init with and without an unpacked
 * model, engine destroy and the SDK version, feature extraction from base64 and file URLs, and
 * comparison by feature or by image.
 */
package com.valmeza.esfaceid.uniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.valmeza.esfaceid.EsFaceIDManager;
import com.valmeza.esfaceid.TestData;
import com.valmeza.esfaceid.bean.AlgorithmVersion;
import com.valmeza.esfaceid.bean.EsFaceIDConfig;
import com.valmeza.esfaceid.constants.EsFaceIDErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The module's JS methods, called as a page's script calls them through Weex.
 */
@RunWith(RobolectricTestRunner.class)
public class ESFaceIDModuleTest {

    private Application context;
    private ESFaceIDModule module;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The manager is a static singleton the module reaches, so it is reset to keep one test's
        // engine and logs out of the next.
        EsFaceIDManager.instance = null;
        module = new ESFaceIDModule();
        module.mWXSDKInstance = new WXSDKInstance(context);
    }

    private static int code(JSONObject answer) {
        return answer.getIntValue("errorCode");
    }

    @Test
    public void engineInit() throws Exception {
        EsFaceIDConfig config = JSON.parseObject("{\"provider\":\"HAIXIN\"}", EsFaceIDConfig.class);
        // Before the model is unpacked, init stops with EF_ALG_MODEL_NOT_INIT, even for a
        // certificate that would be refused.
        assertEquals(EsFaceIDErrorCode.EF_ALG_MODEL_NOT_INIT, code(module.engineInit("Y2VydGlmaWNhdGU=", config)));
        // A null config is HAIXIN's: an RS config would skip the model check.
        assertEquals(EsFaceIDErrorCode.EF_ALG_MODEL_NOT_INIT, code(module.engineInit("Y2VydGlmaWNhdGU=", null)));

        AlgorithmVersion haixin = EsFaceIDManager.getSupportAlgVersions(context).get(0);
        EsFaceIDManager.initAlgModel(context, haixin, TestData.modelZip(haixin.getAlgModelFileList()));
        // Once all model files exist, the same call passes the model check and fails on the
        // certificate instead, showing the model is checked before the certificate.
        assertEquals(EsFaceIDErrorCode.EF_AUTHENTICATION_ERROR, code(module.engineInit("Y2VydGlmaWNhdGU=", config)));
        assertEquals("certificate 为空", module.engineInit(null, config).getString("errMsg"));
    }

    @Test
    public void engineDestroyAndSdkVersion() {
        assertEquals(EsFaceIDErrorCode.EF_SUCCESS, code(module.engineDestroy()));
        assertEquals("1.8.3", module.getSDKVersion());
    }

    @Test
    public void getFaceFeature() {
        assertEquals(EsFaceIDErrorCode.EF_INVALID_PARAM, code(module.getFaceFeature("")));
        // Input with a data-URL prefix gets past the parameter check and ends in EF_EXCEPTION, as
        // no engine exists.
        JSONObject answer = module.getFaceFeature("data:image/png;base64," + TestData.pngBase64(8, 0xFF808080, false));
        assertEquals(EsFaceIDErrorCode.EF_EXCEPTION, code(answer));
    }

    @Test
    public void getFaceFeatureWithFileUrl() {
        // Robolectric's MediaStore hands a bitmap for any parsed uri, so only a null one fails here.
        assertEquals(EsFaceIDErrorCode.EF_PARAME_ERROR, code(module.getFaceFeatureWithFileUrl(null)));
        assertEquals(EsFaceIDErrorCode.EF_EXCEPTION, code(module.getFaceFeatureWithFileUrl("file:///sdcard/face.png")));
    }

    @Test
    public void faceCompareWithFeature() {
        assertEquals(EsFaceIDErrorCode.EF_INVALID_PARAM, code(module.faceCompareWithFeature(null, "AAAA")));
        JSONObject answer = module.faceCompareWithFeature("AAAA", "AAAA");
        assertEquals(EsFaceIDErrorCode.EF_SUCCESS, code(answer));
        // With no engine the comparison still reports success, with the score -1 as a string in
        // data.
        assertEquals("-1", answer.getString("data"));
    }

    @Test
    public void faceCompareWithImage() {
        assertEquals(EsFaceIDErrorCode.EF_INVALID_PARAM, code(module.faceCompareWithImage("", "AAAA")));
        String image = TestData.pngBase64(8, 0xFF808080, false);
        JSONObject answer = module.faceCompareWithImage(image, "data:image/png;base64," + image);
        JSONObject firstSide = module.getFaceFeature(image);
        assertEquals(EsFaceIDErrorCode.EF_EXCEPTION, code(answer));
        // The answer equals getFaceFeature's for the first image alone, so that image's extraction
        // failure is what gets reported.
        assertEquals(firstSide, answer);
    }
}
