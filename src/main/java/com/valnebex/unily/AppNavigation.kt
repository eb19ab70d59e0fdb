package com.valnebex.unily

/**
 * Places in the web app that the web screen can start at instead of the application URL's page.
 */
interface AppNavigation {
    /**
     * The web screen reads a place with getSerializableExtra, so implementations must be
     * Serializable.
     */
    interface Place {
        /** The path of the place, relative to the application URL. */
        fun path(): String
    }
}
