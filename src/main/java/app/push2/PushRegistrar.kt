package app.push2

import app.push.JavascriptEvaluator

/**
 * Registers this device for pushes once the user is known.
 */
interface PushRegistrar {
    fun register(javascriptEvaluator: JavascriptEvaluator)

    /** Removes this device's registration. */
    fun unregister()
}
