package engine;

import android.content.Context;
import android.graphics.Bitmap;

import com.dravelin.ivfacesdk.easy.HsfeFaceEngine;
import com.dravelin.ivfacesdk.easy.HsfeFeatureVersion;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The HAIXIN engine (feature version 10, "V946128"), over HsfeFaceEngine's process-wide instance.
 */
public class HaixinAuthenticator implements Authenticator {

    private final HsfeFaceEngine engine = HsfeFaceEngine.getInstance();

    /**
     * Inits the engine with the FACE.lic that authenticateCertificate wrote under sdkdata.
     *
     * @return 0 on success, else HsfeFaceEngine's error code (ERROR_LIC_NOTFOUND with no file)
     */
    public int initialize(Context context) {
        File licenseFile = new File(context.getExternalFilesDir("sdkdata"), "FACE.lic");
        String licence;
        try {
            licence = new String(Files.readAllBytes(licenseFile.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return HsfeFaceEngine.ERROR_LIC_NOTFOUND;
        }
        return engine.init(context, licence);
    }

    /**
     * The feature of the first face found; null when there is none.
     */
    public byte[] extractFeature(Bitmap bitmap) {
        return engine.hsfeExtractFaceFeature(bitmap);
    }

    /**
     * The similarity as a score out of 100.
     */
    public int compareFeatures(byte[] feature1, byte[] feature2) {
        return (int) (engine.hsfeVerifyFaceFeature(feature1, feature2) * 100);
    }

    /**
     * One compareFeatures score for each entry of features.
     */
    public int[] verifyFaceFeatures(byte[] feature, byte[][] features) {
        int[] scores = new int[features.length];
        for (int i = 0; i < features.length; i++) {
            scores[i] = compareFeatures(feature, features[i]);
        }
        return scores;
    }

    /**
     * The feature's version number, -1 when it can't be read.
     */
    public int getFeatureVersion(byte[] feature) {
        HsfeFeatureVersion featureVersion = engine.getFeatVersion(feature);
        return featureVersion == null ? -1 : featureVersion.getFeat_ver_num();
    }

    /**
     * HsfeFaceEngine keeps no per-call cache, so there is nothing to clear.
     */
    public void clearCache() {
    }

    /**
     * HsfeFaceEngine has no release call; its native handles live as long as the process.
     */
    public void release() {
    }
}
