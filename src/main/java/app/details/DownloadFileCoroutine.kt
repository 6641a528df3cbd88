package app.details

import android.Manifest
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import app.files.ModDownloadCoroutine
import app.files.ModDownloadWatcher
import app.files.ModLoader
import app.state.DownloadState
import com.mileria.hogarlain.view.details.FragmentDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import minesoft.grandmaescapemod.R

/**
 * Coroutine body that drives a single file download through [app.files.ModLoader].
 *
 * On Android 10 and below it also requests storage permissions before starting.
 * The download runs in the caller's coroutine context; progress updates are forwarded
 * to the fragment's progress bar on the main thread via
 * [DownloadProgressCallback] → [DownloadProgressUpdate].  Once the suspended
 * continuation resumes it stores the downloaded [java.io.File] in [DownloadState],
 * transitions the fragment to the install-button-only state and relabels the button.
 */

class DownloadFileCoroutine(
    private val fragment: FragmentDetails,
    private val fileUrl: String?,
    private val fileInfo: DownloadState.FileInfo?
) {
    suspend fun run(): File? {
        val activity = fragment.requireActivity()
        val file = if (fileUrl != null) {
            // The download loop writes only while this url stays in ModLoader.pending. It removes
            // the url before it resumes the continuation.
            ModLoader.pending.add(fileUrl)

            // This scope is built from the caller's context, so both jobs below are children of
            // the running coroutine and are cancelled with it.
            val scope = CoroutineScope(coroutineContext)
            // shared with the download and the watcher
            val downloadedBytes = Ref.LongRef()
            val onProgressCallback = DownloadProgressCallback(fragment)
            // This suspends until the continuation is resumed. Both the download and the watcher
            // hold it, and a continuation resumed twice throws IllegalStateException.
            suspendCoroutine<File?> { continuation ->
                    val fileName = fileInfo?.name
                    // Storage permissions are requested only below Android 11. The request is not
                    // awaited, so the download starts without the result.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ),
                            101
                        )
                    }
                    // The nanosecond prefix keeps names distinct across downloads of the same
                    // file, e.g. "123456789" + "mod.zip". A null name adds the text "null".
                    val name = System.nanoTime().toString() + fileName
                    scope.launch {
                        ModDownloadCoroutine(
                            fileUrl,
                            activity,
                            name,
                            downloadedBytes,
                            onProgressCallback,
                            continuation
                        ).run()
                    }
                    scope.launch {
                        ModDownloadWatcher(
                            fileUrl,
                            downloadedBytes,
                            continuation
                        ).run()
                    }

                }
        } else {
            // Without a url the flow still reaches the install button, with a null file.
            null
        }
        DownloadState.downloadedFile = file
        FragmentDetails.showInstallButtonOnly(fragment)
        fragment.installButton.setText(fragment.getString(R.string.unpack))

        return file
    }

    class DownloadProgressCallback(val fragment: FragmentDetails) :
        suspend (Long, Long) -> Unit {
        override suspend fun invoke(read: Long, total: Long) {
            // This is called from the IO download loop. Views must be touched on the main thread,
            // and updates queued in lifecycleScope are dropped once the fragment is destroyed.
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                DownloadProgressUpdate(
                    fragment,
                    read,
                    total
                ).run()
            }
        }

        class DownloadProgressUpdate(
            val fragment: FragmentDetails,
            val read: Long,
            val total: Long
        ) {
            fun run() {
                // An update may arrive after the fragment is detached, and its views are not used
                // then.
                if (!fragment.isAdded) {
                    return
                }

                val readFloat = read.toFloat()
                val totalFloat = total.toFloat()
                // Reading 4096 of 8192 bytes with max 100 gives 50. An unknown total (-1) or a
                // total of 0 gives no share, and the bar is left as it is.
                if (total <= 0) {
                    return
                }
                val ratio = readFloat / totalFloat
                val progressBar = fragment.installProgressBar

                val max = progressBar.max
                val progressValue = (ratio * max).toInt()
                fragment.updateProgress(progressValue)
            }
        }
    }
}
