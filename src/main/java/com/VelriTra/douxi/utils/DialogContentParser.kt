package com.VelriTra.douxi.utils

import com.VelriTra.douxi.core.resource.ResourcePreset

/**
 * Splits a dialogue line at its bracketed expression tags ("[smile]hello[cry]no") into segments,
 * each a map of role, emoji (the tag that opens it, "" before the first tag), content (its text
 * without emoji), oldcontent (its text as written) and time (milliseconds the text is spoken).
 */
object DialogContentParser {

    private val TAG = Regex("\\[([a-zA-Z0-9一-龥]+?)\\]")

    @JvmStatic
    fun analyzeContentList(content: String?, role: String?): List<HashMap<String, String>> {
        val text = content ?: ""
        val segments = ArrayList<HashMap<String, String>>()
        var emoji = ""
        var start = 0
        for (match in TAG.findAll(text)) {
            if (match.range.first > start || emoji.isNotEmpty()) {
                segments.add(segment(role, emoji, text.substring(start, match.range.first)))
            }
            emoji = match.groupValues[1]
            start = match.range.last + 1
        }
        if (start < text.length || emoji.isNotEmpty() || segments.isEmpty()) {
            segments.add(segment(role, emoji, text.substring(start)))
        }
        return segments
    }

    private fun segment(role: String?, emoji: String, old: String): HashMap<String, String> {
        val content = EmojiFilter.filter(old)
        return hashMapOf("role" to (role ?: ""), "emoji" to emoji, "content" to content,
                "oldcontent" to old, "time" to ResourcePreset.getSoundDuration(content).toString())
    }
}
