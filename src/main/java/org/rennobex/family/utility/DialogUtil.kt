/*
 * Shows Bible verse texts in an alert dialog. Each function launches a coroutine in the given
 * lifecycle scope and loads a map of texts from the repository on the IO dispatcher. It then joins
 * the entries into one HTML-stripped message and shows the dialog back on the scope's dispatcher.
 */
package org.rennobex.family.utility

import android.app.AlertDialog
import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.rennobex.family.data.repository.RenunganRepository

object DialogUtil {
    fun fetchDialogVerse(context: Context, lifecycleScope: LifecycleCoroutineScope, renunganRepository: RenunganRepository, verse: String?) {
        lifecycleScope.launch {
            val texts = withContext(Dispatchers.IO) {
                // A null verse skips the repository call and leaves texts null, which selects the
                // fallback message below.
                verse?.let { renunganRepository.fetchVerseTexts(it) }
            }

            // Entries follow the map's iteration order with a blank line between them, e.g. key
            // "A" and value "x" give "A:x".
            val messageText = texts?.entries?.joinToString(separator = "\n\n") { "${it.key}:${it.value}" } ?: "Tidak ada teks yang ditemukan"

            AlertDialog.Builder(context)
                .setTitle("Ayat: $verse")
                .setMessage(HtmlUtil.removeHtmlTags(messageText))
                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    fun fetchDialogNats(context: Context, lifecycleScope: LifecycleCoroutineScope, renunganRepository: RenunganRepository, natsVerse: String?) {
        lifecycleScope.launch {
            val texts = withContext(Dispatchers.IO) {
                natsVerse?.let { renunganRepository.fetchAllNatsTexts(it) }
            }

            // Keys are uppercased and followed by a space, so key "tb" and value "x" give "TB: x".
            val messageText = texts?.entries?.joinToString(separator = "\n\n") { "${it.key.uppercase()}: ${it.value}" } ?: "Tidak ada teks yang ditemukan."

            AlertDialog.Builder(context)
                .setTitle("Ayat Nats: $natsVerse")
                .setMessage(HtmlUtil.removeHtmlTags(messageText))
                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }
}
