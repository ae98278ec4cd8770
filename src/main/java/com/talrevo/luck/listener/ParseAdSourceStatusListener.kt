/*
 * Wraps a status listener. Each of the six events first turns placement, format and eCPM into one
 * text line for ySourceCallBack, then passes the event unchanged to listener. Both attempt events
 * stamp startTime, and filled and fail events append the milliseconds since the latest stamp.
 */
package com.talrevo.luck.listener

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.publish.core.api.APAdSourceStatusListener

/**
 * Hands ySourceCallBack one parsed line for each ad source event and passes the event on to listener.
 */
class ParseAdSourceStatusListener(
    private val placementId: String,
    private val ySourceCallBack: YSourceCallBack,
    private val listener: APAdSourceStatusListener,
    private var startTime: Long = 0L,
) : APAdSourceStatusListener {
    override fun onAdSourceBiddingAttempt(adInfo: ATAdInfo?) {
        startTime = System.currentTimeMillis()
        parse("onAdSourceBiddingAttempt", adInfo)
        listener.onAdSourceBiddingAttempt(adInfo)
    }

    override fun onAdSourceBiddingFilled(adInfo: ATAdInfo?) {
        parse("onAdSourceBiddingFilled", adInfo, timed = true)
        listener.onAdSourceBiddingFilled(adInfo)
    }

    override fun onAdSourceBiddingFail(adInfo: ATAdInfo?, error: AdError?) {
        parse("onAdSourceBiddingFail", adInfo, error, true)
        listener.onAdSourceBiddingFail(adInfo, error)
    }

    override fun onAdSourceAttempt(adInfo: ATAdInfo?) {
        startTime = System.currentTimeMillis()
        parse("onAdSourceAttempt", adInfo)
        listener.onAdSourceAttempt(adInfo)
    }

    override fun onAdSourceLoadFilled(adInfo: ATAdInfo?) {
        parse("onAdSourceLoadFilled", adInfo, timed = true)
        listener.onAdSourceLoadFilled(adInfo)
    }

    override fun onAdSourceLoadFail(adInfo: ATAdInfo?, error: AdError?) {
        parse("onAdSourceLoadFail", adInfo, error, true)
        listener.onAdSourceLoadFail(adInfo, error)
    }

    private fun parse(event: String, adInfo: ATAdInfo?, error: AdError? = null, timed: Boolean = false) {
        // An empty placementId falls back to the ad info's own placement, so one instance can
        // serve a whole format; a null adInfo prints null fields.
        val placement = placementId.ifEmpty { adInfo?.topOnPlacementId }
        var line = "$event placement=$placement format=${adInfo?.topOnAdFormat} ecpm=${adInfo?.ecpm}"
        if (error != null) line += " error=${error.code} ${error.desc}"
        // With no earlier attempt, startTime keeps its constructor value, 0 by default, so cost is
        // then the full clock value in ms.
        if (timed) line += " cost=${System.currentTimeMillis() - startTime}ms"
        ySourceCallBack.onSourceStatus(line)
    }
}
