/*
 * Maps app_id from the one-login config section, and the value may be absent.
 */
package com.ky.gamesdk.plugin.base.config

import com.google.gson.annotations.SerializedName

data class OneLoginConfig(@SerializedName("app_id") var appId: String?)
