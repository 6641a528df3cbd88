/*
 * Process-wide singleton holding one replaceable, initially empty list of mods.
 */
package store

import repository.Mod

/**
 * The mods that the posts mark popular, in catalog order.
 */
object PopularStore {
    var popularList: List<Mod> = emptyList()
}
