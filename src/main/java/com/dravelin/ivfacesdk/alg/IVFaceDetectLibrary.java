/*
 * Declares the native face library's C functions for JNA, which binds each method by its name to
 * the loaded library. Handles are created through iv_algorithm_init and then passed back as plain
 * Pointers to the detect, landmark, extract, verify and size calls. HsfeFaceEngine treats a return
 * of 0 from any of them as success.
 */
package com.dravelin.ivfacesdk.alg;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public interface IVFaceDetectLibrary extends Library {
    String JNA_LIBRARY_NAME = "iv_face";
    /**
     * Loaded once, when the interface is first used. If the library cannot be found, Native.load
     * throws and the interface cannot initialize.
     */
    IVFaceDetectLibrary INSTANCE =
            Native.load(JNA_LIBRARY_NAME, IVFaceDetectLibrary.class);

    int iv_algorithm_init(PointerByReference handle, final String modelPath, final String deviceType, int output_style);

    int iv_authorize(final String authCode, byte[] expire_date);

    String iv_version();

    int iv_hard_code(byte[] hardCode);

    void iv_algorithm_destroy(Pointer handle);

    int iv_detect(Pointer handle, final iv_image image, final iv_face[] surfaces, int count,
                  IntByReference p_num);

    int iv_landmark5(Pointer handle, final iv_image imageRect, final iv_rect rect,
                     final iv_feature_point_5 pointer);

    int iv_extract_feature(Pointer handle, final iv_image image, final iv_feature_point_5 pointer,
                           Pointer feature);

    int iv_verify_feature(Pointer handle, Pointer featureA, Pointer featureB, FloatByReference similarity);

    int iv_inspect(Pointer handle, final iv_image image, final iv_rect rect,
                   final iv_feature_point_5 pointer, final FloatByReference confidence);

    void iv_last_error_message(byte[] errormsg);


    void iv_get_feature_size(Pointer handle, IntByReference featureSize);

    void iv_get_feature_model(Pointer handle, IntByReference featureModel);
}
