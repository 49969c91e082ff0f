package com.ky.gamesdk.plugin.base.internal

import com.google.gson.annotations.SerializedName

/**
 * 试玩状态
 */
data class TrialStatus(

    @SerializedName("status")
    var status: Int
)
