/*
 * A mutable PushConfigProvider whose getters delegate to the PushConfig last passed to setConfig.
 * Reading either property before the first setConfig throws UninitializedPropertyAccessException.
 */
package com.valnebex.unily

import app.push.PushConfigProvider

internal class PushConfigHolder : PushConfigProvider {

    private lateinit var pushConfig: PushConfigProvider

    override val notificationHubName: String?
        get() = pushConfig.notificationHubName

    override val notificationHubConnectionString: String?
        get() = pushConfig.notificationHubConnectionString

    fun setConfig(notificationHubName: String?, notificationHubConnectionString: String?) {
        // Each call replaces both values together.
        pushConfig = PushConfig(notificationHubName, notificationHubConnectionString)
    }
}
