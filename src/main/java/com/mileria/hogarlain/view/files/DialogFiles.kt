/*
 * Shows the files of the current download group in a two-column grid dialog. On view creation it
 * clears the selection held in the shared DownloadState. It then finds the entry in
 * DownloadState.groups whose id matches DownloadState.currentGroup and loads that entry's files
 * into the adapter. Item taps go to a FileItemClickListener and the confirm button goes to a
 * FileActionListener, and both are given this dialog.
 */
package com.mileria.hogarlain.view.files

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import files.FileActionListener
import app.files.FileItemClickListener
import app.files.FileListAdapter
import minesoft.grandmaescapemod.R
import app.state.DownloadState

class DialogFiles : DialogFragment(R.layout.fragment_files) {

    lateinit var recyclerViewFiles: RecyclerView
    val filesAdapter: FileListAdapter = FileListAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The selection is cleared each time the view is built, so a choice from an earlier
        // showing does not carry over.
        DownloadState.selectedFile = null
        DownloadState.selected = false

        recyclerViewFiles = view.findViewById(R.id.recyclerViewFiles)
        recyclerViewFiles.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT)
        recyclerViewFiles.adapter = filesAdapter
        filesAdapter.clickListener = FileItemClickListener(this)

        // Throws NullPointerException if no current group is set before the dialog opens. The
        // files come from the groups entry with a matching id, not from the currentGroup object
        // itself.
        val currentGroup = DownloadState.currentGroup!!
        val selectedCategory = DownloadState.groups.firstOrNull {
            it.id == currentGroup.id
        }
        val files = selectedCategory?.files

        // A missing group, or a null or empty file list, leaves the grid empty.
        if (!files.isNullOrEmpty()) {
            filesAdapter.items.addAll(files)
            filesAdapter.notifyDataSetChanged()
        }

        view.findViewById<Button>(R.id.buttonConfirm).setOnClickListener(
            FileActionListener(this, 0)
        )
    }

    companion object {
        const val INITIAL_INDEX = 0
        const val SPAN_COUNT = 2
    }
}
