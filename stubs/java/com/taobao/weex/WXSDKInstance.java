/*
 * Stand-in for Weex's WXSDKInstance (host program, not served by any registry here): the page
 * instance that hands its Context to modules.
 */
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
