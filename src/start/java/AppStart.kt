/*
 * Runs the whole app once under Robolectric's native graphics mode against a local posts server.
 * It renders the decor view into a PNG and prints every visible text in view-tree order. The
 * server's address is published under RequestQueueHolder.SERVER_SETTING before the activity is
 * built. The server is stopped in finally, even if the launch, the drawing or the file write
 * throws.
 */
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mileria.hogarlain.view.MainActivity
import network.RequestQueueHolder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import postsserver.PostsServer
import java.io.File
import java.nio.file.Paths

/**
 * The app's start, in its host Robolectric: starts the stand-in posts server, points the app at
 * it, launches MainActivity through the launcher intent, writes the screen to target/screen.png
 * and prints the texts on it. Run with `mvn -q test -Pstart`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val server = PostsServer(Paths.get("stubs/server/data"), 0)
        server.start()
        // This is set before the activity exists, so anything the activity starts sees the local
        // server's address under this key.
        System.setProperty(RequestQueueHolder.SERVER_SETTING, server.address())
        try {
            val app = RuntimeEnvironment.getApplication()
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
            // Runs the queued main-looper work, such as posted callbacks and layout passes, so the
            // screen is settled before it is drawn.
            shadowOf(Looper.getMainLooper()).idle()
            val root = activity.window.decorView
            // The decor view's laid-out size sets the bitmap's size, and drawing the decor view
            // into its Canvas renders the whole window.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen written to target/screen.png. Texts on screen:")
            texts(root).forEach { println("  " + it) }
        } finally {
            server.stop()
        }
    }

    /**
     * Walks the tree depth first in child order. An invisible or gone view hides its whole
     * subtree, and views that are neither text nor group add nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
