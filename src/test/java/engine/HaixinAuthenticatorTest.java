/*
 * Checks that HaixinAuthenticator.initialize reads FACE.lic from the app's sdkdata external files
 * directory and returns the engine's own error code.
 */
package engine;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dravelin.ivfacesdk.easy.HsfeFaceEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HaixinAuthenticatorTest {

    @Test
    public void initializeHandsFaceLicToTheEngine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HaixinAuthenticator authenticator = new HaixinAuthenticator();
        // With no file yet, the engine reports the licence as not found.
        assertEquals(HsfeFaceEngine.ERROR_LIC_NOTFOUND, authenticator.initialize(context));

        File licence = new File(context.getExternalFilesDir("sdkdata"), "FACE.lic");
        // Any text that is not a valid licence turns the answer into a licence error.
        Files.write(licence.toPath(), "licence text".getBytes());
        assertEquals(HsfeFaceEngine.ERROR_LIC_ERROR, authenticator.initialize(context));
    }
}
