/*
 * Mirrors one native detection result, a box and a confidence score. getFieldOrder fixes the
 * native memory layout, and ByReference and ByValue choose passing by pointer or by value.
 */
package com.dravelin.ivfacesdk.alg;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class iv_face extends Structure {
    public iv_rect rect;
    public float confidence;

    public iv_face() {
        super();
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("rect", "confidence");
    }

    public static class ByReference extends iv_face implements Structure.ByReference {
    }

    public static class ByValue extends iv_face implements Structure.ByValue {
    }
}
