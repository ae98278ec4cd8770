/*
 * Writes messages to the Android log at error, debug or info level, always under the tag Luck.
 */
package com.talrevo.base.ybuts

import android.util.Log

object LogUtils {
    private const val TAG = "Luck"

    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun i(msg: String) {
        Log.i(TAG, msg)
    }
}
