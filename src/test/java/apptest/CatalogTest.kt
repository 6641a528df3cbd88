/*
 * Exercises the catalog end to end against the data in stubs/server/data. The load fills
 * ModRepository, PopularStore and the adapter, and later visits read from that cache. The failure
 * path checks that nothing is cached when the request fails. The last test calls
 * PostsRequest.parsePost directly on JSON objects, without the UI.
 */
package apptest

import android.view.View
import com.mileria.hogarlain.view.catalog.FragmentCatalog
import minesoft.grandmaescapemod.R
import network.PostsRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import repository.ModRepository
import store.ModStore
import store.PopularStore

class CatalogTest : AppTest() {

    @Test
    fun listsThePostsInIncludeOrderAndCachesThem() {
        openCatalog()
        assertEquals(R.id.fragmentCatalog, destination)
        val names = listOf("Escape the Basement", "Grandma's House", "Night Chase", "Secret Garden")
        // Both the adapter's items and the visible texts are checked, so the rows must be bound as
        // well as loaded.
        assertEquals(names, (top as FragmentCatalog).adapter.items.map { it.name })
        assertTrue(texts().containsAll(names))
        // Only the two posts that the data marks popular land in PopularStore, and they keep
        // catalog order.
        assertEquals(listOf("Grandma's House", "Night Chase"), PopularStore.popularList.map { it.name })

        // A second visit lists the cached mods without asking the (stopped) server.
        server.stop()
        nav.navigate(R.id.fragmentCatalog)
        idle()
        assertEquals(names, (top as FragmentCatalog).adapter.items.map { it.name })
        // The absence of the loading error shows that no request was made.
        assertFalse(texts().contains(activity.getString(R.string.loading_error)))
    }

    @Test
    fun aFailedRequestShowsTheLoadingError() {
        // The server is stopped before the first load, so the request fails.
        server.stop()
        click(R.id.buttonDownload)
        click(R.id.negative_btn)
        waitFor { texts().contains(activity.getString(R.string.loading_error)) }
        assertEquals(null, ModRepository.mods)
    }

    @Test
    fun aRowOpensThatModsDetails() {
        openCatalog()
        openMod("Grandma's House")
        assertEquals(R.id.fragmentDetails, destination)
        // 101 is that post's id in the server data.
        assertEquals(101L, ModStore.selectedMod!!.id)
        assertTrue(texts().contains("Grandma's House"))
    }

    @Test
    fun subscribersGetTheSettingsBannerInsteadOfThePopularButton() {
        openCatalog()
        click(R.id.popularBtn)
        assertEquals(R.id.popularFragment, destination)

        // Activating after a visit to the popular screen shows that the catalog rechecks the
        // subscription when it is navigated to again.
        BillingManagerState.activate()
        nav.navigate(R.id.fragmentCatalog)
        idle()
        assertEquals(View.GONE, view<View>(R.id.popularBtn).visibility)
        click(R.id.textViewPremBanner)
        assertEquals(R.id.premSettingsFragment, destination)
    }

    @Test
    fun backOnTheCatalogLeavesTheApp() {
        openCatalog()
        // Back on the catalog finishes the activity instead of returning to the lock screen or the
        // premium screen.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun postsParseWithOrWithoutTheirCustomFields() {
        // A post without an acf object parses with defaults: not premium, not popular, and no
        // files.
        val bare = PostsRequest.parsePost(
            JSONObject("""{"id": 7, "title": {"rendered": "T"}, "content": {"rendered": "<p>C</p>"}}""")
        )
        assertEquals(listOf(7L, false, false, 0), listOf(bare.id, bare.isPremium, bare.isPopular, bare.files.size))
        // acf.premium and acf.files are read when present, and each file keeps its url.
        val premium = PostsRequest.parsePost(
            JSONObject(
                """{"id": 8, "title": {"rendered": "P"}, "content": {"rendered": ""},
                "acf": {"premium": true, "files": [{"name": "a.zip", "url": "http://h/a.zip"}]}}"""
            )
        )
        assertTrue(premium.isPremium)
        assertEquals("http://h/a.zip", premium.files.single().url)
    }
}
