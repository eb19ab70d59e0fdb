package app.push

import org.json.JSONObject

/**
 * Takes a received push message.
 */
interface PushHandler {
    /**
     * Any of the four may be null, so implementations must handle each one missing.
     */
    fun handlePushMessage(title: String?, url: String?, payload: JSONObject?, body: String?)
}
