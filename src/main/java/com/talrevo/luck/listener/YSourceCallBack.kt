package com.talrevo.luck.listener

/**
 * Implemented by the app to get one parsed line for each ad source event.
 */
interface YSourceCallBack {
    fun onSourceStatus(line: String)
}
