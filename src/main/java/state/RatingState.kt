/*
 * A single mutable counter, exposed to Java as a plain static field.
 */
package state

/**
 * The number of stars picked in the rating dialog.
 */
object RatingState {
    @JvmField
    var selectedStars = 0
}
