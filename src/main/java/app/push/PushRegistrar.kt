/*
 * Registers the device for push once a user key is available, passing the push service's
 * Registration to the backend registration service on the IO dispatcher. The private state field
 * stops repeat calls: register proceeds only from IdleState, moves to RegisteringState, and ends
 * in RegisteredState, ErrorState or IdleState depending on the backend result. After each attempt,
 * the optional listener is notified on the main dispatcher with the evaluator.
 */
package app.push

import com.valnebex.unily.push.registration.Registration
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.take
import registration.RegistrationListener
import retrofit2.HttpException
import timber.log.Timber

class PushRegistrar(
        private val pushService: PushService,
        private val registrationService: registration.PushRegistrar,
        private val userKeyFlowProvider: UserKeyFlowProvider,
        private val listener: RegistrationListener? = null,
        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
        private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {

    companion object {
        private val TAG = PushRegistrar::class.java.simpleName
    }

    /**
     * ErrorState is final, since register returns early for every state other than IdleState.
     */
    private var state: PushState = IdleState

    suspend fun register(evaluator: JavascriptEvaluator) {
        if (state != IdleState) {
            return
        }
        state = RegisteringState
        // Only the first non-null key is used; take(1) ends collection after it, so later key
        // changes do not register again.
        userKeyFlowProvider.userKeyFlow()
                .filterNotNull()
                .take(1)
                .collect { userKey: String ->
                    pushService.register(userKey) { registration: Registration ->
                        CoroutineScope(ioDispatcher).launch {
                            try {
                                registrationService.register(registration)
                                state = RegisteredState
                            } catch (e: HttpException) {
                                Timber.tag(TAG).e("unable to register for push notifications")
                                // For example, a 404 ends in ErrorState, while a 503 returns to
                                // IdleState so that a later register call can retry.
                                val code = e.code()
                                // A 4xx response is final; other failures leave registration open to another attempt
                                state = if (code in 400..499) ErrorState else IdleState
                            } catch (e: IOException) {
                                Timber.tag(TAG).e("unable to register for push notifications")
                                state = IdleState
                            }
                            // Reached after success and failure alike; the listener runs on the
                            // main dispatcher because it gets the JavascriptEvaluator.
                            withContext(mainDispatcher) {
                                notifyListener(evaluator)
                            }
                        }
                    }
                }
    }

    fun unregister() {
        pushService.unregister()
    }

    private fun notifyListener(evaluator: JavascriptEvaluator) {
        listener?.onNotify(evaluator)
    }
}
