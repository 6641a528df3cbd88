/*
 * Watches a running download from a coroutine. It only reads the shared Ref.LongRef byte counter
 * and compares its value across waits of STALL_MILLIS.
 */
package app.files

import kotlinx.coroutines.delay
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * Ends a download of [url] that has written nothing for [STALL_MILLIS]: it takes the url out of
 * [ModLoader.pending], which stops the download loop, and resumes with null. Whoever removes the
 * url resumes, so the continuation is resumed once. Ends when the url is no longer pending.
 */
class ModDownloadWatcher(
    private val url: String,
    private val downloadedBytes: Ref.LongRef,
    private val continuation: Continuation<File?>
) {
    suspend fun run() {
        var seen = downloadedBytes.element
        while (ModLoader.pending.contains(url)) {
            delay(STALL_MILLIS)
            val now = downloadedBytes.element
            // Example: 4096 bytes before a wait and still 4096 after it counts as a stall. Any
            // growth, even one byte, starts a new 15 second window.
            if (now == seen) {
                if (ModLoader.pending.remove(url)) {
                    continuation.resume(null)
                }
                return
            }
            seen = now
        }
    }

    companion object {
        const val STALL_MILLIS = 15_000L
    }
}
