// Stand-in for the AnyThink SDK (not served by any registry here): a load error.
package com.anythink.core.api

data class AdError(val code: String, val desc: String)
