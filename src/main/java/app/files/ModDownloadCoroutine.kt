package app.files

import android.app.Activity
import android.os.Build
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * Downloads [url] on the IO dispatcher in chunks of 8192 bytes into the output that
 * [ModLoader] creates for [fileName].  After each chunk the running byte count is stored
 * in [downloadedBytes] and (bytesDownloaded, totalBytes) is passed to [onProgress].
 * The download stops when the url is no longer in [ModLoader.pending].  While the url is
 * still pending at the end, [continuation] is resumed with the resulting [java.io.File],
 * or with null if an error occurred.
 */

class ModDownloadCoroutine(
    private val url: String,
    private val activity: Activity,
    private val fileName: String,
    private val downloadedBytes: Ref.LongRef,
    private val onProgress: suspend (Long, Long) -> Unit,
    private val continuation: Continuation<File?>
) {
    suspend fun run() {
        // The blocking network and file I/O runs off the main thread.
        withContext(Dispatchers.IO) {
            ModDownloadLoop(
                url,
                activity,
                fileName,
                downloadedBytes,
                onProgress,
                continuation
            ).run()
        }
    }

    class ModDownloadLoop(
        val downloadUrl: String,
        val activity: Activity,
        private val fileName: String,
        private val downloadedBytes: Ref.LongRef,
        private val onProgress: suspend (Long, Long) -> Unit,
        private val continuation: Continuation<File?>
    ) {
        private var contentLength: Long = 0
        private var bytesDownloaded: Long = 0
        private var input: InputStream? = null
        private var output: OutputStream? = null
        private var buffer: ByteArray? = null

        suspend fun run() {
            try {
                val url = URL(downloadUrl)

                // This connection supplies the length, and its input stream below the body.
                val urlConnection = url.openConnection()
                urlConnection.connect()

                // getContentLengthLong exists from API 24. Both calls return -1 when the length is
                // unknown, and the int version also does for sizes above Int.MAX_VALUE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentLength = urlConnection.getContentLengthLong()
                } else {
                    contentLength = urlConnection.getContentLength().toLong()
                }

                input = urlConnection.getInputStream()

                // This is the text after the last dot, e.g. "123mod.zip" gives "zip". A name with
                // no dot gives the whole name.
                val substringAfterLastDot = fileName.split('.').last()
                output = ModLoader.createOutput(
                    activity,
                    fileName,
                    substringAfterLastDot
                )

                buffer = ByteArray(DEFAULT_BUFFER_SIZE)

                var bytesRead = input!!.read(buffer)

                var bytesDownloaded = 0L
                this.bytesDownloaded = 0L

                while (bytesRead >= 0) {
                    // Removing the url from ModLoader.pending cancels the download. The next chunk
                    // closes both streams and exits without resuming.
                    if (ModLoader.pending.contains(downloadUrl)) {

                        output?.write(buffer!!, 0, bytesRead)

                        bytesDownloaded += bytesRead

                        // The count is shared with the watcher through the same LongRef.
                        downloadedBytes.element = bytesDownloaded
                        // This is reported after every read, which may return fewer than 8192
                        // bytes. contentLength is -1 when the server sent none.
                        onProgress(bytesDownloaded, contentLength)
                    } else {
                        output?.close()
                        input!!.close()
                        break
                    }
                    bytesRead = input!!.read(buffer)
                }

                // This runs only at end of stream. The cancel path has already closed both streams
                // and left bytesRead non-negative.
                if (bytesRead < 0) {
                    output?.close()
                    input!!.close()
                }

                // Only a still-pending url is removed and resumed. After a cancel the continuation
                // is left alone.
                if (ModLoader.pending.contains(downloadUrl)) {
                    ModLoader.pending.remove(downloadUrl)

                    val result = try {
                        // If the path cannot be built, the download resumes with null instead of
                        // failing.
                        val path = ModLoader.filePath(activity, fileName)
                        File(path)
                    } catch (e: Exception) {
                        null
                    }
                    continuation.resume(result)

                }
            } catch (e: Exception) {
                // Both streams are closed on an error too; a failed close is ignored.
                runCatching { output?.close() }
                runCatching { input?.close() }
                // An error resumes with null only if the url is still pending, so a cancelled
                // download is never resumed here.
                if (ModLoader.pending.contains(downloadUrl)) {
                    ModLoader.pending.remove(downloadUrl)
                    Log.e("VVV", e.toString())
                    continuation.resume(null)
                }
            }
        }
    }
}
