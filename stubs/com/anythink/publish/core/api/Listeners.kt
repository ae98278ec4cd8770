// Stand-in for the AnyThink SDK (not served by any registry here): the listener types and the extra info of a load.
package com.anythink.publish.core.api

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError

class APExtraInfo(val format: String, val filledSource: Int, val preloadTime: Long)

interface APAdLoadListener {
    fun onAdLoadSuccess(adId: String?, extraInfo: APExtraInfo?)
    fun onAdLoadFail(adId: String?, adError: AdError?)
}

interface APAdPreloadListener : APAdLoadListener {
    fun onHighPriceAdLoadSuccess(p0: String?, p1: String?, p2: APExtraInfo?)
    fun onHighPriceAdLoadFail(p0: String?, p1: String?, p2: AdError?)
    fun onFinished()
}

interface APAdSourceStatusListener {
    fun onAdSourceBiddingAttempt(adInfo: ATAdInfo?)
    fun onAdSourceBiddingFilled(adInfo: ATAdInfo?)
    fun onAdSourceBiddingFail(adInfo: ATAdInfo?, error: AdError?)
    fun onAdSourceAttempt(adInfo: ATAdInfo?)
    fun onAdSourceLoadFilled(adInfo: ATAdInfo?)
    fun onAdSourceLoadFail(adInfo: ATAdInfo?, error: AdError?)
}
