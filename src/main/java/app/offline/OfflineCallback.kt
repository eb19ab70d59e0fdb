/*
 * Both callbacks default to no-ops, so implementers override only what they handle.
 */
package app.offline

interface OfflineCallback
{
    fun onSyncRequested() {}
    fun onContentRemoved(contentId: String) {}
}
