package com.valnebex.unily

import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import logging.Logger

class RetryPresenter(
        private val viewModel: WebViewModel
) : RetryActions {
    private var retry: Disposable? = null

    override fun onRetry() {
        // Waits for the msalRx result on the background scheduler, then pauses one second before
        // posting the refresh signal.
        retry = viewModel
                .msalRx
                .toSingle()
                .subscribeOn(viewModel.backgroundScheduler)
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

    // Leaving a login or empty page, like back on the home page, ends the web screen.
    override fun finish() {
        viewModel.postSignal(viewModel.homeSignal)
    }

    // After logout the web screen ends; the logout signal has opened the app's start.
    override fun onLoggedOut() {
        viewModel.postSignal(viewModel.homeSignal)
    }

    override fun dispose() {
        retry?.dispose()
    }
}
