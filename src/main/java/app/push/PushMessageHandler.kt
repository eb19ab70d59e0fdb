/*
 * Sends an incoming push message to the Notifier. The URL comes from the url argument first,
 * otherwise from the payload's "url" field; without either, the message is logged and dropped.
 */
package app.push

import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class PushMessageHandler(
    private val notifier: Notifier
) : PushHandler {

    override fun handlePushMessage(title: String?, url: String?, payload: JSONObject?, body: String?) {
        if (url != null) {
            notifier.showNotification(title, url, body)
        } else if (payload != null) {
            try {
                // getString throws JSONException when the payload has no "url" key.
                notifier.showNotification(title, payload.getString("url"), body)
            } catch (e: JSONException) {
                Timber.e(e, "Unable to parse payload - no URL in push message")
            }
        } else {
            Timber.e("No URL in push message")
        }
    }

    companion object
}
