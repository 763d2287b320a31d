/*
 * Writes log lines to three places at once: logcat under a tag that carries the SDK version, an
 * in-memory buffer, and an appended esfaceid.log file. Each public method prefixes the message
 * with a timestamp and then feeds the same text to all three. File output only starts after init
 * has picked a directory; before that, write2File silently does nothing. getLastAuthLog drains the
 * buffer, so a caller gets only the lines logged since the previous drain or lastAuthLogInit.
 */
package com.valmeza.esfaceid.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.valmeza.esfaceid.EsFaceIDManager;

import util.IdGenerator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * 日志打印类
 */
public class MyLog {
    /**
     * Read once, when the class loads, so the tag keeps that version for the process lifetime.
     */
    private static final String SDK_VERSION = EsFaceIDManager.getSDKVersion();
    private static final String LOG_TAG = "人脸认证[" + SDK_VERSION + "]";
    /**
     * Stays null until init runs, and also when getFilePath finds no directory; in both cases
     * nothing is written to disk.
     */
    private static String logPath = null;
    /**
     * Shared by every log method and replaced, not cleared, by lastAuthLogInit and getLastAuthLog.
     */
    private static StringBuilder lastAuthLog = new StringBuilder();

    public static void init(Context context) {
        logPath = getFilePath(context);
    }

    /**
     * Uses the app-specific external files directory when primary external storage is not
     * removable, otherwise internal app storage, and returns null if the chosen call yields no
     * directory.
     */
    private static String getFilePath(Context context) {
        File file = null;
        if (!Environment.isExternalStorageRemovable()) {
            file = context.getExternalFilesDir(null);
        } else {
            file = context.getFilesDir();
        }
        if (file != null) {
            return file.getPath();
        } else {
            return null;
        }
    }

    /**
     * Opens, writes one line and closes the file on every call, so no stream is kept open between
     * log calls.
     */
    private static void write2File(String text) {
        if (logPath != null) {
            String filePath = logPath + "/esfaceid.log";
            File dir = new File(logPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream fos = null;
            BufferedWriter bw = null;
            try {
                // Append mode keeps earlier entries from this and previous runs.
                fos = new FileOutputStream(filePath, true);
                bw = new BufferedWriter(new OutputStreamWriter(fos));
                bw.write(text + "\n");
            } catch (IOException e) {
                Log.e(LOG_TAG, "MyLog write2File error:" + e.getMessage());
            } finally {
                // Closing the BufferedWriter first flushes its buffered text to fos; fos is then
                // closed separately.
                try {
                    if (bw != null) {
                        bw.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    Log.e(LOG_TAG, "MyLog write2File error:" + e.getMessage());
                }
            }
        }
    }

    public static void error(String msg) {
        msg = "[" + IdGenerator.currentTimestamp() + "]---> " + msg;
        // Caps the buffer: e.g. once it holds more than 1,048,576 chars, the oldest 51,200 chars
        // are dropped before appending, which may cut a line in half.
        if (lastAuthLog.length() > 1024 * 1024) {
            lastAuthLog.delete(0, 50 * 1024);
        }
        Log.e(LOG_TAG, msg);
        lastAuthLog.append(msg + "\n");
        write2File(msg);
    }

    public static void warn(String msg) {
        msg = "[" + IdGenerator.currentTimestamp() + "]---> " + msg;
        if (lastAuthLog.length() > 1024 * 1024) {
            lastAuthLog.delete(0, 50 * 1024);
        }
        lastAuthLog.append(msg + "\n");
        write2File(msg);
        Log.w(LOG_TAG, msg);
    }

    public static void info(String msg) {
        msg = "[" + IdGenerator.currentTimestamp() + "]---> " + msg;
        if (lastAuthLog.length() > 1024 * 1024) {
            lastAuthLog.delete(0, 50 * 1024);
        }
        lastAuthLog.append(msg + "\n");
        write2File(msg);
        Log.i(LOG_TAG, msg);
    }

    public static void debug(String msg) {
        msg = "[" + IdGenerator.currentTimestamp() + "]---> " + msg;
        if (lastAuthLog.length() > 1024 * 1024) {
            lastAuthLog.delete(0, 50 * 1024);
        }
        lastAuthLog.append(msg + "\n");
        write2File(msg);
        Log.w(LOG_TAG, msg);
    }

    public static void printStackTrace(String msg) {
        // The trace comes from a new Throwable made here, so it shows this call site, not the
        // stack of any caught exception; this method also skips the size cap.
        msg = "[" + IdGenerator.currentTimestamp() + "]---> 发生异常：" + msg + "\n" + Log.getStackTraceString(new Throwable());
        lastAuthLog.append(msg + "\n");
        write2File(msg);
        Log.i(LOG_TAG, msg);
    }

    public static void lastAuthLogInit() {
        lastAuthLog = new StringBuilder();
    }

    /**
     * Returns the buffer's text and swaps in an empty buffer, so each call returns only entries
     * made since the last drain.
     */
    public static String getLastAuthLog() {
        String log = lastAuthLog.toString();
        lastAuthLog = new StringBuilder();
        return log;
    }
}
