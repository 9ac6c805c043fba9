package com.VelriTra.douxi.base.util

import com.VelriTra.douxi.core.other.prefs.SettingsPrefs
import com.VelriTra.douxi.core.user.prefs.UserPrefs

/**
 * 字符串LibTextUtils
 */

/**决定用户ID是否存在*/
fun hasUserId() = getUserId().isNotEmpty()
/**获取用户ID*/
fun getUserId() = UserPrefs.getUserId()

/**获取用户tk*/
fun getUserToken() = UserPrefs.getSid()

/**获取版本名*/
fun getVersionName() = "1.1.2"

/**缩略至 10 个字符*/
fun abbreviateToTen(content: String) = if (content.length > 10)
    content.substring(0, 10)
else
    content

/** 字符串是否含有关键字(敏感词汇判断) */
fun containsFilteredWord(s: String?): Boolean {
    // Null or blank input never counts as a hit, even when a word list is set.
    if (s == null || s.isBlank())
        return false
    // An unset or blank word list matches nothing.
    return SettingsPrefs.sensitiveWords.let {
        // 敏感词以 "|" 分隔，任一词包含在 s 中即命中
        return if (!it.isNullOrBlank()) it.split("|").count { word -> word.isNotEmpty() && s.contains(word) } > 0 else false
    }
}

/** The same check called on the text itself, as the editors do. */
@JvmName("textContainsFilteredWord")
fun String?.containsFilteredWord() = containsFilteredWord(this)

/**缩略至last个字符*/
fun abbreviate(content: String, last: Int) = if (content.length > last)
    content.substring(0, last)
else
    content
