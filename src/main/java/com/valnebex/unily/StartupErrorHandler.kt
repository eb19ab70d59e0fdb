/*
 * Chooses how startup errors are handled per app brand: Factory.create maps GENERIC to
 * DefaultStartupErrorHandler and BRANDED to BrandedStartupErrorHandler.
 */
package com.valnebex.unily

interface StartupErrorHandler {

    fun handle(startupErrorAction: StartupErrorAction)

    companion object Factory {
        fun create(genericOrBranded: AppBrand): StartupErrorHandler =
                when (genericOrBranded) {
                    AppBrand.GENERIC -> DefaultStartupErrorHandler
                    AppBrand.BRANDED -> BrandedStartupErrorHandler
                }
    }
}
