// Stand-in for the AnyThink SDK's ad manager (not served by any registry here). It holds no ads of its own:
// every cache starts empty and a caller places ATAdInfo entries in it; a load fills from those entries.
package com.anythink.publish.core.api

import android.app.Activity
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.publish.splash.api.APSplashAdLoadListener

class APAdCaches {
    val cachesForPlacement = mutableListOf<ATAdInfo>()
    val cachesForHighPrice = mutableListOf<ATAdInfo>()
}

class APAdManager private constructor() {
    /** Caches by format code, then placement id. */
    val caches = mutableMapOf<String, MutableMap<String, APAdCaches>>()
    val placementListeners = mutableMapOf<String, APAdSourceStatusListener>()
    /** Status listeners by format code. */
    val formatListeners = mutableMapOf<String, APAdSourceStatusListener>()

    private fun cache(format: String, placementId: String) =
        caches.getOrPut(format) { mutableMapOf() }.getOrPut(placementId) { APAdCaches() }

    fun checkAdCachesForSplash(placementId: String) = cache(SPLASH, placementId)
    fun checkAdCachesForNative(placementId: String) = cache(NATIVE, placementId)
    fun checkAdCachesForInterstitial(placementId: String) = cache(INTERSTITIAL, placementId)
    fun checkAdCachesForRewardVideo(placementId: String) = cache(REWARD_VIDEO, placementId)
    fun checkAdCachesForBanner(placementId: String) = cache(BANNER, placementId)

    fun setAdSourceStatusListenerForPlacementId(placementId: String, listener: APAdSourceStatusListener) {
        placementListeners[placementId] = listener
    }

    fun setAdSourceStatusListenerForRewardVideo(listener: APAdSourceStatusListener) {
        formatListeners[REWARD_VIDEO] = listener
    }

    fun setAdSourceStatusListenerForInterstitial(listener: APAdSourceStatusListener) {
        formatListeners[INTERSTITIAL] = listener
    }

    fun setAdSourceStatusListenerForSplash(listener: APAdSourceStatusListener) {
        formatListeners[SPLASH] = listener
    }

    fun setAdSourceStatusListenerForBanner(listener: APAdSourceStatusListener) {
        formatListeners[BANNER] = listener
    }

    fun setAdSourceStatusListenerForNative(listener: APAdSourceStatusListener) {
        formatListeners[NATIVE] = listener
    }

    fun loadSplash(activity: Activity?, placementId: String, listener: APSplashAdLoadListener) =
        load(SPLASH, placementId, { listener.onAdLoadSuccess(placementId, false, it) }, listener::onAdLoadFail)

    fun loadNative(activity: Activity?, placementId: String, listener: APAdLoadListener) =
        load(NATIVE, placementId, listener)

    fun loadRewardVideo(activity: Activity?, placementId: String, listener: APAdLoadListener) =
        load(REWARD_VIDEO, placementId, listener)

    fun loadInterstitial(activity: Activity?, placementId: String, listener: APAdLoadListener) =
        load(INTERSTITIAL, placementId, listener)

    private fun load(format: String, placementId: String, listener: APAdLoadListener) =
        load(format, placementId, { listener.onAdLoadSuccess(placementId, it) }, listener::onAdLoadFail)

    /**
     * In this stub, a load finishes inside the call, fills only from entries a caller put in
     * cachesForPlacement, reports each one as attempt then filled with no bidding events, and
     * fails with a fixed 4001 no fill when the list is empty; the AnyThink SDK instead requests
     * ads from its networks and calls back later.
     */
    private fun load(
        format: String,
        placementId: String,
        success: (APExtraInfo) -> Unit,
        fail: (String, AdError) -> Unit,
    ) {
        val start = System.currentTimeMillis()
        val ads = cache(format, placementId).cachesForPlacement
        for (ad in ads) {
            for (listener in listOfNotNull(placementListeners[placementId], formatListeners[format])) {
                listener.onAdSourceAttempt(ad)
                listener.onAdSourceLoadFilled(ad)
            }
        }
        val preload = APSDK.preloadListener
        if (ads.isNotEmpty()) {
            val extraInfo = APExtraInfo(format, 1, System.currentTimeMillis() - start)
            success(extraInfo)
            preload?.onAdLoadSuccess(placementId, extraInfo)
        } else {
            val error = AdError("4001", "no fill")
            fail(placementId, error)
            preload?.onAdLoadFail(placementId, error)
        }
        preload?.onFinished()
    }

    companion object {
        const val SPLASH = "4"
        const val NATIVE = "0"
        const val INTERSTITIAL = "3"
        const val REWARD_VIDEO = "1"
        const val BANNER = "2"
        private val instance = APAdManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
