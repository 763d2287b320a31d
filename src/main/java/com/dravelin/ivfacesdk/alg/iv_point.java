/*
 * Maps a native two-float point, x then y, for JNA; the nested subclasses pass it as a pointer or
 * by value.
 */
package com.dravelin.ivfacesdk.alg;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * One point in float pixel coordinates, as used by iv_feature_point_5.
 */
public class iv_point extends Structure {
    public float x;
    public float y;

    @Override
    protected List<String> getFieldOrder() {
        // JNA lays out memory in this order, so it must match the native struct.
        return Arrays.asList("x", "y");
    }

    public static class ByReference extends iv_point implements Structure.ByReference {
    }

    public static class ByValue extends iv_point implements Structure.ByValue {
    }
}
