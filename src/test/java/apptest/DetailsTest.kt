/*
 * Drives a mod's details screen: its HTML description, the premium gate, the files dialog, and the
 * download, unpack, install and launch steps. Each step shows its stage in the install button's
 * label. Downloads run either against the local server or against a socket that never finishes
 * sending. The download helper skips the dialog by setting DownloadState.selectedFile and the
 * current back-stack entry's shouldDownload flag.
 */
package apptest

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.state.DownloadState
import com.mileria.hogarlain.view.catalog.FragmentCatalog
import com.mileria.hogarlain.view.details.FragmentDetails
import minesoft.grandmaescapemod.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import rating.completedInstallCount
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import kotlin.concurrent.thread

class DetailsTest : AppTest() {

    /**
     * This only works while the details screen is the top fragment; otherwise the cast throws.
     */
    private val details get() = top as FragmentDetails

    private fun fileRow(index: Int): View = rows(R.id.recyclerViewFiles)[index]

    private fun fileName(index: Int): TextView = fileRow(index).findViewById(R.id.textViewFileName)

    /**
     * The stage is read from the label, so the button must be visible and show the given string.
     */
    private fun waitForButton(label: Int, seconds: Int = 15) = waitFor(seconds) {
        details.installButton.visibility == View.VISIBLE && details.installButton.text == activity.getString(label)
    }

    /** Starts a download of [url] as the files dialog's confirm does. */
    private fun download(url: String) {
        DownloadState.selectedFile = DownloadState.FileInfo("mod.mcaddon", url)
        // The current entry is the details screen's own, so this key reaches that screen, just as
        // the dialog's confirm would set it.
        nav.currentBackStackEntry!!.savedStateHandle.set("shouldDownload", true)
        idle()
    }

    @Test
    fun showsTheHtmlDescriptionWithItsImageAndLinks() {
        openCatalog()
        openMod("Grandma's House")
        val description = details.descriptionView
        assertTrue(description.text.startsWith("Escape from grandma's house"))
        val text = description.text as Spanned
        // The image arrives asynchronously, so the test waits until the single ImageSpan's
        // drawable has been given its bounds.
        waitFor { text.getSpans(0, text.length, ImageSpan::class.java).single().drawable.bounds.width() == 64 }

        // Tapping the only ClickableSpan starts an activity whose data is the link's target.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(description)
        assertEquals("https://example.com/grandma-house", shadowOf(activity).nextStartedActivity.dataString)

        click(R.id.imageViewDetailsCancel)
        assertEquals(R.id.fragmentCatalog, destination)
        // The catalog's new view lists its cached mods once.
        assertEquals(4, (top as FragmentCatalog).adapter.items.size)
    }

    @Test
    fun aPremiumModWithoutSubscriptionGoesToThePremiumScreen() {
        openCatalog()
        openMod("Night Chase")
        // Without a subscription the install button shows the need_subscription label, and
        // pressing it opens the premium screen instead of the files dialog.
        assertEquals(activity.getString(R.string.need_subscription), details.installButton.text)
        click(R.id.buttonDetailsDownload)
        assertEquals(R.id.fragmentPremium, destination)
    }

    @Test
    fun theFilesDialogPicksOneFileAndConfirmsOnlyAPick() {
        openCatalog()
        openMod("Grandma's House")
        click(R.id.buttonDetailsDownload)
        assertEquals(R.id.dialogFiles, destination)
        assertEquals("grandma_house.mcaddon", fileName(0).text)
        assertEquals("grandma_house_lite.mcaddon", fileName(1).text)

        // Confirm with no file picked leaves the dialog open.
        click(R.id.buttonConfirm)
        assertEquals(R.id.dialogFiles, destination)

        val chosen = ContextCompat.getColor(activity, R.color.file_choose_color)
        // A tap picks a row and paints its name with file_choose_color. A second tap on the same
        // row unpicks it, which clears DownloadState.selected and the colour.
        fileRow(1).performClick()
        assertEquals(chosen, (fileName(1).background as ColorDrawable).color)
        fileRow(1).performClick()
        assertEquals(false, DownloadState.selected)
        assertTrue((fileName(1).background as ColorDrawable).color != chosen)
    }

    @Test
    fun aFreeModDownloadsUnpacksInstallsAndLaunches() {
        // With the count preset to 1, the install below is the one that brings up the rating
        // dialog.
        completedInstallCount = 1
        openCatalog()
        openMod("Grandma's House")
        // Leaving and coming back gives the same details screen a new view; its steps still run.
        nav.navigate(R.id.popularFragment)
        idle()
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        click(R.id.buttonDetailsDownload)
        fileRow(0).performClick()
        click(R.id.buttonConfirm)
        assertEquals(R.id.fragmentDetails, destination)

        // The button turns to unpack only after the download ends. At that point the status reads
        // 100% and the file matches the server's bytes.
        waitForButton(R.string.unpack)
        assertEquals("100%", details.statusTextView.text)
        val file = DownloadState.downloadedFile!!
        assertArrayEquals(File("stubs/server/data/files/grandma_house.mcaddon").readBytes(), file.readBytes())

        // Each press advances one stage, first unpack and then install. Both stages finish
        // asynchronously, so each one is awaited.
        click(R.id.buttonDetailsDownload)
        waitForButton(R.string.install)
        click(R.id.buttonDetailsDownload)
        // The second finished install offers the rating dialog; cancel returns to the details.
        waitFor { destination == R.id.ratingDialog }
        click(R.id.buttonCancel)
        assertEquals(R.id.fragmentDetails, destination)
        waitForButton(R.string.launch)

        click(R.id.buttonDetailsDownload)
        // The launch intent views the downloaded file through a content URI under this app's files
        // authority and mods path, named after the file.
        val launch = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, launch.action)
        assertEquals("content://minesoft.grandmaescapemod.files/mods/" + file.name, launch.dataString)
    }

    @Test
    fun aFailedDownloadEndsWithNoFile() {
        openCatalog()
        openMod("Escape the Basement")
        // Stopping the server after the mod opens makes the download request itself fail. The flow
        // still reaches unpack but leaves no downloaded file.
        server.stop()
        download(server.address() + "/files/basement.mcworld")
        waitForButton(R.string.unpack)
        assertNull(DownloadState.downloadedFile)
    }

    @Test
    fun aStalledDownloadIsEnded() {
        val sockets = ArrayList<Socket>()
        // This raw socket server promises 1000 bytes, sends only 10 and then holds the connection
        // open, so the download stalls partway. Port 0 takes a free port.
        val stalling = ServerSocket(0)
        thread(isDaemon = true) {
            while (!stalling.isClosed) {
                // accept throws once the socket is closed in finally, which ends the loop and the
                // thread.
                val socket = try { stalling.accept() } catch (e: Exception) { break }
                // The sockets are kept so that finally can close them, and the daemon flag keeps
                // this thread from holding up JVM exit.
                sockets.add(socket)
                socket.getOutputStream().apply {
                    write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".toByteArray())
                    flush()
                }
            }
        }
        try {
            openCatalog()
            openMod("Escape the Basement")
            download("http://127.0.0.1:${stalling.localPort}/files/mod.mcaddon")
            // Progress 1 means that 10 of the 1000 bytes arrived, which is 1%.
            waitFor { details.installProgressBar.progress == 1 }
            // Moves the main looper's clock 31 seconds ahead without any real waiting, so every
            // task delayed by up to that much runs now. This ends the stalled download.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
            waitForButton(R.string.unpack)
            assertNull(DownloadState.downloadedFile)
        } finally {
            stalling.close()
            sockets.forEach { it.close() }
        }
    }
}
