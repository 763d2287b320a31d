/*
 * Codes run from EF_SUCCESS at 0 up to 8. Callers and page scripts compare these numbers, so an
 * existing constant's value must not change.
 */
package com.valmeza.esfaceid.constants;

/**
 * 人脸SDK错误码，每个结果的 errorCode 取其中之一
 */
public class EsFaceIDErrorCode {
    public static final int EF_SUCCESS = 0;
    public static final int EF_FAILED = 1;
    public static final int EF_EXCEPTION = 2;
    public static final int EF_INVALID_PARAM = 3;
    public static final int EF_PARAME_ERROR = 4;
    public static final int EF_NO_FACE = 5;
    public static final int EF_INIT_ERROR = 6;
    public static final int EF_AUTHENTICATION_ERROR = 7;
    public static final int EF_ALG_MODEL_NOT_INIT = 8;
}
