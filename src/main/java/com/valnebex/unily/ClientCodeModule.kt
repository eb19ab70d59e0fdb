package com.valnebex.unily

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import clientcode.ClientCodeRepository
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton
import clientcode.ClientCodeViewModel as ClientCodeLoader

/**
 * Entering the app: the client code, its configuration and the error dialog's view model.
 */
val clientCodeModule = DI.Module("ClientCodeModule") {
    bind<ClientCodeRepository>() with singleton { ClientCodeRepository() }
    // Tagged with its simple name, as ViewModelFactory looks it up for the error dialog.
    bind<ViewModel>("ClientCodeViewModel") with provider { ClientCodeViewModel(instance()) }
    // Uses provider, so each call makes a new loader. clientCodeLoader's ViewModelProvider keeps
    // one per activity.
    bind<ClientCodeLoader>() with provider { ClientCodeLoader(instance(), instance(), ErrorClassifier, instance()) }
    bind<ClientCodeValidator>() with provider {
        // An empty default_client_code becomes null, meaning no default code.
        ClientCodeValidator(instance(), instance<android.content.Context>().getString(R.string.default_client_code).ifEmpty { null })
    }
}

/**
 * The activity's view model that loads a client's configuration. It shares its simple name with the
 * dialog's view model, so it is not made by the activity's ViewModelFactory.
 */
internal fun ComponentActivity.clientCodeLoader(di: DI): ClientCodeLoader =
    ViewModelProvider(this, object : ViewModelProvider.Factory {
        // The factory returns the loader for whatever class is asked, and get only ever asks for
        // ClientCodeLoader.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = di.direct.instance<ClientCodeLoader>() as T
    }).get(ClientCodeLoader::class.java)
