package logging

import timber.log.Timber

/**
 * The app's logger. Every call goes to Timber, so nothing is written until a tree is planted
 * (App plants one when it starts).
 */
object Logger {
    /**
     * With no arguments Timber does not format, so a % in the message prints as is.
     */
    fun log(message: String) = Timber.d(message)

    /**
     * With arguments, the message is a format string ("uri: [%s]").
     */
    fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun warn(message: String) = Timber.w(message)

    fun error(throwable: Throwable) = Timber.e(throwable)

    /**
     * Same as error.
     */
    fun logError(throwable: Throwable) = error(throwable)

    fun d(throwable: Throwable, message: String) = Timber.d(throwable, message)

    /**
     * A logger whose lines carry the given tag instead of the calling class's name.
     */
    fun tag(tag: String) = TaggedLogger(tag)

    /**
     * Same as tag.
     */
    fun forTag(tag: String) = tag(tag)

    class TaggedLogger(private val tag: String) {
        // Timber.tag applies only to the next call on this thread, so it is chained directly.
        fun debug(message: String) = Timber.tag(tag).d(message)

        fun warn(message: String) = Timber.tag(tag).w(message)

        fun error(throwable: Throwable, message: String) = Timber.tag(tag).e(throwable, message)
    }
}

fun log(message: String) = Logger.log(message)
