/*
 * Writes each ad load result as one info line under the Luck tag, prefixed ad_load_success,
 * ad_load_fail or ad_load_preload, which LuckHelperTest uses to find them. Null ad info or error
 * prints its fields as null.
 */
package com.talrevo.luck.tracker

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.talrevo.base.ybuts.LogUtils

/**
 * Records each ad load event as one log line with every value it is handed.
 */
object AdTracker {
    fun adLoadSuccessTracker(
        page: String?,
        placementId: String,
        luckType: Int,
        adInfo: ATAdInfo?,
        loadTime: Long,
        filledSource: Int?,
    ) {
        LogUtils.i("ad_load_success page=$page placement=$placementId type=$luckType ecpm=${adInfo?.ecpm} format=${adInfo?.topOnAdFormat} loadTime=$loadTime filledSource=$filledSource")
    }

    fun adLoadFailedTracker(page: String?, placementId: String, luckType: Int, adError: AdError?) {
        LogUtils.i("ad_load_fail page=$page placement=$placementId type=$luckType code=${adError?.code} msg=${adError?.desc}")
    }

    /**
     * Unlike the other two, it needs non-null ad info and fill source.
     */
    fun adLoadPreloadTracker(page: String?, placementId: String, luckType: Int, adInfo: ATAdInfo, filledSource: Int) {
        LogUtils.i("ad_load_preload page=$page placement=$placementId type=$luckType ecpm=${adInfo.ecpm} format=${adInfo.topOnAdFormat} filledSource=$filledSource")
    }
}
