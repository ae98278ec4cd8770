package com.talrevo.base

import android.content.Context
import com.talrevo.base.yuts.YMmkvUtils

/**
 * The app's settings, started once by the app before LuckHelper.
 */
object YSky {
    lateinit var context: Context
        private set
    private var logDebug = false
    private var cnl = ""

    fun init(context: Context, logDebug: Boolean, cnl: String) {
        this.context = context.applicationContext
        this.logDebug = logDebug
        this.cnl = cnl
    }

    fun isLogDebug(): Boolean = logDebug

    fun getCnl(): String = cnl

    fun getFirstEcpm(): Double = YMmkvUtils.getDouble("first_ecpm", 0.0)

    fun setFirstEcpm(ecpm: Double) {
        YMmkvUtils.set("first_ecpm", ecpm)
    }
}
