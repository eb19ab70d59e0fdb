package com.valnebex.unily

import android.app.Activity
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance

/**
 * Builds the container of one activity: the app's bindings plus the activity itself.
 */
class ActivityDiProvider(private val activity: Activity, private val appDi: DI) {
    fun activityDi(): DI = DI {
        extend(appDi)
        bind<Activity>() with instance(activity)
    }
}
