/*
 * Holds a signed-in user's profile, mapped from JSON whose keys differ from the Kotlin property
 * names through the SerializedName annotations. Equality and hashing depend on userId alone. So in
 * sets and maps, two profiles of the same user count as one even when their balance, VIP level or
 * other fields differ. isNewRegister exposes the private numeric registration flag as a Boolean.
 */
package com.ky.gamesdk.plugin.base

import com.google.gson.annotations.SerializedName

/**
 * The compiler still generates copy, toString and the component functions from every constructor
 * property, but the equals and hashCode below replace the generated ones.
 */
data class UserProfile(
    /**
     *  sdk中的用户id
     */
    @SerializedName("userid")
    var userId: String,
    /**
     *  sdk中的session值。
     */
    @SerializedName("sessionid")
    var sessionId: String,
    /**
     *  sdk中的用户名
     */
    @SerializedName("username")
    var username: String,

    /**
     *  设置过的手机号，如果没有设置则为null.
     */
    @SerializedName("mobile")
    var mobile: String?,

    /**
     * 玩家昵称。
     */
    @SerializedName("nickname")
    var nickname: String?,

    /**
     * 玩家头像地址，可以直接使用。
     */
    @SerializedName("photo")
    var avatar: String?,
    @SerializedName("email")
    var email: String?,
    /**
     *  是否实名认证
     */
    @SerializedName("certify")
    var isRealnameAuth: Boolean = false,
    /**
     *  实名认证提醒 0：未成年身份，已认证，无需弹出提示框。 1:成年身份，已认证，无需弹出提示框。
     *  2：未实名认证，且设置了初始密码的，弹出实名认证提示框。3需要弹出实名认证提示框，但不弹出修改初始密码提示框。
     */
    @SerializedName("is_real_name")
    var realnameAlertGrade: Int = 0,
    /**
     * 此字段做提示使用，实际是否成年是用is_real_name来判断的。
     */
    @SerializedName("age")
    var age: Int = 0,
    /**
     *  是否需要开启防沉迷 (1，是) (0，否)。
     */
    @SerializedName("is_open_addiction")
    var fcmEnabled: Int,
    /**
     *   防沉迷累计在线时长，分钟数
     */
    @SerializedName("sum_duration")
    var playDuration: Int,
    @SerializedName("birth")
    var isSetBirthday: Boolean = false,
    /**
     *  累计充值。
     */
    @SerializedName("sumchargemoney")
    var totalCharge: String,
    /**
     *  VIP等级信息
     */
    @SerializedName("vip_grade")
    var vipLevel: String,
    @SerializedName("birthday_rebate")
    var vipPercent: String?,
    @SerializedName("birthday_rebate_limit")
    var vipMoney: String?,
    /**
     *  是否有未读信箱。
     */
    @SerializedName("unread_message")
    var unread: Int = 0,
    /**
     * 当前余额。
     */
    @SerializedName("amount")
    var balance: String,
    /**
     *    生日。
     */
    @SerializedName("birthday")
    var birthday: String?,
    /**
     *     是否为玩家生日
     */
    @SerializedName("isbirthday")
    var isBirthdayToday: Boolean = false,
    /**
     * 个人中心显示的网页地址。
     */
    @SerializedName("noticeboard_url")
    var noticeLink: String?,

    /**
     *  0--老用户，1,--新用户
     */
    @SerializedName("isnewuser")
    private var newRegister: Int = 0,

    /**
     *  注册时间/秒
     */
    @SerializedName("regdate")
    var registerTime: Int = 0,
    /**
     * 是否首次登陆游戏 1是 0不是
     */
    @SerializedName("first_play_game")
    var isFirstLoginGame: Int = 0
) {
    // Only the value 1 yields true; 0, and any other number such as 2, gives false.
    val isNewRegister: Boolean
        get() = newRegister == 1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as UserProfile
        // Only the user id is compared, so profiles with userId "42" and balances "10" and "99"
        // are equal.
        if (userId != other.userId) return false

        return true
    }

    // Hashes only userId to stay consistent with equals, so profiles that are equal by id always
    // hash alike, as HashMap and HashSet require.
    override fun hashCode(): Int {
        return userId.hashCode()
    }
}
