// Stand-in for the AnyThink SDK (not served by any registry here): the splash load listener.
package com.anythink.publish.splash.api

import com.anythink.core.api.AdError
import com.anythink.publish.core.api.APExtraInfo

abstract class APSplashAdLoadListener {
    abstract fun onAdLoadSuccess(adId: String?, isTimeout: Boolean, extraInfo: APExtraInfo?)
    abstract fun onAdLoadFail(adId: String?, adError: AdError?)
    abstract fun onAdLoadTimeout(adId: String?)
}
