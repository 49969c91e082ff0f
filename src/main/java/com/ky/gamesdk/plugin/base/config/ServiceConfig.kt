/*
 * Service settings read from the enabled, service_number and service_title keys.
 */
package com.ky.gamesdk.plugin.base.config

import com.google.gson.annotations.SerializedName

data class ServiceConfig(
    @SerializedName("enabled") val enabled: Int,
    @SerializedName("service_number") val serviceNumber: String,
    @SerializedName("service_title") val serviceTitle: String
)
