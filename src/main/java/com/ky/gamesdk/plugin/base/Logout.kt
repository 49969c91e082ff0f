/*
 * Both flows empty PluginCache first, then hand logout or game exit to the host.
 */
package com.ky.gamesdk.plugin.base

//此函数执行一些登出操作
fun preformLogout(){
    PluginCache.clean()
    PluginHostCompat.logout()
}

//此函数执行游戏退出操作
fun preformExitGame(){
    PluginCache.clean()
    PluginHostCompat.onExitGame()
}
