package app.zalvalix.ui

import androidx.core.text.HtmlCompat

/**
 * Word counting and HTML-to-plain-text helpers. `countWords` trims the text and splits it on
 * whitespace; `htmlToPlainText` turns HTML into its plain text, or "" for null or blank input.
 */
object TextStats {
    private val WHITESPACE = "\\s+".toRegex()

    @JvmStatic
    fun countWords(plainText: String): Int {
        val trimmed = plainText.trim()
        // Blank input counts 0, since splitting an empty string would give a size of 1.
        return if (trimmed.isEmpty()) 0 else trimmed.split(WHITESPACE).size
    }

    @JvmStatic
    fun htmlToPlainText(s: String?): String {
        if (s.isNullOrBlank()) return ""
        // In the legacy HTML mode, for example, "<b>Hi</b>" becomes "Hi".
        return HtmlCompat.fromHtml(s, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    }
}
