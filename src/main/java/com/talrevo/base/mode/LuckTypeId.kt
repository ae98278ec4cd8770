package com.talrevo.base.mode

/**
 * Ad types; temperature is the type number handed to the load listeners and AdTracker.
 */
enum class LuckTypeId(val temperature: Int) {
    SPLASH(1),
    NATIVE(2),
    REWARD(3),
    INSERT(4),
    BANNER(5),
}
