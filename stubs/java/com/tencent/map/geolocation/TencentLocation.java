/*
 * Stand-in for the Tencent location SDK's TencentLocation (not served by any registry here).
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    String getName();

    String getAddress();

    double getLatitude();

    double getLongitude();
}
