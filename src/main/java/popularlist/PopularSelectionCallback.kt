/*
 * A function object, so it fits a (Mod) -> Unit parameter such as PopularAdapter's onSelect. It
 * delegates to ModStore.open.
 */
package popularlist

import com.mileria.hogarlain.view.popular.PopularFragment
import repository.Mod
import store.ModStore

/**
 * A popular mod tapped: select it and open its details.
 */
class PopularSelectionCallback(private val fragment: PopularFragment) : (Mod) -> Unit {
    override fun invoke(mod: Mod) {
        ModStore.open(fragment, mod)
    }
}
