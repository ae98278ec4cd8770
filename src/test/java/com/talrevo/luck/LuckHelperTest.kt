/*
 * Checks LuckHelper under Robolectric: how init picks and configures an SDK, how preloads load,
 * track and forward results, and how source events are parsed while the top ad is kept. Every
 * callback appends a short string to calls, and tracking lines are read back from the Luck log, so
 * the tests compare recorded order and text. setUp resets the shared singleton state that would
 * otherwise leak between tests.
 */
package com.talrevo.luck

import android.app.Activity
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDK
import com.anythink.core.api.AdError
import com.anythink.publish.core.api.APAdManager
import com.anythink.publish.core.api.APAdPreloadListener
import com.anythink.publish.core.api.APAdSourceStatusListener
import com.anythink.publish.core.api.APExtraInfo
import com.anythink.publish.core.api.APSDK
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.talrevo.base.YSky
import com.talrevo.base.mode.LuckTypeId
import com.talrevo.luck.listener.YSourceCallBack
import com.talrevo.luck.transaction.Config
import com.talrevo.luck.transaction.PreloadListener
import com.talrevo.luck.transaction.SplashPreloadListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LuckHelperTest {
    private val manager = APAdManager.getInstance()
    private lateinit var activity: Activity
    /**
     * Shared record of every listener call, in arrival order.
     */
    private val calls = mutableListOf<String>()

    /**
     * For high-price events, only the second argument is recorded.
     */
    private val preloadListener = object : APAdPreloadListener {
        override fun onAdLoadSuccess(adId: String?, extraInfo: APExtraInfo?) { calls += "success $adId" }
        override fun onAdLoadFail(adId: String?, adError: AdError?) { calls += "fail $adId" }
        override fun onHighPriceAdLoadSuccess(p0: String?, p1: String?, p2: APExtraInfo?) { calls += "highSuccess $p1" }
        override fun onHighPriceAdLoadFail(p0: String?, p1: String?, p2: AdError?) { calls += "highFail $p1" }
        override fun onFinished() { calls += "finished" }
    }

    /**
     * Records plain attempt and filled events by placement id and ignores bidding and fail events.
     */
    private val statusListener = object : APAdSourceStatusListener {
        override fun onAdSourceBiddingAttempt(adInfo: ATAdInfo?) {}
        override fun onAdSourceBiddingFilled(adInfo: ATAdInfo?) {}
        override fun onAdSourceBiddingFail(adInfo: ATAdInfo?, error: AdError?) {}
        override fun onAdSourceAttempt(adInfo: ATAdInfo?) { calls += "attempt ${adInfo?.topOnPlacementId}" }
        override fun onAdSourceLoadFilled(adInfo: ATAdInfo?) { calls += "filled ${adInfo?.topOnPlacementId}" }
        override fun onAdSourceLoadFail(adInfo: ATAdInfo?, error: AdError?) {}
    }

    /**
     * Parsed lines all start with onAdSource, so tests filter them out or read them by index.
     */
    private val callBack = object : YSourceCallBack {
        override fun onSourceStatus(line: String) { calls += line }
    }

    @Before
    fun setUp() {
        // The Activity supplies the page name Activity seen in tracked lines and the context
        // YSky.init needs.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        YSky.init(activity, false, "test")
        // LuckHelper and the SDK objects are singletons, so without these resets a top ad, a
        // cached entry or a listener from one test would show up in the next.
        LuckHelper.sInit = false
        LuckHelper.atAdInfo = null
        manager.caches.clear()
        manager.placementListeners.clear()
        manager.formatListeners.clear()
        APSDK.preloadListener = null
        APSDK.logDebug = false
        ATSDK.integrationChecked = false
        ATSDK.networkLogDebug = false
    }

    /**
     * Keeps only AdTracker's lines, which all begin with ad_load.
     */
    private fun tracked() = ShadowLog.getLogsForTag("Luck").map { it.msg }.filter { it.startsWith("ad_load") }

    @Test
    fun init_keepsTheChosenModeForTheThreeArgumentInit() {
        LuckHelper.init(activity, "at-first", "key", false)
        LuckHelper.init(activity, "at-again", "key")
        assertEquals("at-again", ATSDK.appId)
        assertFalse(LuckHelper.isCustom())
        assertFalse(ATSDK.integrationChecked)
    }

    @Test
    fun init_debugTurnsOnLoggingOfTheStartedSdkOnly() {
        YSky.init(activity, true, "cnl-1")
        LuckHelper.init(activity, "ap-default", "key")
        assertEquals("ap-default", APSDK.appId)
        assertTrue(APSDK.logDebug)
        assertFalse(ATSDK.integrationChecked)

        // This is cleared by hand so the last assertion shows that the ATSDK init leaves APSDK
        // logging off.
        APSDK.logDebug = false
        LuckHelper.init(activity, "at-debug", "key", false)
        assertEquals("at-debug", ATSDK.appId)
        assertTrue(ATSDK.integrationChecked && ATSDK.networkLogDebug)
        assertEquals("cnl-1", ATSDK.channel)
        assertFalse(APSDK.logDebug)
    }

    @Test
    fun initCustomMap_handsTheMapToTheSdk() {
        val map = mapOf<String, Any>("user" to 7)
        LuckHelper.initCustomMap(map)
        assertSame(map, APSDK.customMap)
    }

    @Test
    fun initTTSdk_startsPangleOnce() {
        YSky.init(activity, true, "test")
        LuckHelper.initTTSdk(activity, "tt-1", "App")
        LuckHelper.initTTSdk(activity, "tt-2", "Other")
        val config = TTAdSdk.config!!
        assertEquals("tt-1", config.appId)
        assertEquals("App", config.appName)
        assertTrue(config.debug)
    }

    @Test
    fun preloadAd_loadsItsFourTypesAndTracksEachResult() {
        manager.checkAdCachesForSplash("s").cachesForPlacement += ATAdInfo("s", 2.0, "Splash")
        manager.checkAdCachesForNative("n").cachesForPlacement += ATAdInfo("n", 3.0, "Native")
        manager.checkAdCachesForInterstitial("i").cachesForPlacement += ATAdInfo("i", 1.0, "Interstitial")
        manager.checkAdCachesForBanner("b").cachesForPlacement += ATAdInfo("b", 9.0, "Banner")
        LuckHelper.setAdSourceStatusListenerForFormat(callBack)
        LuckHelper.preloadAd(
            activity,
            mapOf("s" to LuckTypeId.SPLASH, "n" to LuckTypeId.NATIVE, "r" to LuckTypeId.REWARD,
                "i" to LuckTypeId.INSERT, "b" to LuckTypeId.BANNER),
            statusListener
        )
        // preloadAd sets the passed status listener for b even though it does not load b.
        assertSame(statusListener, manager.placementListeners["b"])
        // Attempt and filled pairs arrive in map order s, n, i; the parsed callback lines are
        // filtered out.
        assertEquals(listOf("attempt s", "filled s", "attempt n", "filled n", "attempt i", "filled i"),
            calls.filter { !it.startsWith("onAdSource") })
        val tracked = tracked()
        // The four lines are three successes and r's failure; b adds none.
        assertEquals(4, tracked.size)
        // loadTime is only the few milliseconds the load takes, so only its digit count is pinned.
        assertTrue(tracked[0].matches(Regex("ad_load_success page=Activity placement=s type=1 ecpm=2.0 format=Splash loadTime=\\d{1,4} filledSource=1")))
        assertTrue(tracked[1].matches(Regex("ad_load_success page=Activity placement=n type=2 ecpm=3.0 format=Native loadTime=\\d{1,4} filledSource=1")))
        assertEquals("ad_load_fail page=Activity placement=r type=3 code=4001 msg=no fill", tracked[2])
        // The insert line shows ecpm=3.0, the highest eCPM seen so far (n's), not the i entry's
        // own 1.0.
        assertTrue(tracked[3].startsWith("ad_load_success page=Activity placement=i type=4 ecpm=3.0"))
    }

    @Test
    fun preloadListeners_trackElapsedTimeAndNothingOnTimeout() {
        // A start time 60 000 ms ahead must be logged as a plain number from 59 000 to 60 000; the
        // extra info's preloadTime of 1 plays no part.
        PreloadListener(activity, 2, System.currentTimeMillis() + 60_000).onAdLoadSuccess("n", APExtraInfo("0", 2, 1))
        val loadTime = Regex("loadTime=(\\d+)").find(tracked().single())!!.groupValues[1].toLong()
        assertTrue(loadTime in 59_000..60_000)

        // A splash timeout writes no tracking line, so the count stays at the one success above.
        SplashPreloadListener(activity, 1, 0L).onAdLoadTimeout("s")
        assertEquals(1, tracked().size)
    }

    @Test
    fun setPreloadListener_tracksForwardsAndReportsTheTopEcpmOnce() {
        // r fills at 5.0 and n at 3.0, while hp sits only in the high-price cache at 6.0.
        manager.checkAdCachesForRewardVideo("r").cachesForPlacement += ATAdInfo("r", 5.0, "RewardedVideo")
        manager.checkAdCachesForNative("n").cachesForPlacement += ATAdInfo("n", 3.0, "Native")
        manager.checkAdCachesForRewardVideo("hp").cachesForHighPrice += ATAdInfo("hp", 6.0, "RewardedVideo")
        LuckHelper.setAdSourceStatusListenerForFormat(callBack)
        LuckHelper.setPreloadListener(preloadListener)
        LuckHelper.preloadAd(activity, mapOf("r" to LuckTypeId.REWARD, "n" to LuckTypeId.NATIVE), statusListener)
        // This is fired by hand on the listener LuckHelper installed, because the manager sends no
        // high-price events.
        APSDK.preloadListener!!.onHighPriceAdLoadSuccess("r", "hp", APExtraInfo("1", 2, 8))

        // Each load yields attempt, filled, success and finished in turn, and the user listener
        // gets every forwarded event.
        assertEquals(listOf("attempt r", "filled r", "success r", "finished",
            "attempt n", "filled n", "success n", "finished", "highSuccess hp"),
            calls.filter { !it.startsWith("onAdSource") })
        // r's 5.0 is stored; n's later 3.0 does not replace it.
        assertEquals(5.0, YSky.getFirstEcpm(), 0.0)
        // Only the preload-listener lines have page=null, which sets them apart from preloadAd's
        // page=Activity lines.
        val tracked = tracked().filter { it.contains("page=null") }
        assertEquals(4, tracked.size)
        assertTrue(tracked[0].startsWith("ad_load_success page=null placement=r type=3 ecpm=5.0"))
        // The preload line follows r's success and comes only once, because n's finish adds none.
        assertEquals("ad_load_preload page=null placement=r type=3 ecpm=5.0 format=RewardedVideo filledSource=1", tracked[1])
        assertTrue(tracked[2].startsWith("ad_load_success page=null placement=n type=2 ecpm=3.0"))
        // Type 3 comes from the RewardedVideo format, while loadTime 8 and filledSource 2 come
        // from the high-price extra info.
        assertEquals("ad_load_success page=null placement=hp type=3 ecpm=6.0 format=RewardedVideo loadTime=8 filledSource=2", tracked[3])
    }

    @Test
    fun setPreloadListener_forwardsNullsAndTakesTheFillSourceOfTheTopPlacement() {
        LuckHelper.setPreloadListener(preloadListener)
        val sdk = APSDK.preloadListener!!
        sdk.onAdLoadSuccess(null, null)
        sdk.onFinished()
        LuckHelper.atAdInfo = ATAdInfo("top", 0.0, "Native")
        sdk.onFinished()
        LuckHelper.atAdInfo = ATAdInfo("top", 4.0, "Native")
        sdk.onAdLoadSuccess("top", APExtraInfo("0", 2, 5))
        sdk.onAdLoadSuccess("other", APExtraInfo("0", 3, 5))
        sdk.onAdLoadFail("other", AdError("1", "x"))
        sdk.onFinished()
        assertEquals(listOf("success null", "finished", "finished", "success top", "success other", "fail other", "finished"), calls)
        // Exactly three tracking lines come out, the last being the preload line after the third
        // finish.
        assertEquals(3, tracked().size)
        // filledSource=2 is top's own extra info; other's 3 arrives later but does not replace it,
        // because other is not the top placement.
        assertEquals("ad_load_preload page=null placement=top type=2 ecpm=4.0 format=Native filledSource=2", tracked()[2])
    }

    @Test
    fun getAdInfo_readsTheFirstCachedAdByFormatCode() {
        val ad = ATAdInfo("p", 1.0, "Interstitial")
        val high = ATAdInfo("p", 2.0, "Interstitial")
        manager.checkAdCachesForInterstitial("p").cachesForPlacement += ad
        manager.checkAdCachesForInterstitial("p").cachesForHighPrice += high
        assertSame(ad, LuckHelper.getAdInfoForPlacement("p", APExtraInfo("3", 1, 0)))
        assertSame(high, LuckHelper.getAdInfoForHighPrice("p", APExtraInfo("3", 1, 0)))
        assertNull(LuckHelper.getAdInfoForPlacement("p", APExtraInfo("9", 1, 0)))
        assertNull(LuckHelper.getAdInfoForHighPrice("p", APExtraInfo("2", 1, 0)))
    }

    @Test
    fun sourceStatusListeners_logEachEventAndKeepTheStrictlyHighestEcpm() {
        LuckHelper.setAdSourceStatusListenerForPlacementId(arrayListOf("p"), callBack)
        LuckHelper.setAdSourceStatusListenerForFormat(callBack)
        val first = ATAdInfo("p", 12.5, "Native")
        val top = ATAdInfo("q", 13.0, "Banner")
        manager.placementListeners["p"]!!.onAdSourceAttempt(first)
        manager.placementListeners["p"]!!.onAdSourceLoadFilled(first)
        // Format listeners are keyed by code: 0 native, 1 reward, 2 banner.
        manager.formatListeners["0"]!!.onAdSourceBiddingFilled(ATAdInfo("q", 12.5, "Native"))
        assertSame(first, LuckHelper.atAdInfo)
        manager.formatListeners["1"]!!.onAdSourceLoadFail(ATAdInfo("q", 20.0, "RewardedVideo"), AdError("2", "timeout"))
        manager.formatListeners["2"]!!.onAdSourceBiddingFilled(top)
        assertSame(top, LuckHelper.atAdInfo)

        // An attempt line carries no cost part, and p comes from the listener's own placement id.
        assertEquals("onAdSourceAttempt placement=p format=Native ecpm=12.5", calls[0])
        val cost = Regex("onAdSourceLoadFilled placement=p format=Native ecpm=12.5 cost=(\\d+)ms").matchEntire(calls[1])!!
        // Cost is measured from the attempt just before it, so it stays small.
        assertTrue(cost.groupValues[1].toLong() < 5_000)
        assertTrue(calls[2].startsWith("onAdSourceBiddingFilled placement=q format=Native ecpm=12.5 cost="))
        assertTrue(calls[3].startsWith("onAdSourceLoadFail placement=q format=RewardedVideo ecpm=20.0 error=2 timeout cost="))
        // There is exactly one line per event fired.
        assertEquals(5, calls.size)
    }

    @Test
    fun config_mapsFormatCodesAndNamesToTypes() {
        // Unknown codes and names map to 0, and codes are not in type order, e.g. code 1 is reward
        // (3) and code 3 is interstitial (4).
        assertEquals(listOf(1, 2, 4, 3, 5, 0), listOf("4", "0", "3", "1", "2", "x").map(Config::getTypeForFormatCode))
        assertEquals(listOf(1, 2, 4, 3, 5, 0),
            listOf("Splash", "Native", "Interstitial", "RewardedVideo", "Banner", "x").map(Config::getType))
    }
}
