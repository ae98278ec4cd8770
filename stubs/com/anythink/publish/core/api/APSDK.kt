// Stand-in for the AnyThink SDK (not served by any registry here): it keeps what it is handed.
package com.anythink.publish.core.api

import android.content.Context

object APSDK {
    var appId: String? = null
    var appKey: String? = null
    @JvmField var logDebug = false
    @JvmField var preloadListener: APAdPreloadListener? = null
    var customMap: Map<String, Any>? = null

    fun init(context: Context, appId: String, appKey: String) {
        this.appId = appId
        this.appKey = appKey
    }

    fun setLogDebug(debug: Boolean) {
        logDebug = debug
    }

    fun setPreloadListener(listener: APAdPreloadListener) {
        preloadListener = listener
    }

    fun initCustomMap(customMap: Map<String, Any>?) {
        this.customMap = customMap
    }
}
