/*
 * Base class for Robolectric UI tests. Before each test it starts the posts server, publishes its
 * address, resets the app's singletons, builds MainActivity and drains the main looper, and after
 * each test it stops the server. Subclasses navigate with click and view, which both look inside
 * the current top child of the NavHostFragment. They read the navigation state through nav and
 * destination, and they poll asynchronous work with waitFor until it finishes.
 */
package apptest

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.billing.BillingManager
import app.billing.BillingState
import app.state.DownloadState
import com.mileria.hogarlain.view.MainActivity
import minesoft.grandmaescapemod.R
import network.RequestQueueHolder
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import postsserver.PostsServer
import rating.completedInstallCount
import repository.ModRepository
import store.ModStore
import java.nio.file.Paths

/**
 * Starts the stand-in posts server and the app from MainActivity, as AppStart does, and drives
 * its screens. The app's singletons outlive a test, so each test begins from a fresh state.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: PostsServer
    lateinit var activity: MainActivity

    @Before
    fun startApp() {
        server = PostsServer(Paths.get("stubs/server/data"), 0)
        server.start()
        System.setProperty(RequestQueueHolder.SERVER_SETTING, server.address())
        // The resets happen before the activity is built. A null mods means there is no cached
        // catalog, and openCatalog waits for it to become non-null. Billing starts INACTIVE with
        // no SkuDetails, so no test inherits another test's subscription.
        ModRepository.mods = null
        ModStore.isDetailsOpened = false
        DownloadState.downloading = false
        completedInstallCount = 0
        BillingManager.billingStateLive.value = BillingState.INACTIVE
        BillingManager.skuDetailsLive.value = null
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    val nav: NavController
        get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    val destination: Int
        get() = nav.currentDestination!!.id

    /** The screen on top, a dialog included. */
    val top: Fragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls done and runs main-looper work between checks, so callbacks posted from other threads
     * get delivered. It throws IllegalStateException once the deadline passes; the default 15 puts
     * the deadline 15,000 ms ahead.
     */
    fun waitFor(seconds: Int = 15, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "waited $seconds s in vain" }
            idle()
            Thread.sleep(20)
        }
    }

    /**
     * Searches only the top fragment's view, so an id inside a dialog fragment is found while that
     * dialog is on top.
     */
    fun <T : View> view(id: Int): T = top.requireView().findViewById(id)

    /**
     * Idles after the click so that navigation and any posted work finish before the caller
     * asserts.
     */
    fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    /** The visible texts of the top screen and of the activity, a Snackbar included. */
    fun texts(root: View = activity.window.decorView): List<String> = when {
        // An invisible or gone view drops its whole subtree, and other views that are neither text
        // nor group add nothing.
        root.visibility != View.VISIBLE -> emptyList()
        root is TextView -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** From the start: lock, download, close the premium screen, and wait for the catalog's list. */
    fun openCatalog() {
        // Each click idles, so the premium screen is already on top when its negative button is
        // looked up.
        click(R.id.buttonDownload)
        click(R.id.negative_btn)
        // The catalog load finishes asynchronously, so the test polls until ModRepository holds
        // the mods.
        waitFor { ModRepository.mods != null }
    }

    /** The laid-out rows of the list with this id. */
    fun rows(id: Int): List<View> {
        val list = view<androidx.recyclerview.widget.RecyclerView>(id)
        // Measuring and then laying the list out in a fixed 1000 by 2000 pixel box makes it bind
        // rows right away. Only the rows that fit in that box become children.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Taps the catalog row of the mod with this name. */
    fun openMod(name: String) {
        // Each catalog row is expected to be a TextView. first throws NoSuchElementException when
        // no row's text matches the name.
        rows(R.id.recyclerViewMods).first { (it as TextView).text == name }.performClick()
        idle()
    }
}
