/*
 * Checks the popular screen reached from the catalog. It lists PopularStore's two mods as TextView
 * rows, a tap opens that mod's details, and its close button returns to the catalog.
 */
package apptest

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
        val rows = rows(R.id.popularRecycler).map { it as TextView }
        assertEquals(listOf("Grandma's House", "Night Chase"), rows.map { it.text.toString() })

        // The second row is Night Chase, whose id is 103.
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
