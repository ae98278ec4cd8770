/*
 * Runs the whole ad flow once under Robolectric and prints what each callback receives. YSky
 * starts before LuckHelper, then a source-status callback and a preload listener are registered,
 * two placements get cached ads, and five placements are preloaded. Last it prints the top ad
 * LuckHelper kept and the stored first eCPM.
 */
package com.talrevo.luck

import android.app.Activity
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.publish.core.api.APAdManager
import com.anythink.publish.core.api.APAdPreloadListener
import com.anythink.publish.core.api.APAdSourceStatusListener
import com.anythink.publish.core.api.APExtraInfo
import com.talrevo.base.YSky
import com.talrevo.base.mode.LuckTypeId
import com.talrevo.luck.listener.YSourceCallBack
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * Plays the app's part, under Robolectric, on the stand-in ad SDKs: run it with `mvn -B test -Dtest=LuckExample`.
 */
@RunWith(RobolectricTestRunner::class)
class LuckExample {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Must come before LuckHelper.init, which reads YSky's debug flag and channel, and before
        // getFirstEcpm, whose preferences are opened through YSky.context.
        YSky.init(activity, true, "example")
        LuckHelper.init(activity, "app-id", "app-key", true)
        LuckHelper.initCustomMap(mapOf("user" to "demo"))
        LuckHelper.initTTSdk(activity, "tt-app-id", "Example")

        val callBack = object : YSourceCallBack {
            override fun onSourceStatus(line: String) = println("source: $line")
        }
        // Covers every format, so both cached placements pass their events through the parsing
        // callback; going by LuckHelperTest, those format callbacks also update
        // LuckHelper.atAdInfo.
        LuckHelper.setAdSourceStatusListenerForFormat(callBack)
        LuckHelper.setAdSourceStatusListenerForPlacementId(arrayListOf("native-1"), callBack)
        // Set before preloadAd because the manager reads APSDK's preload listener at each load, so
        // a listener set afterwards would miss these results.
        LuckHelper.setPreloadListener(object : APAdPreloadListener {
            override fun onAdLoadSuccess(adId: String?, extraInfo: APExtraInfo?) = println("preload success: $adId")
            override fun onAdLoadFail(adId: String?, adError: AdError?) = println("preload fail: $adId $adError")
            override fun onHighPriceAdLoadSuccess(p0: String?, p1: String?, p2: APExtraInfo?) = println("high price success: $p1")
            override fun onHighPriceAdLoadFail(p0: String?, p1: String?, p2: AdError?) = println("high price fail: $p1")
            override fun onFinished() = println("preload finished")
        })

        val manager = APAdManager.getInstance()
        // Only splash-1 and native-1 get cached ads, so reward-1 and insert-1 fail with the
        // manager's no-fill error; going by LuckHelperTest, banner-1 gets a listener but is not
        // loaded.
        manager.checkAdCachesForSplash("splash-1").cachesForPlacement += ATAdInfo("splash-1", 12.5, "Splash")
        manager.checkAdCachesForNative("native-1").cachesForPlacement += ATAdInfo("native-1", 30.0, "Native")
        val statusListener = object : APAdSourceStatusListener {
            override fun onAdSourceBiddingAttempt(adInfo: ATAdInfo?) = println("status: bidding attempt $adInfo")
            override fun onAdSourceBiddingFilled(adInfo: ATAdInfo?) = println("status: bidding filled $adInfo")
            override fun onAdSourceBiddingFail(adInfo: ATAdInfo?, error: AdError?) = println("status: bidding fail $adInfo")
            override fun onAdSourceAttempt(adInfo: ATAdInfo?) = println("status: attempt $adInfo")
            override fun onAdSourceLoadFilled(adInfo: ATAdInfo?) = println("status: filled $adInfo")
            override fun onAdSourceLoadFail(adInfo: ATAdInfo?, error: AdError?) = println("status: fail $adInfo")
        }
        LuckHelper.preloadAd(
            activity,
            mapOf(
                "splash-1" to LuckTypeId.SPLASH,
                "native-1" to LuckTypeId.NATIVE,
                "reward-1" to LuckTypeId.REWARD,
                "insert-1" to LuckTypeId.INSERT,
                "banner-1" to LuckTypeId.BANNER,
            ),
            statusListener
        )
        // The top ad is the one with the strictly highest eCPM seen, here native-1 at 30.0 over
        // splash-1 at 12.5.
        println("top ad: ${LuckHelper.atAdInfo}")
        // Gives 0.0 when nothing is stored under first_ecpm.
        println("first ecpm: ${YSky.getFirstEcpm()}")
    }
}
