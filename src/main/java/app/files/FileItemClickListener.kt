/*
 * Selection lives in the shared DownloadState and not in the adapter, so the row colour and the
 * state fields are always changed together here. DownloadConfirmLambda later reads selectedFile to
 * start a download and clears only selected.
 */
package app.files

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.state.DownloadState
import com.mileria.hogarlain.view.files.DialogFiles
import minesoft.grandmaescapemod.R

/**
 * Invoked when the user taps a file row in [DialogFiles].
 *
 * Toggles selection: if the tapped file is already selected it is deselected and
 * the row background is reset to normal; otherwise all rows are reset and the tapped
 * row is highlighted.  Updates [DownloadState.selectedFile] accordingly.
 */

class FileItemClickListener(private val dialog: DialogFiles) : (Int, View) -> Unit {
    override fun invoke(index: Int, view: View) {
        // The index is the adapter position passed in by FileViewHolder at tap time.
        val selectedFile = dialog.filesAdapter.items.get(index)
        val selectedName = DownloadState.selectedFile?.name
        val fileDisplayName = selectedFile.name

        // Files are matched by name, not by object, so two entries with the same name count as one
        // selection; with nothing selected, selectedName is null and a tap on a named file takes
        // the else branch.
        if (selectedName == fileDisplayName) {
            view.findViewById<TextView>(R.id.textViewFileName)
                .setBackgroundColor(
                    ContextCompat.getColor(
                        dialog.requireContext(),
                        R.color.file_unchoose_color
                    )
                )
            DownloadState.selectedFile = null
            DownloadState.selected = false

        } else {
            val recyclerView = dialog.recyclerViewFiles
            val layoutManager = recyclerView.layoutManager
            if (layoutManager != null) {
                // childCount covers only the row views currently attached, so only visible rows
                // are reset to the normal colour.
                val count = layoutManager.childCount
                repeat(count) { i ->
                    val itemView = layoutManager.getChildAt(i)
                    if (itemView != null) {
                        val textView =
                            itemView.findViewById<TextView?>(
                                R.id.textViewFileName
                            )
                        if (textView != null) {
                            textView.setBackgroundColor(
                                ContextCompat.getColor(
                                    dialog.requireContext(),
                                    R.color.file_unchoose_color
                                )
                            )
                        }
                    }
                }
            }

            // The tapped row is highlighted after the reset loop, because that loop also resets
            // the tapped row.
            view.findViewById<TextView>(R.id.textViewFileName)
                .setBackgroundColor(
                    ContextCompat.getColor(
                        dialog.requireContext(),
                        R.color.file_choose_color
                    )
                )
            // Both fields are set as a pair, so selected is true exactly when selectedFile is
            // non-null after a tap.
            DownloadState.selectedFile = selectedFile
            DownloadState.selected = true
        }
    }
}
