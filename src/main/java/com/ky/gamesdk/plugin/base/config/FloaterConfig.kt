/*
 * Gson-mapped floater position settings, read from the buoy and buoy_ratio keys.
 */
package com.ky.gamesdk.plugin.base.config

import com.google.gson.annotations.SerializedName

data class FloaterConfig(
    @SerializedName("buoy") var gravity: Int = 0,
    @SerializedName("buoy_ratio") var percent: Int = 0
)
