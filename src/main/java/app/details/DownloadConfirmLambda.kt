package app.details

import androidx.lifecycle.lifecycleScope
import app.state.DownloadState
import com.mileria.hogarlain.view.details.FragmentDetails
import kotlinx.coroutines.launch

/**
 * Receives the answer to whether the selected file should be downloaded.
 *
 * If the answer is yes, no download is running ([DownloadState.downloading]) and a file
 * is selected ([DownloadState.selectedFile]), it marks the download as running, resets
 * the progress view to 0, shows the progress views, launches [DownloadFileCoroutine]
 * in the fragment's lifecycle scope and clears [DownloadState.selected].
 */

class DownloadConfirmLambda(private val fragment: FragmentDetails) :
    (Boolean) -> Unit {
    override fun invoke(shouldDownload: Boolean) {
        if (shouldDownload) {
            val fileInfo = DownloadState.selectedFile
            // The flag is set before launching, so a repeated confirmation during a running
            // download does nothing.
            if (!DownloadState.downloading && fileInfo != null) {
                DownloadState.downloading = true
                val url = fileInfo.url
                fragment.updateProgress(0)
                fragment.showProgressViews()

                fragment.lifecycleScope.launch {
                    DownloadFileCoroutine(fragment, url, fileInfo).run()
                }

                // Only the selected flag is cleared here. selectedFile stays set and is passed to
                // the download.
                DownloadState.selected = false

            }
        }
    }
}
