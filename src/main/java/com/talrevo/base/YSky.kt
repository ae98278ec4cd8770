/*
 * Holds the application context, debug flag and channel that init sets, and stores the first eCPM
 * through YMmkvUtils under first_ecpm.
 */
package com.talrevo.base

import android.content.Context
import com.talrevo.base.yuts.YMmkvUtils

/**
 * The app's settings, started once by the app before LuckHelper.
 */
object YSky {
    /**
     * As a lateinit property, it throws if read before init, and YMmkvUtils opens its preferences
     * through it.
     */
    lateinit var context: Context
        private set
    private var logDebug = false
    private var channel = ""

    fun init(context: Context, logDebug: Boolean, channel: String) {
        this.context = context.applicationContext
        this.logDebug = logDebug
        this.channel = channel
    }

    fun isLogDebug(): Boolean = logDebug

    fun getCnl(): String = channel

    fun getFirstEcpm(): Double = YMmkvUtils.getDouble("first_ecpm", 0.0)

    fun setFirstEcpm(ecpm: Double) {
        YMmkvUtils.set("first_ecpm", ecpm)
    }
}
