package org.rennobex.family.utility

/**
 * Text between a stray '<' and a later '>' is dropped too.
 */
object HtmlUtil {
    // A tag pattern rather than Html.fromHtml, which would fold the "\n\n" between entries.
    fun removeHtmlTags(text: String): String = text.replace(Regex("<[^>]*>"), "")
}
