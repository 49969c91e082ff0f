/*
 * Application entry point that loads the game configuration through GameConfigLoader right after
 * the platform's own onCreate.
 */
package com.ky.gamesdk.plugin.base

import android.app.Application

import com.ky.gamesdk.plugin.base.config.GameConfigLoader

class BasePluginApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        GameConfigLoader.load()
    }
}
