package com.talrevo.luck.transaction

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.talrevo.base.YSky
import com.talrevo.base.mode.LuckTypeId

object Config {
    /** The SDK's format code to the ad type number. */
    fun getTypeForFormatCode(format: String): Int = when (format) {
        "4" -> LuckTypeId.SPLASH.id
        "0" -> LuckTypeId.NATIVE.id
        "3" -> LuckTypeId.INSERT.id
        "1" -> LuckTypeId.REWARD.id
        "2" -> LuckTypeId.BANNER.id
        else -> 0
    }

    /** The ad info's format name to the ad type number, through its format code. */
    fun getType(topOnAdFormat: String): Int = getTypeForFormatCode(
        when (topOnAdFormat) {
            "Splash" -> "4"
            "Native" -> "0"
            "Interstitial" -> "3"
            "RewardedVideo" -> "1"
            "Banner" -> "2"
            else -> ""
        }
    )

    fun buildConfig(context: Context, appId: String, appName: String): TTAdConfig =
        TTAdConfig.Builder()
            .appId(appId)
            .appName(appName)
            .debug(YSky.isLogDebug())
            .build()
}
