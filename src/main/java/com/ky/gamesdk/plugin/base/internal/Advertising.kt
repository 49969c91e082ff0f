package com.ky.gamesdk.plugin.base.internal

import com.google.gson.annotations.SerializedName

/**
 * 广告
 * @property appId 跳转的包名
 * @property image 图片地址
 * @property link 图片链接
 */
data class Advertising(

    @SerializedName("appid")
    var appId: String?,

    var image: String?,

    @SerializedName("href")
    var link: String?
)
