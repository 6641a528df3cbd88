/*
 * An adapter over a mutable list that callers fill and then notify themselves. Binding only sets
 * each row's name.
 */
package handlers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.handlers.ClickActionListener
import minesoft.grandmaescapemod.R
import repository.Mod

/**
 * The catalog's rows, one a mod with its name. A row tap goes to [itemListener] through
 * ClickActionListener; the listener is read when the row is created.
 */
class CatalogAdapter : RecyclerView.Adapter<CatalogAdapter.ViewHolder>() {
    val items = ArrayList<Mod>()
    var itemListener: ModClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mod_item, parent, false)
        val holder = ViewHolder(view)
        // itemListener is read here once per created row, so assigning it after rows exist leaves
        // those rows with the old listener or null.
        view.setOnClickListener(ClickActionListener(itemListener, holder, 0))
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // items is indexed directly, so changing it without a matching notify can put this index
        // out of range.
        holder.nameView.text = items[position].name
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.textViewModName)
    }
}
