/*
 * Runs DialogUtil's verse and nats dialogs under Robolectric against a local stub Bible API,
 * started as a python3 process. The tests check each dialog's title and message. The companion
 * starts the stub once for the whole class, takes the API URL from the stub's first output line,
 * and destroys the process after all tests. The show helper supplies a resumed lifecycle scope and
 * an activity, then polls until a new dialog appears.
 */
package org.rennobex.family.utility

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import androidx.lifecycle.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.rennobex.family.data.repository.RenunganRepository
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogUtilTest {
    companion object {
        private val api = ProcessBuilder("python3", "stubs/bible_api.py", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start()
        /**
         * readLine blocks until the stub prints its first line, and the text after "on " becomes
         * the repository's base URL.
         */
        private val repository = RenunganRepository(api.inputStream.bufferedReader().readLine().substringAfter("on "))

        @AfterClass @JvmStatic fun stopApi() = api.destroy()
    }

    // Runs a DialogUtil call from a resumed screen; returns the dialog's title and message.
    private fun show(fetch: (Context, LifecycleCoroutineScope) -> Unit): Pair<String, String> {
        val owner = object : LifecycleOwner {
            // createUnsafe skips main-thread checks, and the RESUMED state lets launches in the
            // lifecycle's coroutineScope run.
            override val lifecycle = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        // The latest dialog persists across calls, so a new dialog is detected by comparing
        // identity against this one.
        val before = ShadowDialog.getLatestDialog()
        fetch(Robolectric.buildActivity(Activity::class.java).setup().get(), owner.lifecycle.coroutineScope)
        // Waits up to 200 rounds of 50 ms, about 10 s, idling the main looper each time so the
        // posted dialog can show; if none appears, the cast below fails.
        for (i in 1..200) if (ShadowDialog.getLatestDialog() === before) Thread.sleep(50).also { shadowOf(Looper.getMainLooper()).idle() }
        val dialog = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog)
        return dialog.title.toString() to dialog.message.toString()
    }

    @Test fun verseDialogShowsEachVerseWithoutTags() {
        val (title, message) = show { c, s -> DialogUtil.fetchDialogVerse(c, s, repository, "Yoh 3:16-17") }
        assertEquals("Ayat: Yoh 3:16-17", title)
        // Entries are separated by blank lines, and each starts with its verse number before ':'.
        assertEquals(listOf("16", "17"), message.split("\n\n").map { it.substringBefore(':') })
        assertTrue(message.startsWith("16:For God so loved") && '<' !in message)
    }

    @Test fun natsDialogShowsEachVersion() {
        val (title, message) = show { c, s -> DialogUtil.fetchDialogNats(c, s, repository, "Yoh 3:16") }
        assertEquals("Ayat Nats: Yoh 3:16", title)
        // Each entry starts with its version name, expected in this order.
        assertEquals(listOf("KJV", "WEB"), message.split("\n\n").map { it.substringBefore(": ") })
        assertTrue("his one and only Son" in message && '<' !in message)
    }

    @Test fun bothDialogsFallBackWhenNothingIsFound() {
        // A null verse appears as "null" in the title, and the messages differ by a trailing
        // period.
        assertEquals("Ayat: null" to "Tidak ada teks yang ditemukan", show { c, s -> DialogUtil.fetchDialogVerse(c, s, repository, null) })
        assertEquals("Tidak ada teks yang ditemukan.", show { c, s -> DialogUtil.fetchDialogNats(c, s, repository, "Yoh 99:1") }.second)
    }
}
