package com.valnebex.unily

class ReloadPresenter(
        private val viewModel: WebViewModel
) : RetryActions {
    override fun onRetry() {
        // Cleared before posting so the reloaded page does not reuse stored client codes.
        viewModel.clientCodeStore.clear()
        viewModel.postSignal(viewModel.pageReloadSignal)
    }

    override fun onBack() {
        viewModel.postSignal(viewModel.pageReloadSignal)
    }

    override fun onHome() {
        viewModel.postSignal(viewModel.pageReloadSignal)
    }

    // Leaving a login or empty page, like back on the home page, ends the web screen.
    override fun finish() {
        viewModel.postSignal(viewModel.homeSignal)
    }

    // After logout the web screen ends; the logout signal has opened the app's start.
    override fun onLoggedOut() {
        viewModel.postSignal(viewModel.homeSignal)
    }

    override fun dispose() {}
}
