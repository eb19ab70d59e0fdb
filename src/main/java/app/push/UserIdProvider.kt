package app.push

import kotlinx.coroutines.flow.Flow

/**
 * The signed-in user's id, null while no one is signed in; the user key is the same id.
 */
interface UserIdProvider : UserKeyFlowProvider {
    fun userIds(): Flow<String?>

    /**
     * The user key follows the id flow, so it is null while no one is signed in.
     */
    override fun userKeyFlow(): Flow<String?> = userIds()
}

interface UserKeyFlowProvider {
    fun userKeyFlow(): Flow<String?>
}
