/*
 * Accepts an 18-character ID only if its pattern, its embedded birth date and its weighted check
 * character all pass, and returns false at the first check that fails.
 */
package com.ky.gamesdk.plugin.base

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

private val ID_CARD_WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
private const val ID_CARD_CHECK_CODES = "10X98765432"

/**
 * 是否为有效的18位身份证号码：17位数字加一位数字或X，第7到14位为真实的出生日期，末位为GB 11643校验码
 */
fun String.isIDCard18(): Boolean {
    if (!matches(Regex("\\d{17}[\\dX]"))) return false
    try {
        // Non-lenient parsing rejects impossible dates such as 30 February instead of rolling them
        // into the next month.
        SimpleDateFormat("yyyyMMdd", Locale.US).apply { isLenient = false }.parse(substring(6, 14))
    } catch (e: ParseException) {
        return false
    }
    val sum = (0 until 17).sumOf { (this[it] - '0') * ID_CARD_WEIGHTS[it] }
    return this[17] == ID_CARD_CHECK_CODES[sum % 11]
}
