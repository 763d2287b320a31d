/*
 * Stand-in for Weex's WXModule (host program, not served by any registry here): only what the
 * project's module uses. The host sets mWXSDKInstance before calling the module's JS methods.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
