/*
 * Immutable pair of config timestamps, both defaulting to 0; toString prints it as
 * UtilityServiceConfiguration.
 */
package app.config

data class UtilityServiceConfig(
    val initialConfigTime: Long = 0L,
    val lastUpdateConfigTime: Long = 0L
) {
    override fun toString(): String =
        "UtilityServiceConfiguration(initialConfigTime=$initialConfigTime, lastUpdateConfigTime=$lastUpdateConfigTime)"
}
