package com.valnebex.unily.push

import app.push.JavascriptEvaluator

/**
 * PLACEHOLDER written on the web branch so that WebViewModel compiles and runs: only the members
 * it calls, doing nothing. The push area's PushServiceManager replaces it.
 */
class PushServiceManager {
    suspend fun register(evaluator: JavascriptEvaluator) {}

    fun unregister() {}
}
