package com.ky.gamesdk.plugin.base.internal

import com.google.gson.annotations.SerializedName

/**
 * 实名认证结果
 * @property age 年龄
 */
data class Realname(

    @SerializedName("age")
    var age: Int
)
