/*
 * Gson model for the heartbeat reply, mapping sum_duration to playDuration.
 */
package com.ky.gamesdk.plugin.base.internal

import com.google.gson.annotations.SerializedName

data class HeartbeatResp(
    @SerializedName("sum_duration")
    var playDuration: Int
)
