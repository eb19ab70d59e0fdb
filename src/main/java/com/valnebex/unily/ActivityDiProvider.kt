package com.valnebex.unily

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * Builds the container of one activity: the app's bindings, the activity itself and the factory
 * its view models are made with.
 */
class ActivityDiProvider(private val activity: Activity, private val appDi: DI) {
    fun activityDi(): DI = DI {
        // Everything the app binds can be resolved from the activity's container.
        extend(appDi)
        bind<Activity>() with instance(activity)
        // The factory gets this container, so view models can inject the activity bound above.
        bind<ViewModelProvider.Factory>() with singleton { ViewModelFactory(di) }
    }
}
