/*
 * Top-level game config that Gson fills from the server response, grouping the floater, one-login,
 * service and auth-gift sections.
 */
package com.ky.gamesdk.plugin.base.config

import com.google.gson.annotations.SerializedName

data class GameConfig(
    @SerializedName("float_config") var floaterConfig: FloaterConfig,
    @SerializedName("one_login_config") var oneLoginConfig: OneLoginConfig,
    @SerializedName("service_config") var serviceConfig: ServiceConfig,
    @SerializedName("gift_config") var authGiftConfig: AuthGiftConfig
)
