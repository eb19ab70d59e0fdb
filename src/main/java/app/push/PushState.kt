package app.push

/**
 * Where the backend registration stands.
 */
sealed class PushState

/**
 * Each state is an object, so states can be compared with == or matched in when.
 */
object IdleState : PushState()

object RegisteringState : PushState()

object RegisteredState : PushState()

object ErrorState : PushState()
