/*
 * Process-wide mutable state with no synchronization. The posts response replaces groups as a
 * whole, with each Mod serving as a FileGroup.
 */
package app.state

import java.io.File

/**
 * The files dialog's and the download's shared state: the mods' file groups, the group that the
 * dialog shows, the file picked there, and the file that the download wrote.
 */
object DownloadState {
    var selectedFile: FileInfo? = null
    var selected = false
    var downloading = false
    var downloadedFile: File? = null
    var currentGroup: FileGroup? = null
    var groups: List<FileGroup> = emptyList()

    data class FileInfo(val name: String, val url: String)

    /**
     * The files that belong to one mod, found by the mod's id.
     */
    interface FileGroup {
        val id: Long
        val files: List<FileInfo>
    }
}
