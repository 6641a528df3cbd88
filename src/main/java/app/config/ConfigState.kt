/*
 * Plain holders for config state. ConfigState pairs the current config with its listeners. Each
 * listener keeps two timestamps as longs that start at zero.
 */
package app.config

/**
 * What [UtilityServiceHolder] guards with its lock: the published config and the listeners that
 * get its times.
 */
class ConfigState {
    var config: UtilityServiceConfig? = null
    val listeners = ConfigListenerList()
}

class ConfigListenerList : ArrayList<ConfigListener>()

/**
 * Each listener holds its own copy of the two times of the last published config.
 */
class ConfigListener {
    val configHolder = ConfigTimes()
}

class ConfigTimes {
    var initialConfigTime = 0L
    var lastUpdateConfigTime = 0L
}
