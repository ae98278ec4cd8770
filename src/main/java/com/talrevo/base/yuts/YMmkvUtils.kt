package com.talrevo.base.yuts

import android.content.Context
import com.talrevo.base.YSky

/**
 * Key-value store kept in the app's SharedPreferences, opened from the context handed to YSky.init.
 */
object YMmkvUtils {
    private val prefs get() = YSky.context.getSharedPreferences("ymmkv", Context.MODE_PRIVATE)

    fun set(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun set(key: String, value: Double) {
        prefs.edit().putLong(key, value.toRawBits()).apply()
    }

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun getDouble(key: String, default: Double): Double = Double.fromBits(prefs.getLong(key, default.toRawBits()))
}
