/*
 * Robolectric tests of EsFaceIDManager's static model helpers and its instance methods for
 * certificates, image quality, logs and engine calls. setUp clears the singleton so each test
 * builds a fresh manager, and takes the HAIXIN entry from the support list. Model tests unpack
 * generated zips into the app's sdkdata folder and check the files on disk. Certificate tests
 * check that a refused certificate leaves no cache or licence file. Engine tests run with no
 * engine built and expect error codes rather than exceptions.
 */
package com.valmeza.esfaceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valmeza.esfaceid.bean.AlgModelGetTokenRequest;
import com.valmeza.esfaceid.bean.AlgorithmVersion;
import com.valmeza.esfaceid.bean.EsFaceIDConfig;
import com.valmeza.esfaceid.bean.ImgQualityInfo;
import com.valmeza.esfaceid.constants.EsFaceIDErrorCode;

import exceptions.AlgorithmUnsupportedException;
import exceptions.InvalidArgumentException;

import util.CertificationCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EsFaceIDManagerTest {

    private Application context;
    private EsFaceIDManager manager;
    private AlgorithmVersion haixin;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // instance is a static singleton; without this reset, a manager from an earlier test, with
        // its engine and logs, would carry over.
        EsFaceIDManager.instance = null;
        manager = EsFaceIDManager.getInstance(context);
        haixin = EsFaceIDManager.getSupportAlgVersions(context).get(0);
    }

    private File sdkdata() {
        return context.getExternalFilesDir("sdkdata");
    }

    @Test
    public void supportListAndLookups() {
        ArrayList<AlgorithmVersion> versions = EsFaceIDManager.getSupportAlgVersions(context);
        assertEquals(2, versions.size());
        assertEquals("V94612810", haixin.getVersion());
        // HAIXIN's model is eight files, all expected directly under the external sdkdata folder.
        assertEquals(8, haixin.getAlgModelFileList().length);
        assertEquals(sdkdata().getAbsolutePath(), haixin.getAlgModelPath());
        assertTrue(EsFaceIDManager.getSupportAlgVersions(null).isEmpty());

        AlgorithmVersion lowerCase = new AlgorithmVersion();
        lowerCase.setProvider("haixin");
        lowerCase.setVersion("V94612810");
        // Provider matching ignores case, so "haixin" counts, but the version must match exactly.
        assertTrue(EsFaceIDManager.isAlgSupport(context, lowerCase));
        lowerCase.setVersion("V1");
        assertFalse(EsFaceIDManager.isAlgSupport(context, lowerCase));
        assertFalse(EsFaceIDManager.isAlgSupport(context, (AlgorithmVersion) null));
        // The string form takes a provider name alone: "rs" is accepted, "OTHER" is not, and a
        // null context gives false.
        assertTrue(EsFaceIDManager.isAlgSupport(context, "rs"));
        assertFalse(EsFaceIDManager.isAlgSupport(context, "OTHER"));
        assertFalse(EsFaceIDManager.isAlgSupport(null, "HAIXIN"));
    }

    @Test
    public void checkAlgModelFollowsTheUnpackedFiles() throws Exception {
        // Nothing is unpacked yet, so even a supported name fails, and unknown or empty names give
        // false rather than throwing.
        assertFalse(EsFaceIDManager.checkAlgModel(context, haixin.getAlgName()));
        assertFalse(EsFaceIDManager.checkAlgModel(context, "OTHER_V1"));
        assertFalse(EsFaceIDManager.checkAlgModel(context, ""));

        // Copying from index 1 leaves out the first file, giving seven of the eight names.
        String[] allButOne = new String[7];
        System.arraycopy(haixin.getAlgModelFileList(), 1, allButOne, 0, 7);
        // initAlgModel reports success for any zip that unpacks, even one lacking files; only
        // checkAlgModel checks that the model is complete.
        assertTrue(EsFaceIDManager.initAlgModel(context, haixin, TestData.modelZip(allButOne)));
        assertFalse(EsFaceIDManager.checkAlgModel(context, haixin.getAlgName()));
        assertTrue(EsFaceIDManager.initAlgModel(context, haixin, TestData.modelZip(haixin.getAlgModelFileList())));
        assertTrue(EsFaceIDManager.checkAlgModel(context, haixin.getAlgName()));
    }

    @Test
    public void algModelInitMsg() throws Exception {
        AlgModelGetTokenRequest request = EsFaceIDManager.getAlgModelInitMsg(context, haixin);
        JSONObject json = JSON.parseObject(JSON.toJSONString(request));
        assertEquals(context.getPackageName(), json.getString("packageName"));
        assertEquals("HAIXIN", json.getString("provider"));
        assertEquals("V94612810", json.getString("version"));
        assertEquals(haixin.getAlgName(), json.getString("algName"));

        // A null version throws InvalidArgumentException, while an unknown provider and version
        // throws AlgorithmUnsupportedException, so callers can tell bad input from an unsupported
        // algorithm.
        assertThrows(InvalidArgumentException.class, () -> EsFaceIDManager.getAlgModelInitMsg(context, null));
        AlgorithmVersion unsupported = new AlgorithmVersion();
        unsupported.setProvider("OTHER");
        unsupported.setVersion("V1");
        assertThrows(AlgorithmUnsupportedException.class, () -> EsFaceIDManager.getAlgModelInitMsg(context, unsupported));
    }

    @Test
    public void initAlgModelUnpacksBytesAndFiles() throws Exception {
        String[] names = haixin.getAlgModelFileList();
        byte[] zip = TestData.modelZip(names);
        // A block of zero bytes is refused and leaves no model file behind.
        assertFalse(EsFaceIDManager.initAlgModel(context, haixin, new byte[1023]));
        assertFalse(new File(sdkdata(), names[0]).exists());

        assertTrue(EsFaceIDManager.initAlgModel(context, haixin, zip));
        for (String name : names) {
            assertEquals(256, new File(sdkdata(), name).length());
        }
        // The byte-array form leaves no zip named after the algorithm in sdkdata, only the
        // unpacked files.
        assertFalse(new File(sdkdata(), haixin.getAlgName() + ".zip").exists());

        File small = new File(context.getCacheDir(), "small.zip");
        Files.write(small.toPath(), new byte[1023]);
        assertFalse(EsFaceIDManager.initAlgModel(context, haixin, small));
        File model = new File(context.getCacheDir(), "model.zip");
        Files.write(model.toPath(), zip);
        // The first file is deleted first, so the File overload is seen to write it again.
        new File(sdkdata(), names[0]).delete();
        assertTrue(EsFaceIDManager.initAlgModel(context, haixin, model));
        assertTrue(new File(sdkdata(), names[0]).isFile());
        assertTrue(model.isFile());
    }

    @Test
    public void authenticateCertificateCachesNothingWhenRefused() {
        assertEquals(EsFaceIDErrorCode.EF_AUTHENTICATION_ERROR, manager.authenticateCertificate(null).getErrorCode());
        assertEquals(EsFaceIDErrorCode.EF_AUTHENTICATION_ERROR, manager.authenticateCertificate("!!not base64!!").getErrorCode());
        assertEquals(EsFaceIDErrorCode.EF_AUTHENTICATION_ERROR, manager.authenticateCertificate("").getErrorCode());

        // A base64 certificate that is refused must leave neither a cached certificate nor
        // FACE.lic under sdkdata.
        assertEquals(EsFaceIDErrorCode.EF_AUTHENTICATION_ERROR, manager.authenticateCertificate("Y2VydGlmaWNhdGU=").getErrorCode());
        assertNull(CertificationCache.getCacheCertification(context));
        assertFalse(new File(sdkdata(), "FACE.lic").exists());
    }

    @Test
    public void checkCertificatePurgesARefusedCache() {
        assertEquals("certificate 为空", manager.checkCertificate().getErrMsg());

        // A refused certificate is cached by hand; checkCertificate re-checks it and, on refusal,
        // removes it from the cache.
        CertificationCache.setCertification(context, "Y2VydGlmaWNhdGU=");
        assertEquals(EsFaceIDErrorCode.EF_AUTHENTICATION_ERROR, manager.checkCertificate().getErrorCode());
        assertNull(CertificationCache.getCacheCertification(context));
    }

    @Test
    public void imgQualityFollowsTheImage() {
        ImgQualityInfo dark = manager.getImgQuality(TestData.pngBase64(16, 0xFF101010, false));
        ImgQualityInfo bright = manager.getImgQuality(TestData.pngBase64(16, 0xFFF0F0F0, false));
        ImgQualityInfo checkered = manager.getImgQuality(TestData.pngBase64(16, 0xFF000000, true));
        // Brightness must rise with pixel value, and the flat image must score higher blur than
        // the checkered one, whose neighbouring pixels differ as much as they can.
        assertTrue(bright.getBrightness() > dark.getBrightness());
        assertTrue(dark.getBlur() > checkered.getBlur());
        // As on a device, bytes that are no image decode to no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertNull(manager.getImgQuality("bm90IGFuIGltYWdl"));
    }

    @Test
    public void lastLogReportsAndClearsTheLogs() {
        // This first call drains any logs collected so far, so the report below holds only what
        // engineInit logs.
        manager.getLastLog();
        // engineInit with a null certificate still writes a log entry about engine initialisation.
        manager.engineInit(context, null, new EsFaceIDConfig());
        JSONObject report = JSON.parseObject(manager.getLastLog());
        JSONObject next = JSON.parseObject(manager.getLastLog());
        assertTrue(report.getString("id").startsWith("faecid"));
        assertNotEquals(report.getString("id"), next.getString("id"));
        assertEquals(android.os.Build.MODEL, report.getString("deviceModel"));
        assertEquals(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), report.getString("appName"));
        assertEquals(10803, report.getIntValue("version"));
        assertTrue(report.getString("logs").contains("引擎初始化"));
        // A report that follows one which drained the logs has no logs key at all, not an empty
        // one.
        assertFalse(next.containsKey("logs"));
    }

    @Test
    public void engineCallsWithoutAnEngine() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Without an engine, extraction gives EF_EXCEPTION, a version lookup null, a single
        // comparison -1 and a batch comparison null.
        assertEquals(EsFaceIDErrorCode.EF_EXCEPTION, manager.getFaceFeature(bitmap).getErrorCode());
        assertNull(manager.getFeatureVersion(new byte[]{1}));
        assertEquals(-1, manager.verifyFaceFeature(new byte[]{1}, new byte[]{1}));
        assertNull(manager.verifyFaceFeature(new byte[]{1}, new byte[][]{{1}}));
    }
}
