/*
 * Resolves the ActivityDiProvider factory that takes an Activity from this container, calls it
 * with the activity and returns its activityDi().
 */
package com.valnebex.unily

import android.app.Activity
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.type.generic

fun DI.getActivityDi(activity: Activity): DI =
    direct.Factory(generic<Activity>(), generic<ActivityDiProvider>(), null)
        .invoke(activity)
        .activityDi()
