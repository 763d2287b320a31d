/*
 * Tests getLocation through the Tencent location stub, which answers from Robolectric's last known
 * fix: a network fix reaches the success callback, and with no fix no response arrives.
 */
package uts.sdk.modules.yifuQqmaplocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetLocationTest {

    /**
     * JUnit builds a new test object for each test, so each test starts with an empty list.
     */
    private final List<LocationResponse> responses = new ArrayList<>();

    private void getLocation() {
        IndexKt.getLocation(new LocationOptions(response -> {
            responses.add(response);
            return Unit.INSTANCE;
        }));
        // Idling runs the answer the stub posted to the main looper; without it the list would
        // stay empty in both tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void successGetsTheDeviceFix() {
        // No GPS fix is set, so the stub falls back to the network provider.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        getLocation();
        assertEquals(1, responses.size());
        assertEquals(22.54, responses.get(0).getLatitude(), 0);
        assertEquals(114.06, responses.get(0).getLongitude(), 0);
    }

    @Test
    public void noFixNoSuccess() {
        getLocation();
        assertTrue(responses.isEmpty());
    }
}
