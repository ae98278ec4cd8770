/*
 * Reports splash ad preload results to AdTracker like the general preload listener, sending the
 * screen name, ad id, luckType, LuckHelper.atAdInfo, load time and filled source on success, or
 * the error on failure.
 */
package com.talrevo.luck.transaction

import android.app.Activity
import com.anythink.core.api.AdError
import com.anythink.publish.core.api.APExtraInfo
import com.anythink.publish.splash.api.APSplashAdLoadListener
import com.talrevo.luck.LuckHelper
import com.talrevo.luck.tracker.AdTracker
import kotlin.math.abs

/**
 * 预加载监听（仅仅处理开屏）
 */
class SplashPreloadListener(
    private val context: Activity?,
    private val luckType: Int,
    private val adFillTime: Long,
) : APSplashAdLoadListener() {
    /**
     * The isTimeout flag is ignored, so a success flagged as timed out is tracked like any other.
     */
    override fun onAdLoadSuccess(adId: String?, isTimeout: Boolean, extraInfo: APExtraInfo?) {
        val current = System.currentTimeMillis()
        AdTracker.adLoadSuccessTracker(
            context?.javaClass?.simpleName,
            adId!!,
            luckType,
            LuckHelper.atAdInfo,
            abs(current - adFillTime),
            extraInfo?.filledSource,
        )
    }

    override fun onAdLoadFail(adId: String?, adError: AdError?) {
        AdTracker.adLoadFailedTracker(context?.javaClass?.simpleName, adId!!, luckType, adError)
    }

    /**
     * A timeout by itself sends no tracking event.
     */
    override fun onAdLoadTimeout(adId: String?) {
    }
}
