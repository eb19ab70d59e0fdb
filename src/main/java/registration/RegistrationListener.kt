package registration

import app.push.JavascriptEvaluator

/**
 * Told, with the page's evaluator, when a backend registration has succeeded or failed.
 */
interface RegistrationListener {
    /**
     * No outcome is passed: success and failure call this same method.
     */
    fun onNotify(evaluator: JavascriptEvaluator)
}
