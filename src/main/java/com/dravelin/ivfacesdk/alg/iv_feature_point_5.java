/*
 * Mirrors the native five-point landmark set: eyes, nose tip and mouth corners. getFieldOrder
 * gives their memory order, so reordering the list changes which point the library reads;
 * ByReference and ByValue select passing by pointer or by value.
 */
package com.dravelin.ivfacesdk.alg;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class iv_feature_point_5 extends Structure {
    public iv_point left_eye;
    public iv_point right_eye;
    public iv_point nose_tip;
    public iv_point mouth_left;
    public iv_point mouth_right;

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("left_eye", "right_eye", "nose_tip",
                "mouth_left", "mouth_right");
    }

    public static class ByReference extends iv_feature_point_5 implements Structure.ByReference {
    }

    public static class ByValue extends iv_feature_point_5 implements Structure.ByValue {
    }
}
