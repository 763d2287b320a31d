/*
 * Describes an image for the native calls: raw points at pixel memory the caller allocates, with
 * format, width and height alongside it. The engine fills raw with width*height*3 bytes, and the
 * field order sets the native layout.
 */
package com.dravelin.ivfacesdk.alg;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class iv_image extends Structure {
    public Pointer raw;
    public int format;
    public int width;
    public int height;


    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("raw", "format", "width", "height");
    }

    public static class ByReference extends iv_image implements Structure.ByReference {
    }

    public static class ByValue extends iv_image implements Structure.ByValue {
    }
}
