/*
 * Drives ESFaceIDModule through its JS methods in the order a page would (init, feature, compare,
 * destroy), then asks the face engine directly, and last fakes a GPS fix to run the location
 * plug-in's getLocation.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dravelin.ivfacesdk.easy.HsfeFaceEngine;
import com.taobao.weex.WXSDKInstance;
import com.valmeza.esfaceid.TestData;
import com.valmeza.esfaceid.bean.EsFaceIDConfig;
import com.valmeza.esfaceid.uniapp.ESFaceIDModule;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uts.sdk.modules.yifuQqmaplocation.IndexKt;
import uts.sdk.modules.yifuQqmaplocation.LocationOptions;

/**
 * The project's start: does the hosts' part under Robolectric and prints each answer. Weex puts
 * an ESFaceIDModule on a page instance and a page's script calls its JS methods; a uni-app page
 * calls the location plug-in. Not a test: run it with {@code mvn -q test -Dtest=HostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    private static void print(String call, Object answer) {
        System.out.println(call + " -> " + answer);
    }

    @Test
    public void run() {
        Application application = RuntimeEnvironment.getApplication();
        ESFaceIDModule module = new ESFaceIDModule();
        // The module gets its Context through this instance, so it is set before any JS method is
        // called.
        module.mWXSDKInstance = new WXSDKInstance(application);

        print("getSDKVersion", module.getSDKVersion());
        EsFaceIDConfig config = JSON.parseObject("{\"provider\":\"HAIXIN\"}", EsFaceIDConfig.class);
        // The config, parsed by fastjson, picks the HAIXIN provider; the first argument is a
        // base64 string passed as given.
        print("engineInit", module.engineInit("Y2VydGlmaWNhdGU=", config));
        // The image goes in as a data URL with a PNG built by TestData.
        print("getFaceFeature", module.getFaceFeature("data:image/png;base64," + TestData.pngBase64(8, 0xFF808080, false)));
        print("faceCompareWithFeature", module.faceCompareWithFeature("AAAA", "AAAA"));
        print("engineDestroy", module.engineDestroy());
        print("HsfeFaceEngine version", HsfeFaceEngine.getInstance().getVersion());
        print("HsfeFaceEngine hard code", HsfeFaceEngine.getInstance().getHardCode().trim());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        // The Tencent location stub reads the device's last known fix, GPS before network, so this
        // fix is what getLocation hands back.
        shadowOf(application.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        IndexKt.getLocation(new LocationOptions(response -> {
            print("getLocation success", JSON.toJSONString(response));
            return Unit.INSTANCE;
        }));
        // The stub posts its answer to the main looper, so nothing prints until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
