package com.talrevo.base.mode

/**
 * Ad types; id is the type number handed to the load listeners and AdTracker.
 */
enum class LuckTypeId(val id: Int) {
    SPLASH(1),
    NATIVE(2),
    REWARD(3),
    INSERT(4),
    BANNER(5),
}
