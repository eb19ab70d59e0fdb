package com.valnebex.unily

import org.kodein.type.TypeReference

/**
 * Gives the injector a concrete type token for RestrictionsConfigLoader.
 */
internal class RestrictionsHandlerType : TypeReference<RestrictionsConfigLoader>()
