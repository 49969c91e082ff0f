/*
 * Chinese anti-addiction notices shown to users: unverified accounts nearing or past one hour of
 * play, and minors by age band, with a nightly 22:00 to 08:00 block and per-recharge caps.
 */
package com.ky.gamesdk.plugin.base

/**
 * 文字版本
 */
const val FCM_TEXT_VISITOR_OVER_DURATION_LIMIT = "您当前账号尚未实名认证，根据《关于防止未成年人沉迷网络游戏的通知》，您的游戏时长已达到1个小时，请及时前往进行实名制认证方可继续游戏。"
const val FCM_TEXT_VISITOR_IN_DURATION_LIMIT = "您当前账号尚未实名认证，根据《关于防止未成年人沉迷网络游戏的通知》，您的游戏时长已经接近1个小时，请及时进行实名制认证以便继续游戏。"
const val FCM_TEXT_MINOR_AGE_LESS_8 = "您的账户已被纳入防沉迷系统，每日22时至次日8时无法提供游戏服务。"
const val FCM_TEXT_MINOR_AGE_IN_8_16 = "您的账户已被纳入防沉迷系统，每日22时至次日8时无法提供游戏服务，单次充值金额不得超过50元人民币。"
const val FCM_TEXT_MINOR_AGE_IN_16_18 = "您的账户已被纳入防沉迷系统，每日22时至次日8时无法提供游戏服务，单次充值金额不得超过100元人民币。"
