/*
 * An adapter over a fixed list given at construction. Each row view gets its click listener once,
 * and the listener looks up the mod at tap time.
 */
package popularlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import minesoft.grandmaescapemod.R
import repository.Mod

/**
 * The popular list's rows, one a mod with its name; a tap hands that mod to [onSelect].
 */
class PopularAdapter(
    private val items: List<Mod>,
    private val onSelect: (Mod) -> Unit
) : RecyclerView.Adapter<PopularAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.popular_item, parent, false)
        val holder = ViewHolder(view)
        view.setOnClickListener {
            // adapterPosition is read at tap time, so a recycled row reports its current item.
            // NO_POSITION makes getOrNull return null, and the tap is ignored.
            items.getOrNull(holder.adapterPosition)?.let(onSelect)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameView.text = items[position].name
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.textViewPopularName)
    }
}
