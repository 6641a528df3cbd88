/*
 * Gives downloads a destination under the app's files folders. It also tracks running downloads by
 * url in a synchronized set, so several threads can add, check and remove urls.
 */
package app.files

import android.app.Activity
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Collections

/**
 * Where downloads go: the app's own files folder on external storage, else its internal one.
 * [pending] holds the urls of the downloads that are running; removing one stops it.
 */
object ModLoader {
    val pending: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /**
     * [ext] is the type that the caller read from the name; the file keeps its whole name.
     */
    fun createOutput(activity: Activity, name: String, ext: String): OutputStream =
        FileOutputStream(filePath(activity, name))

    /**
     * getExternalFilesDir returns null when external storage is unavailable, and then the internal
     * filesDir is used.
     */
    fun filePath(activity: Activity, name: String): String =
        File(activity.getExternalFilesDir(null) ?: activity.filesDir, name).path
}
