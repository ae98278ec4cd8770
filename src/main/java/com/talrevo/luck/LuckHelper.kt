/*
 * Initializes one of two ad SDK entry points, tracks the highest-eCPM ad seen during loading, and
 * reports preload results. The saved "custom_mode" flag picks APSDK or ATSDK during init. The
 * status listeners installed here all share apAdSourceStatusListener, which feeds filled ads into
 * getTopEcpm and so into the shared atAdInfo field. The wrapper built by setPreloadListener reads
 * atAdInfo when loading finishes, and reports the top eCPM only while YSky's stored first eCPM is
 * still zero or below. preloadAd starts loads for a placement map and attaches the caller's status
 * listener to each placement.
 */
package com.talrevo.luck

import android.app.Activity
import android.content.Context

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
import com.talrevo.base.ybuts.LogUtils
import com.talrevo.base.yuts.YMmkvUtils
import com.talrevo.luck.listener.ParseAdSourceStatusListener
import com.talrevo.luck.listener.YSourceCallBack
import com.talrevo.luck.tracker.AdTracker
import com.talrevo.luck.transaction.Config
import com.talrevo.luck.transaction.Preload

object LuckHelper {
    /**
     * Guards initTTSdk so TTAdSdk.init runs at most once per process. It is set as soon as the
     * call is made, not in a callback.
     */
    var sInit = false

    /**
     * Ad info with the highest eCPM seen so far, written only by getTopEcpm and read by the
     * preload wrapper. Nothing in this object clears it, so it keeps the maximum across every
     * filled callback since the object was loaded.
     */
    @JvmStatic
    var atAdInfo: ATAdInfo? = null

    /**
     * Saves the mode before delegating, because the three-argument overload reads the mode back
     * from storage rather than taking it as a parameter.
     */
    @JvmStatic
    fun init(context: Context, appId: String, appKey: String, isCustom: Boolean) {
        setTopLaunchMode(isCustom)
        init(context, appId, appKey)
    }

    /**
     * Reads the saved mode, which defaults to custom, and initializes APSDK when it is true or
     * ATSDK when it is false. Debug logging, the integration check and the channel are set only
     * when YSky.isLogDebug() is true. The ATSDK channel is set only on that debug path.
     */
    @JvmStatic
    fun init(context: Context, appId: String, appKey: String) {
        val isCustom = isCustom()
        if (YSky.isLogDebug()) {
            //debug日志
            if (isCustom)
                APSDK.setLogDebug(true)
            else {
                //检查接入正确性
                ATSDK.integrationChecking(context)
                ATSDK.setChannel(YSky.getCnl())
                ATSDK.setNetworkLogDebug(true)
            }
        }

        if (isCustom)
            APSDK.init(context, appId, appKey)
        else
            ATSDK.init(context, appId, appKey)
    }

    /**
     * default custom
     */
    fun isCustom(): Boolean {
        // Returns true when the key was never written, so callers that skip the four-argument init
        // get APSDK.
        return YMmkvUtils.getBoolean("custom_mode", true)
    }

    private fun setTopLaunchMode(isCustom: Boolean) {
        YMmkvUtils.set("custom_mode", isCustom)
    }

    /**
     * Wraps the caller's listener and installs the wrapper on APSDK. filledSource and mATAdInfo
     * are locals captured by the anonymous listener, so they are shared by its callbacks and start
     * fresh on each call. filledSource stays 1 until a loaded placement matches the current
     * top-eCPM placement.
     */
    fun setPreloadListener(preloadListener: APAdPreloadListener) {
        var filledSource: Int = 1
        var mATAdInfo: ATAdInfo? = null
        APSDK.setPreloadListener(object : APAdPreloadListener {
            override fun onAdLoadSuccess(adId: String?, extraInfo: APExtraInfo?) {
                if (adId != null && extraInfo != null) {
                    // Looks up the cached ad for this placement by format. The result may be null,
                    // and the tracker below then receives null.
                    mATAdInfo = getAdInfoForPlacement(adId, extraInfo)
                    // Keeps the fill source of the top-eCPM placement for the report in
                    // onFinished. The tracker call below uses this load's own filledSource
                    // instead.
                    if (atAdInfo?.topOnPlacementId == adId) { //比对是否为最高价的信息
                        filledSource = extraInfo.filledSource
                    }
                    LogUtils.e("onAdLoadSuccess-3")
                    LogUtils.e("onAdLoadSuccess-3 " + mATAdInfo?.topOnPlacementId)
                    LogUtils.e("onAdLoadSuccess-3 " + mATAdInfo?.ecpm)

                    AdTracker.adLoadSuccessTracker(
                        null,
                        adId,
                        Config.getTypeForFormatCode(extraInfo.format),
                        mATAdInfo,
                        extraInfo.preloadTime,
                        extraInfo.filledSource
                    )

                }
                // Logs even when adId or extraInfo is null.
                LogUtils.e("adId: $adId" + ", APExtraInfo preload: " + extraInfo?.preloadTime + ", fillSource:" + extraInfo?.filledSource + ", format:" + extraInfo?.format)
                // Forwarded even when adId or extraInfo is null, in which case the tracking above
                // is skipped.
                preloadListener.onAdLoadSuccess(adId, extraInfo)
            }

            override fun onAdLoadFail(adId: String?, adError: AdError?) {
                preloadListener.onAdLoadFail(adId, adError)
            }

            // p0 is matched against the top placement, while p1 is the placement looked up in the
            // high-price caches and passed to the tracker. Tracking needs p1 and p2 to be
            // non-null, but the caller's listener is always notified.
            override fun onHighPriceAdLoadSuccess(p0: String?, p1: String?, p2: APExtraInfo?) {
                if (p1 != null && p2 != null) {
                    // When both atAdInfo and p0 are null, null == null holds, so filledSource is
                    // still taken from p2.
                    if (atAdInfo?.topOnPlacementId == p0) {
                        filledSource = p2.filledSource
                    }

                    mATAdInfo = getAdInfoForHighPrice(p1, p2)
                    LogUtils.e("onAdLoadSuccess-3")
                    LogUtils.e("onAdLoadSuccess-3 " + mATAdInfo?.topOnPlacementId)
                    LogUtils.e("onAdLoadSuccess-3 " + mATAdInfo?.ecpm)

                    AdTracker.adLoadSuccessTracker(
                        null,
                        p1,
                        Config.getTypeForFormatCode(p2.format),
                        mATAdInfo,
                        p2.preloadTime,
                        p2.filledSource
                    )
                }
                preloadListener.onHighPriceAdLoadSuccess(p0, p1, p2)
            }

            override fun onHighPriceAdLoadFail(p0: String?, p1: String?, p2: AdError?) {
                preloadListener.onHighPriceAdLoadFail(p0, p1, p2)
            }

            // Reports at most once for as long as YSky's first eCPM stays above zero. For example,
            // with a top eCPM of 12.5 and a stored value of 0.0, it stores 12.5 and reports. A
            // later finish with 20.0 sees 12.5 > 0 and only logs.
            override fun onFinished() {
                if (atAdInfo != null) {
                    LogUtils.e("最高ecpm为=" + atAdInfo?.ecpm)
                    LogUtils.e(atAdInfo!!.topOnAdFormat)
                    // A top ad with eCPM 0 or below is neither stored nor reported, so a later
                    // finish can still become the first report.
                    if (atAdInfo!!.ecpm > 0) { //真实出价的才进行上报
                        if (YSky.getFirstEcpm() <= 0.0) { //后续缓存补齐的上报就不会进来
                            YSky.setFirstEcpm(atAdInfo!!.ecpm)
                            AdTracker.adLoadPreloadTracker(
                                null,
                                atAdInfo!!.topOnPlacementId,
                                Config.getType(atAdInfo!!.topOnAdFormat),
                                atAdInfo!!,
                                filledSource
                            )
                        } else {
                            LogUtils.e("最高ecpm不需要上报")
                        }
                    }
                } else {
                    LogUtils.e("最高ecpm为=")
                }

                // The caller is notified on every path, whether or not anything was reported.
                preloadListener.onFinished()
            }
        })
    }


    //根据placementId获取对应的广告信息
    fun getAdInfoForPlacement(placementId: String, extraInfo: APExtraInfo): ATAdInfo? {

        if ("4" == extraInfo.format) {
            if (APAdManager.getInstance()
                    .checkAdCachesForSplash(placementId) != null && APAdManager.getInstance()
                    .checkAdCachesForSplash(placementId).cachesForPlacement != null && APAdManager
                    .getInstance()
                    .checkAdCachesForSplash(placementId).cachesForPlacement.size > 0
            ) {
                return APAdManager.getInstance().checkAdCachesForSplash(placementId)
                    .cachesForPlacement[0]
            }
        } else if ("0" == extraInfo.format) {
            if (APAdManager.getInstance()
                    .checkAdCachesForNative(placementId) != null && APAdManager.getInstance()
                    .checkAdCachesForNative(placementId).cachesForPlacement != null && APAdManager
                    .getInstance()
                    .checkAdCachesForNative(placementId).cachesForPlacement.size > 0
            ) {
                return APAdManager.getInstance().checkAdCachesForNative(placementId)
                    .cachesForPlacement[0]
            }
        } else if ("3" == extraInfo.format) {
            if (APAdManager.getInstance()
                    .checkAdCachesForInterstitial(placementId) != null && APAdManager.getInstance()
                    .checkAdCachesForInterstitial(placementId).cachesForPlacement != null && APAdManager
                    .getInstance()
                    .checkAdCachesForInterstitial(placementId).cachesForPlacement.size > 0
            ) {
                return APAdManager.getInstance().checkAdCachesForInterstitial(placementId)
                    .cachesForPlacement[0]
            }
        } else if ("1" == extraInfo.format) {
            if (APAdManager.getInstance()
                    .checkAdCachesForRewardVideo(placementId) != null && APAdManager.getInstance()
                    .checkAdCachesForRewardVideo(placementId).cachesForPlacement != null && APAdManager
                    .getInstance()
                    .checkAdCachesForRewardVideo(placementId).cachesForPlacement.size > 0
            ) {
                return APAdManager.getInstance().checkAdCachesForRewardVideo(placementId)
                    .cachesForPlacement[0]
            }
        } else if ("2" == extraInfo.format) {
            if (APAdManager.getInstance()
                    .checkAdCachesForBanner(placementId) != null && APAdManager.getInstance()
                    .checkAdCachesForBanner(placementId).cachesForPlacement != null && APAdManager
                    .getInstance()
                    .checkAdCachesForBanner(placementId).cachesForPlacement.size > 0
            ) {
                return APAdManager.getInstance().checkAdCachesForBanner(placementId)
                    .cachesForPlacement[0]
            }
        }
        // Reached for any other format code, or when the matching cache result or its list is null
        // or empty.
        return null
    }

    //根据placementId获取对应的广告信息
    fun getAdInfoForHighPrice(placementId: String, extraInfo: APExtraInfo): ATAdInfo? {

        if ("4" == extraInfo.format) {
            if (APAdManager.getInstance()
                    .checkAdCachesForSplash(placementId) != null && APAdManager.getInstance()
                    .checkAdCachesForSplash(placementId).cachesForHighPrice != null && APAdManager
                    .getInstance()
                    .checkAdCachesForSplash(placementId).cachesForHighPrice.size > 0
            ) {
                return APAdManager.getInstance().checkAdCachesForSplash(placementId)
                    .cachesForHighPrice[0]
            }
        } else if ("0" == extraInfo.format) {
            if (APAdManager.getInstance()
                    .checkAdCachesForNative(placementId) != null && APAdManager.getInstance()
                    .checkAdCachesForNative(placementId).cachesForHighPrice != null && APAdManager
                    .getInstance()
                    .checkAdCachesForNative(placementId).cachesForHighPrice.size > 0
            ) {
                return APAdManager.getInstance().checkAdCachesForNative(placementId)
                    .cachesForHighPrice[0]
            }
        } else if ("3" == extraInfo.format) {
            if (APAdManager.getInstance()
                    .checkAdCachesForInterstitial(placementId) != null && APAdManager.getInstance()
                    .checkAdCachesForInterstitial(placementId).cachesForHighPrice != null && APAdManager
                    .getInstance()
                    .checkAdCachesForInterstitial(placementId).cachesForHighPrice.size > 0
            ) {
                return APAdManager.getInstance().checkAdCachesForInterstitial(placementId)
                    .cachesForHighPrice[0]
            }
        } else if ("1" == extraInfo.format) {
            if (APAdManager.getInstance()
                    .checkAdCachesForRewardVideo(placementId) != null && APAdManager.getInstance()
                    .checkAdCachesForRewardVideo(placementId).cachesForHighPrice != null && APAdManager
                    .getInstance()
                    .checkAdCachesForRewardVideo(placementId).cachesForHighPrice.size > 0
            ) {
                return APAdManager.getInstance().checkAdCachesForRewardVideo(placementId)
                    .cachesForHighPrice[0]
            }
        } else if ("2" == extraInfo.format) {
            if (APAdManager.getInstance()
                    .checkAdCachesForBanner(placementId) != null && APAdManager.getInstance()
                    .checkAdCachesForBanner(placementId).cachesForHighPrice != null && APAdManager
                    .getInstance()
                    .checkAdCachesForBanner(placementId).cachesForHighPrice.size > 0
            ) {
                return APAdManager.getInstance().checkAdCachesForBanner(placementId)
                    .cachesForHighPrice[0]
            }
        }
        return null
    }


    /**
     * 接入过程遇到问题，可通过下面的方法打印出接入的log信息
     */
    @JvmStatic
    fun setAdSourceStatusListenerForPlacementId(
        list: ArrayList<String>,
        ySourceCallBack: YSourceCallBack
    ) {

        // Registers one ParseAdSourceStatusListener per placement id. Each one gets the same
        // callback and the shared apAdSourceStatusListener, so fills from every placement feed the
        // same atAdInfo.
        for (placement_id in list) {
            APAdManager.getInstance().setAdSourceStatusListenerForPlacementId(
                placement_id,
                ParseAdSourceStatusListener(
                    placement_id,
                    ySourceCallBack,
                    apAdSourceStatusListener,
                    0L
                )
            )
        }
    }

    /**
     * 接入过程遇到问题，可通过下面的方法打印出接入的log信息
     */
    @JvmStatic
    fun setAdSourceStatusListenerForFormat(ySourceCallBack: YSourceCallBack) {

        // Per-format registration passes an empty placement id, so these listeners are keyed only
        // by format.
        APAdManager.getInstance().setAdSourceStatusListenerForRewardVideo(
            ParseAdSourceStatusListener(
                "",
                ySourceCallBack,
                apAdSourceStatusListener,
                0L
            )
        )
        APAdManager.getInstance().setAdSourceStatusListenerForInterstitial(
            ParseAdSourceStatusListener(
                "",
                ySourceCallBack,
                apAdSourceStatusListener,
                0L
            )
        )
        APAdManager.getInstance().setAdSourceStatusListenerForSplash(
            ParseAdSourceStatusListener(
                "",
                ySourceCallBack,
                apAdSourceStatusListener,
                0L
            )
        )
        APAdManager.getInstance().setAdSourceStatusListenerForBanner(
            ParseAdSourceStatusListener(
                "",
                ySourceCallBack,
                apAdSourceStatusListener,
                0L
            )
        )
        // The native listener is built with three arguments, leaving out the trailing 0L passed to
        // the other four.
        APAdManager.getInstance().setAdSourceStatusListenerForNative(
            ParseAdSourceStatusListener(
                "",
                ySourceCallBack,
                apAdSourceStatusListener
            )
        )
    }

    /**
     * Shared by every ParseAdSourceStatusListener created here. Only the two filled callbacks
     * update atAdInfo; attempts and failures are only logged.
     */
    @JvmStatic
    private val apAdSourceStatusListener: APAdSourceStatusListener =
        object : APAdSourceStatusListener {
            override fun onAdSourceBiddingAttempt(adInfo: ATAdInfo?) { //每一路开始进行预缓存的时候会触发的回调
                LogUtils.d("onAdSourceBiddingAttempt---------(信息 $adInfo)")
            }

            override fun onAdSourceBiddingFilled(adInfo: ATAdInfo?) {  //当前这一路的预缓存成功时或者当前缓存有效的时候会触发的回调
                LogUtils.d("onAdSourceBiddingFilled---------(信息 $adInfo)")
                getTopEcpm(adInfo)
            }

            override fun onAdSourceBiddingFail(adInfo: ATAdInfo?, error: AdError?) {  //当前这一路的预缓存失败的时候会触发的回调
                LogUtils.d("onAdSourceBiddingFail---------(信息 $adInfo)")
            }

            override fun onAdSourceAttempt(adInfo: ATAdInfo?) {  //每一路开始进行竞价的时候会触发的回调
                LogUtils.d("onAdSourceAttempt---------(信息 $adInfo)")
            }

            override fun onAdSourceLoadFilled(adInfo: ATAdInfo?) {  //当前这一路的正常竞价成功的时候会触发的回调
                // Unlike the bidding-filled path, this one does not log before updating the top
                // eCPM.
                getTopEcpm(adInfo)
            }

            override fun onAdSourceLoadFail(adInfo: ATAdInfo?, error: AdError?) { //当前这一路的正常竞价失败的时候会触发的回调
                LogUtils.d("onAdSourceLoadFail---------(信息 $adInfo)")
            }
        }

    // 记录ecpm最高的广告信息
    private fun getTopEcpm(adInfo: ATAdInfo?) {
        if (adInfo != null) {
            if (atAdInfo == null) {
                atAdInfo = adInfo
            } else if (adInfo.ecpm > atAdInfo!!.ecpm) {
                atAdInfo = adInfo
            }
        }
    }

    @JvmStatic
    fun initCustomMap(customMap: Map<String, Any>?) {
        // Forwards the map unchanged to APSDK, including null.
        APSDK.initCustomMap(customMap)
    }

    /**
     * appId and appName go into Config.buildConfig. Because sInit is set whether or not the
     * callback later reports success, a failed init is only logged and is not attempted again.
     */
    fun initTTSdk(context: Context, appId: String, appName: String) {
        if (!sInit) {
            TTAdSdk.init(
                context,
                Config.buildConfig(context, appId, appName),
                object : TTAdSdk.InitCallback {
                    override fun success() {
                        LogUtils.i("TTAdSdk init success")
                    }

                    override fun fail(code: Int, msg: String?) {
                        LogUtils.e("TTAdSdk init fail: $code, $msg")
                    }
                }
            )
            // Set right after TTAdSdk.init is called, before either callback has run.
            sInit = true
        }
    }

    /**
     * 预加载广告
     */
    fun preloadAd(
        context: Activity?,
        placements: Map<String, LuckTypeId>,
        adSourceListener: APAdSourceStatusListener,
    ) {
        LogUtils.i("开始预加载")
        // Taken once before the loop, so every placement's preload listener measures from the same
        // start time.
        val startTime = System.currentTimeMillis()
        // The map key is the placement id and the value picks the load call.
        for ((key, value) in placements) {
            // The caller's status listener is attached before the type check, so placements with a
            // type not handled below still get the listener but no load.
            APAdManager.getInstance()
                .setAdSourceStatusListenerForPlacementId(key, adSourceListener)
            when (value) {
                // Splash is the only case that uses getSplashPreloaderListener. The other three
                // use getPreloaderListener with the type's id.
                LuckTypeId.SPLASH -> {
                    APAdManager.getInstance().loadSplash(
                        context, key,
                        Preload.getSplashPreloaderListener(context, startTime, value.id)
                    )
                }

                LuckTypeId.NATIVE -> {
                    APAdManager.getInstance().loadNative(
                        context, key,
                        Preload.getPreloaderListener(context, startTime, value.id)
                    )
                }

                LuckTypeId.REWARD -> {
                    APAdManager.getInstance().loadRewardVideo(
                        context, key,
                        Preload.getPreloaderListener(context, startTime, value.id)
                    )
                }

                LuckTypeId.INSERT -> {
                    APAdManager.getInstance().loadInterstitial(
                        context, key,
                        Preload.getPreloaderListener(context, startTime, value.id)
                    )
                }

                else -> {}
            }
        }
    }

}
