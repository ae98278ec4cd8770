// Stand-in for the AnyThink SDK (not served by any registry here): it keeps what it is handed.
package com.anythink.core.api

import android.content.Context

object ATSDK {
    var appId: String? = null
    var appKey: String? = null
    var integrationChecked = false
    @JvmField var channel: String? = null
    @JvmField var networkLogDebug = false

    fun init(context: Context, appId: String, appKey: String) {
        this.appId = appId
        this.appKey = appKey
    }

    fun integrationChecking(context: Context) {
        integrationChecked = true
    }

    fun setChannel(channel: String) {
        this.channel = channel
    }

    fun setNetworkLogDebug(debug: Boolean) {
        networkLogDebug = debug
    }
}
