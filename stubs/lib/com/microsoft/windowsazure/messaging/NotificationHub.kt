// Stand-in for the Azure Notification Hubs client (NotificationHub), which no registry serves.
// Registrations live in memory for the process: a run reads them back through `registrations`,
// and unregistering removes them.
package com.microsoft.windowsazure.messaging

import android.content.Context
import java.util.UUID

class NotificationHub(
    private val notificationHubPath: String,
    private val connectionString: String,
    context: Context
) {

    /**
     * Registers the device handle under [templateName] with [tags]. A registration of the same
     * template on this hub is replaced and keeps its id.
     */
    fun registerTemplate(pnsHandle: String, templateName: String, template: String, vararg tags: String): TemplateRegistration =
        synchronized(store) {
            val id = store.remove(key(templateName))?.registrationId ?: UUID.randomUUID().toString()
            TemplateRegistration(notificationHubPath, id, pnsHandle, templateName, template, tags.toList())
                .also { store[key(templateName)] = it }
        }

    /** Removes this device's registration of [templateName] on this hub, if there is one. */
    fun unregisterTemplate(templateName: String) {
        synchronized(store) { store.remove(key(templateName)) }
    }

    private fun key(templateName: String) = "$connectionString|$notificationHubPath|$templateName"

    companion object {
        private val store = LinkedHashMap<String, TemplateRegistration>()

        /** The registrations held now, oldest first. */
        val registrations: List<TemplateRegistration>
            get() = synchronized(store) { store.values.toList() }
    }
}

class TemplateRegistration(
    val notificationHubPath: String,
    val registrationId: String,
    val pnsHandle: String,
    val templateName: String,
    val template: String,
    val tags: List<String>
)
