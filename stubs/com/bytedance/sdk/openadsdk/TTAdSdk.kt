// Stand-in for Pangle's ad SDK (not served by any registry here): it keeps the config it is started with.
package com.bytedance.sdk.openadsdk

import android.content.Context

class TTAdConfig private constructor(val appId: String?, val appName: String?, val debug: Boolean) {
    class Builder {
        private var appId: String? = null
        private var appName: String? = null
        private var debug = false

        fun appId(appId: String) = apply { this.appId = appId }
        fun appName(appName: String) = apply { this.appName = appName }
        fun debug(debug: Boolean) = apply { this.debug = debug }
        fun build() = TTAdConfig(appId, appName, debug)
    }
}

object TTAdSdk {
    var config: TTAdConfig? = null

    fun init(context: Context, config: TTAdConfig, callback: InitCallback) {
        this.config = config
        callback.success()
    }

    interface InitCallback {
        fun success()
        fun fail(code: Int, msg: String?)
    }
}
