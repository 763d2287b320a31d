/*
 * Stand-in for the Tencent location SDK's TencentLocationManager (location service, not served by
 * any registry here). It answers with the device's last known fix from Android's LocationManager,
 * GPS first, else network. There is no geocoder, so name and address are empty.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class TencentLocationManager {
    public static final int ERROR_OK = 0;
    public static final int ERROR_NO_FIX = 1;

    private final LocationManager locationManager;

    private TencentLocationManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    /**
     * Hands the device's fix to listener on looper with ERROR_OK; with no fix, hands it a location
     * at 0,0 with ERROR_NO_FIX. Returns that code.
     */
    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            fix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        Location location = fix == null ? new Location("") : fix;
        int error = fix == null ? ERROR_NO_FIX : ERROR_OK;
        new Handler(looper).post(() -> listener.onLocationChanged(new TencentLocation() {
            public String getName() {
                return "";
            }

            public String getAddress() {
                return "";
            }

            public double getLatitude() {
                return location.getLatitude();
            }

            public double getLongitude() {
                return location.getLongitude();
            }
        }, error, error == ERROR_OK ? "" : "no fix"));
        return error;
    }
}
