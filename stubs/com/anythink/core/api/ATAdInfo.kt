// Stand-in for the AnyThink SDK (not served by any registry here): an ad's info as the project reads it.
package com.anythink.core.api

data class ATAdInfo(
    var topOnPlacementId: String = "",
    var ecpm: Double = 0.0,
    var topOnAdFormat: String = "",
)
