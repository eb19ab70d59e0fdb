package analytics

import app.push.JavascriptEvaluator
import logging.Logger

/**
 * Holds the page's JavaScript evaluator once the web bridge registers it.
 */
class AnalyticsTracker {
    /**
     * Stays null until register is called. A later register replaces the earlier evaluator.
     */
    private var evaluator: JavascriptEvaluator? = null

    fun register(evaluator: JavascriptEvaluator) {
        Logger.log("-")
        this.evaluator = evaluator
    }
}
