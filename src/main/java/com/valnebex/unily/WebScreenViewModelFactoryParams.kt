/*
 * Bundles the activity, web bridge, DI container, optional URI and optional in-app place used to
 * build a web screen view model.
 */
package com.valnebex.unily

import android.net.Uri
import org.kodein.di.DI

internal data class WebScreenViewModelFactoryParams(
	val activity: WebScreenActivity,
	val webApp: UnilyWebBridge,
	val injector: DI,
	val uri: Uri?,
	val placeInApp: AppNavigation.Place?
)
