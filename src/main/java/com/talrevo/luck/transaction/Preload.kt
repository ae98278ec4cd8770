/*
 * Builds preload listeners, reordering arguments: the factories take startTime then luckType, and
 * the constructors take luckType then startTime.
 */
package com.talrevo.luck.transaction

import android.app.Activity

object Preload {
    fun getSplashPreloaderListener(activity: Activity?, startTime: Long, luckType: Int) =
        SplashPreloadListener(activity, luckType, startTime)

    fun getPreloaderListener(activity: Activity?, startTime: Long, luckType: Int) =
        PreloadListener(activity, luckType, startTime)
}
