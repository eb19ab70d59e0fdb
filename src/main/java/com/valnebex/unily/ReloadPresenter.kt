package com.valnebex.unily

class ReloadPresenter(
        private val viewModel: WebViewModel
) : RetryActions {
    override fun onRetry() {
        // Cleared before posting so the reloaded page does not reuse stored client codes.
        viewModel.clientCodeStore2.clear()
        viewModel.postSignal(viewModel.pageTitle)
    }

    override fun onBack() {
        viewModel.postSignal(viewModel.pageTitle)
    }

    override fun onHome() {
        viewModel.postSignal(viewModel.pageTitle)
    }
}
