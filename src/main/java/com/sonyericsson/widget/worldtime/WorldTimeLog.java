package com.sonyericsson.widget.worldtime;

import android.util.Log;

/**
 * The purpose of this class is to provide easy debugging possibilities. If you
 * want to add an extra log command at a position, just call the Log method from
 * this object and it will print the the string if debug mode is on.
 */
public class WorldTimeLog {
    public static final String LOG_TAG = "se.WorldTimeLog";
    /** Control debugging and toggle mode between debug mode and release mode */
    private static final boolean DEBUG = false;

    /**
     * A level is logged only when DEBUG and its own flag are both true; with every flag false each
     * method below does nothing.
     */
    private static final boolean LOGE_EN = false;
    private static final boolean LOGW_EN = false;
    private static final boolean LOGI_EN = false;
    private static final boolean LOGD_EN = false;
    private static final boolean LOGV_EN = false;

    public static void v(String msg) {
        if (DEBUG && LOGV_EN) {
            Log.v(LOG_TAG, msg);
        }
    }

    public static void d(String msg) {
        if (DEBUG && LOGD_EN) {
            Log.d(LOG_TAG, msg);
        }
    }

    public static void i(String msg) {
        if (DEBUG && LOGI_EN) {
            Log.i(LOG_TAG, msg);
        }
    }

    public static void w(String msg) {
        if (DEBUG && LOGW_EN) {
            Log.w(LOG_TAG, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG && LOGE_EN) {
            Log.e(LOG_TAG, msg);
        }
    }

    /**
     * For debug parameter name and log the expression value
     */
    public static void debug(String paramName, String paramValue) {
        // The concatenation happens inside the check, so it costs nothing while logging is off;
        // the caller's own argument building still runs.
        if (DEBUG && LOGD_EN) {
            Log.d(LOG_TAG, paramName + " = " + paramValue);
        }
    }
}
