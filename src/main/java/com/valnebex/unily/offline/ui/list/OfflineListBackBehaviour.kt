package com.valnebex.unily.offline.ui.list

import io.reactivex.subjects.BehaviorSubject

/**
 * Whether back leads to the offline list; off until the web screen reports offline reading
 * enabled (WebViewModel.onOfflineEnabled).
 */
class OfflineListBackBehaviour {
    /**
     * Starts false and replays the latest value to each new subscriber.
     */
    private val enabled = BehaviorSubject.createDefault(false)

    fun enabled(): BehaviorSubject<Boolean> = enabled
}
