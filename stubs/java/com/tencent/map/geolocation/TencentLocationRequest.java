/*
 * Stand-in for the Tencent location SDK's TencentLocationRequest (not served by any registry
 * here): a single fresh fix needs no options.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }
}
