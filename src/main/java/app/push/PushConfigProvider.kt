package app.push

/**
 * The notification hub settings; either may be null.
 */
interface PushConfigProvider {
    val notificationHubName: String?
    val notificationHubConnectionString: String?
}
