/*
 * Shows one row per entry in items with that entry's name, and passes row taps to clickListener
 * along with the row's position and view. The click handler is fixed when a holder is created, not
 * when it is bound.
 */
package app.files

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.state.DownloadState
import minesoft.grandmaescapemod.R

class FileListAdapter :
    RecyclerView.Adapter<FileListAdapter.FileViewHolder>() {
    val items: ArrayList<DownloadState.FileInfo> = ArrayList<DownloadState.FileInfo>()

    /**
     * Holders read this when they are created, so it must be set before rows are inflated; holders
     * made earlier keep the listener they were given, or null.
     */
    var clickListener: ((Int, View) -> Unit)? = null


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FileViewHolder {
        val view =
            LayoutInflater.from(parent.getContext()).inflate(
                R.layout.file_item_layout,
                parent,
                false
            )
        return FileViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        holder.nameView?.setText(this.items.get(position).name)
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    class FileViewHolder(view: View, listener: ((Int, View) -> Unit)?) :
        RecyclerView.ViewHolder(view) {
        var nameView: TextView? = view.findViewById<TextView?>(R.id.textViewFileName)

        init {
            // getAdapterPosition is read at tap time, so the position reflects the row's current
            // place in the adapter.
            view.setOnClickListener(View.OnClickListener { v ->
                listener?.invoke(
                    getAdapterPosition(),
                    v
                )
            })
        }
    }
}
