/*
 * Builds EsFaceIDResult objects for the two common outcomes. Any failure message is tagged
 * EF_AUTHENTICATION_ERROR whatever its cause, and a success result carries extra bytes through
 * setExtData.
 */
package com.valmeza.esfaceid.utils;

import com.valmeza.esfaceid.bean.EsFaceIDResult;
import com.valmeza.esfaceid.constants.EsFaceIDErrorCode;

/**
 * 便捷的工厂类，方便生产EsFaceIDResult对象
 */

public class EsFaceIDResultFactory {
    public static EsFaceIDResult createFailResult(String message) {
        return new EsFaceIDResult(EsFaceIDErrorCode.EF_AUTHENTICATION_ERROR, message);
    }
    public static EsFaceIDResult createSuccessData(String message, byte[] extData) {
        EsFaceIDResult result = new EsFaceIDResult(EsFaceIDErrorCode.EF_SUCCESS, message);
        result.setExtData(extData);
        return result;
    }
}
