/*
 * Lists the four anti-addiction reminder cases, each with a fixed Int code from 1 to 4, so a case
 * can pass through an Intent extra.
 */
package com.ky.gamesdk.plugin.base.ui

/**
 * 防沉迷提醒类型
 *
 */
enum class FCMRemindCase(val value: Int) {
    /**
     * 游客游戏时长接近限制时的提醒
     */
    VISITOR_IN_DURATION_LIMIT(1),
    /**
     * 游客游戏时长大于限制时的提醒
     */
    VISITOR_OVER_DURATION_LIMIT(2),
    /**
     * 未成年人提醒
     */
    MINOR(3),
    /**
     * 未成年人游戏时长超时而导致退出
     */
    MINOR_OVER_DURATION_LIMIT(4);

    companion object {
        /**
         * Maps a code back to its case; any number outside 1 to 4 throws IllegalStateException.
         */
        fun valueOf(value: Int): FCMRemindCase {
            return when(value) {
                1 -> VISITOR_IN_DURATION_LIMIT
                2 -> VISITOR_OVER_DURATION_LIMIT
                3 -> MINOR
                4 -> MINOR_OVER_DURATION_LIMIT
                else -> throw IllegalStateException("fuck")
            }
        }
    }
}
