/*
 * The model and holder for the catalog's posts. Mod implements FileGroup, so the same objects fill
 * DownloadState.groups.
 */
package repository

import app.state.DownloadState

/**
 * One post of the catalog. Its id also finds its files among [DownloadState.groups].
 */
data class Mod(
    override val id: Long,
    val name: String,
    val description: String,
    val isPremium: Boolean,
    val isPopular: Boolean,
    override val files: List<DownloadState.FileInfo>
) : DownloadState.FileGroup

/**
 * The mods of the last answered posts request; null until one is answered.
 */
object ModRepository {
    var mods: List<Mod>? = null
}
