// Stand-in for the Azure Notification Hubs client (NotificationHub), which no registry serves.
// Kept under the name its callers use. Registrations live in memory for the process: a run reads
// them back through `registrations`, and unregistering removes them.
package Y4

import android.content.Context
import java.util.UUID

class k_2(
    private val hubPath: String,
    private val connectionString: String,
    context: Context
) {

    class Registration(
        val hubPath: String,
        val registrationId: String,
        val pnsHandle: String,
        val templateName: String,
        val template: String,
        val tags: List<String>
    ) {
        /** The registration id. */
        fun l(): String = registrationId
    }

    /**
     * Registers the device handle under [templateName] with [tags]. A registration of the same
     * template on this hub is replaced and keeps its id.
     */
    fun e(pnsHandle: String, templateName: String, template: String, vararg tags: String): Registration =
        synchronized(store) {
            val id = store.remove(key(templateName))?.registrationId ?: UUID.randomUUID().toString()
            Registration(hubPath, id, pnsHandle, templateName, template, tags.toList())
                .also { store[key(templateName)] = it }
        }

    /** Removes this device's registration of [templateName] on this hub, if there is one. */
    fun l(templateName: String) {
        synchronized(store) { store.remove(key(templateName)) }
    }

    private fun key(templateName: String) = "$connectionString|$hubPath|$templateName"

    companion object {
        private val store = LinkedHashMap<String, Registration>()

        /** The registrations held now, oldest first. */
        val registrations: List<Registration>
            get() = synchronized(store) { store.values.toList() }
    }
}
