package com.VelriTra.douxi.utils

/**
 * Emoji in user text: pictographs (U+1F000..U+1FAFF), symbols and dingbats (U+2300..U+23FF,
 * U+2600..U+27BF, U+2B00..U+2BFF), and their joiners and selectors (ZWJ, U+20E3, U+FE00..U+FE0F,
 * tags U+E0000..U+E007F).
 */
object EmojiFilter {

    /** The text without its emoji; null gives "". */
    @JvmStatic
    fun filter(text: String?): String {
        if (text == null) return ""
        val out = StringBuilder(text.length)
        var i = 0
        while (i < text.length) {
            val cp = text.codePointAt(i)
            if (!isEmoji(cp)) out.appendCodePoint(cp)
            i += Character.charCount(cp)
        }
        return out.toString()
    }

    /** True when nothing but emoji and blanks is left, or nothing at all. */
    @JvmStatic
    fun isAllEmoji(text: String?): Boolean = filter(text).isBlank()

    private fun isEmoji(cp: Int): Boolean =
        cp in 0x1F000..0x1FAFF || cp in 0x2300..0x23FF || cp in 0x2600..0x27BF ||
            cp in 0x2B00..0x2BFF || cp == 0x200D || cp == 0x20E3 || cp in 0xFE00..0xFE0F ||
            cp in 0xE0000..0xE007F
}
