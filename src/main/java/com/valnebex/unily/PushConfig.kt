/*
 * An immutable PushConfigProvider holding the notification hub name and connection string, either
 * of which may be null.
 */
package com.valnebex.unily

import app.push.PushConfigProvider

data class PushConfig(
    override val notificationHubName: String?,
    override val notificationHubConnectionString: String?
) : PushConfigProvider
