/*
 * Receives Firebase Cloud Messaging messages, logs each of their fields at debug level, and passes
 * the data payload's "msg" and "url" entries to the push handler from FirebasePushModule. The
 * title and payload arguments are always passed as null, so the handler only gets what those two
 * data keys hold.
 */
package com.valnebex.unily.push.firebase

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import logging.Logger

class UnilyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private val TAG = UnilyFirebaseMessagingService::class.java.simpleName
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Each field goes to its own debug line under the class-name tag.
        Logger.tag(TAG).debug("messageId:" + remoteMessage.messageId)
        Logger.tag(TAG).debug("messageType:" + remoteMessage.messageType)
        Logger.tag(TAG).debug("collapseKey:" + remoteMessage.collapseKey)
        Logger.tag(TAG).debug("from:" + remoteMessage.from)
        Logger.tag(TAG).debug("to:" + remoteMessage.to)
        Logger.tag(TAG).debug("data:" + remoteMessage.data)
        Logger.tag(TAG).debug("notification:" + remoteMessage.notification)
        Logger.tag(TAG).debug("priority" + remoteMessage.priority)
        Logger.tag(TAG).debug("sentTime:" + remoteMessage.sentTime)
        Logger.tag(TAG).debug("ttl:" + remoteMessage.ttl)

        // data is a string map, so a missing key yields null, which is forwarded as is.
        val msg: String? = remoteMessage.data["msg"]
        val url: String? = remoteMessage.data["url"]
        FirebasePushModule.get().pushHandler.handlePushMessage(title = null, url = url, payload = null, body = msg)
    }

}
