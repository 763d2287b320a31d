/*
 * Stand-in for the uni-app UTS runtime's UTSAndroid (host program, not served by any registry
 * here): gives the running application's context.
 */
package io.dcloud.uts;

import android.content.Context;

public class UTSAndroid {

    public static Context getAppContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
