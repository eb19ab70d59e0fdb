/*
 * Reports a failed push token as a PUSH_REGISTER_FAIL analytics event built from that token.
 */
package app.push

import analytics.Analytics

class PushTokenFailureHandler : PushAnalyticsTracker {
    override fun onTokenFailure(token: String) {
        Analytics.instance.get().logEvent(
            Analytics.AnalyticsEvent.PUSH_REGISTER_FAIL,
            Analytics.paramsForToken(token)
        )
    }
}
