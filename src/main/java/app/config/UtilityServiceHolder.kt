/*
 * Publishes a config to the registered listeners. Under the state object's lock it stores the
 * config and copies the listener list. Outside the lock it writes both timestamps into each
 * listener's configHolder, so a listener registered after the copy misses this config.
 */
package app.config

class UtilityServiceHolder {

    val stateHolder = lazy { ConfigState() }

    val listeners = ConfigListenerList()

    fun publishConfig(config: UtilityServiceConfig) {
        val holder = stateHolder.value

        val listeners = synchronized(holder) {
            holder.config = config
            ArrayList(holder.listeners)
        }

        for (listener in listeners) {
            listener.configHolder.initialConfigTime = config.initialConfigTime
            listener.configHolder.lastUpdateConfigTime =
                    config.lastUpdateConfigTime
        }
    }

    companion object {
        /**
         * Volatile, so a replaced holder is seen by all threads.
         */
        @Volatile
        var instance = UtilityServiceHolder()
    }
}
