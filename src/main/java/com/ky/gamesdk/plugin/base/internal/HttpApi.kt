/*
 * Builds one shared HttpService proxy lazily, on the first read of httpApi.
 */
package com.ky.gamesdk.plugin.base.internal

import com.ky.gamesdk.internal.api.createHttpService

val httpApi: HttpService by lazy { createHttpService(HttpService::class.java) }
