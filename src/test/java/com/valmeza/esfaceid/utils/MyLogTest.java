/*
 * Checks that MyLog keeps an error message for getLastAuthLog even when its log file under the
 * external files directory cannot be written.
 */
package com.valmeza.esfaceid.utils;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyLogTest {

    @Test
    public void unwritableLogFileKeepsTheMessage() {
        Context context = RuntimeEnvironment.getApplication();
        // A directory where the log file should be makes every write fail.
        assertTrue(new File(context.getExternalFilesDir(null), "esfaceid.log").mkdirs());
        MyLog.init(context);
        MyLog.getLastAuthLog();
        MyLog.error("no file");
        // Passing here means the logged text survives the failed write.
        assertTrue(MyLog.getLastAuthLog().contains("no file"));
    }
}
