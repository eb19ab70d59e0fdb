package app.markers

/**
 * Stands for "no element" where null is itself a valid element.
 */
class EmptyMarker private constructor() {
    companion object {
        /**
         * Compared with !==, so only this single instance counts as the marker.
         */
        val instance = EmptyMarker()
    }
}
