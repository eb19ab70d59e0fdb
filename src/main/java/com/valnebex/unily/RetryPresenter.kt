package com.valnebex.unily

import java.util.concurrent.TimeUnit
import logging.Logger

class RetryPresenter(
        private val viewModel: WebViewModel
) : RetryActions {
    override fun onRetry() {
        // Waits for the msalRx2 result on the background scheduler, then pauses one second before
        // posting the refresh signal.
        viewModel
                .msalRx2
                .toSingle()
                .subscribeOn(viewModel.backgroundScheduler2)
                .delay(1, TimeUnit.SECONDS)
                .subscribe(
                        { viewModel.postSignal(viewModel.refreshSignal) },
                        { Logger.logError(it) }
                )
    }

    override fun onBack() {
        viewModel.postSignal(viewModel.homeRequest)
    }

    override fun onHome() {
        viewModel.postSignal(viewModel.refreshSignal)
    }
}
