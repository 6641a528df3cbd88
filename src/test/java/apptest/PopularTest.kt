package apptest

import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import minesoft.grandmaescapemod.R
import org.junit.Assert.assertEquals
import org.junit.Test
import store.ModStore

class PopularTest : AppTest() {

    @Test
    fun listsThePopularModsAndOpensTheTappedOne() {
        openCatalog()
        click(R.id.popularBtn)
        val list = view<RecyclerView>(R.id.popularRecycler)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        assertEquals(listOf("Grandma's House", "Night Chase"), rows.map { it.text.toString() })

        rows[1].performClick()
        idle()
        assertEquals(R.id.fragmentDetails, destination)
        assertEquals(103L, ModStore.selectedMod!!.id)
    }

    @Test
    fun closeReturnsToTheCatalog() {
        openCatalog()
        click(R.id.popularBtn)
        click(R.id.imageViewCancel)
        assertEquals(R.id.fragmentCatalog, destination)
    }
}
