/*
 * Mirrors the native face box as float left, top, width and height, in that memory order. The
 * engine passes a detected face's box on to landmark location.
 */
package com.dravelin.ivfacesdk.alg;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class iv_rect extends Structure {
    public float left;
    public float top;
    public float width;
    public float height;

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("left", "top", "width", "height");
    }

    public static class ByReference extends iv_rect implements Structure.ByReference {
    }

    public static class ByValue extends iv_rect implements Structure.ByValue {
    }
}
