package com.valnebex.unily.push.firebase

import app.push.PushHandler

/**
 * What the messaging service, which Android creates, takes from the app: the push handler. The
 * module last made is the one the service gets.
 */
class FirebasePushModule(val pushHandler: PushHandler) {
    init {
        // Each new module replaces the one the service gets. get() before any is made throws.
        current = this
    }

    companion object {
        @Volatile
        private lateinit var current: FirebasePushModule

        fun get() = current
    }
}
