package app.push

/**
 * PLACEHOLDER written on the web branch so that WebViewModel compiles: only the member it calls.
 * The push area's Notifier replaces it.
 */
interface Notifier {
    fun clearAll()
}
