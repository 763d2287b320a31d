package com.valmeza.esfaceid;

import com.valmeza.esfaceid.bean.EsFaceIDResult;

/**
 * Receives the results of local matching, release, service errors and server verification, each as
 * an EsFaceIDResult.
 */
public interface EsOnVerifyCallback {

    /**
     * 本地比对回调
     * @param esFaceIDResult
     */
    void onMatchResult(EsFaceIDResult esFaceIDResult);

    /**
     * 释放时回调
     * @param esFaceIDResult
     */
    void onStop(EsFaceIDResult esFaceIDResult);

    /**
     * 服务错误回调
     * @param esFaceIDResult
     */
    void onError(EsFaceIDResult esFaceIDResult);

    /**
     * 服务端认证结果回调
     * @param esFaceIDResult
     */
    void onVerifyResult(EsFaceIDResult esFaceIDResult);
}
