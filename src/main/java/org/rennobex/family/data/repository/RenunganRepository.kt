package org.rennobex.family.data.repository

import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/** Blocking calls to the Bible API at [apiUrl], which answers {"<version>": {"<verse>": "<text>"}}. */
class RenunganRepository(private val apiUrl: String) {
    /**
     * Blocks on the network and throws when a version's value is not a JSON object. URLEncoder
     * turns "Yoh 3:16" into "Yoh+3%3A16".
     */
    private fun fetch(passage: String): Map<String, Map<String, String>> =
        JSONObject(URL(apiUrl + "?passage=" + URLEncoder.encode(passage, "UTF-8")).readText()).toMap()
            .mapValues { (_, verses) -> (verses as JSONObject).toMap().mapValues { it.value.toString() } }

    /**
     * Keys come in the order JSONObject yields them, and that order decides which version counts
     * as first.
     */
    private fun JSONObject.toMap() = keys().asSequence().associateWith { get(it) }

    /** Verse -> text in the first version listed; null when no version holds the passage. */
    fun fetchVerseTexts(verse: String) = fetch(verse).values.firstOrNull()

    /** Version -> its verses' texts joined with a space; null when no version holds the passage. */
    fun fetchAllNatsTexts(natsVerse: String) = fetch(natsVerse).mapValues { it.value.values.joinToString(" ") }.ifEmpty { null }
}
