/*
 * Forwards ad preload results to AdTracker with the hosting activity's simple class name, ad id
 * and luckType; success also sends LuckHelper.atAdInfo, load time and filled source.
 */
package com.talrevo.luck.transaction

import android.app.Activity
import com.anythink.core.api.AdError
import com.anythink.publish.core.api.APAdLoadListener
import com.anythink.publish.core.api.APExtraInfo
import com.talrevo.luck.LuckHelper
import com.talrevo.luck.tracker.AdTracker
import kotlin.math.abs

/**
 * 预加载监听
 */
class PreloadListener(
    private val context: Activity?,
    private val luckType: Int,
    private val adFillTime: Long,
) : APAdLoadListener {
    override fun onAdLoadSuccess(adId: String?, extraInfo: APExtraInfo?) {
        val current = System.currentTimeMillis()
        // Load time is the absolute gap between now and adFillTime in milliseconds: adFillTime
        // 1000 and now 1600 gives 600.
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
}
