package com.valnebex.unily

import com.valnebex.unily.push.PushServiceManager
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

/**
 * PLACEHOLDER bindings written on the web branch for what the push area binds in its own module;
 * drop this file and its import in App.kt when that module is merged (the offline ones are gone).
 */
val webPlaceholderModule = DI.Module("WebPlaceholderModule") {
    bind<PushServiceManager>() with singleton { PushServiceManager() }
}

