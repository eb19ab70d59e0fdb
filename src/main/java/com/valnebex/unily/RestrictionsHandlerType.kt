/*
 * Kodein type token naming RestrictionsConfigLoader, built on Kodein's internal TypeReference.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.valnebex.unily

import org.kodein.type.TypeReference

internal class RestrictionsHandlerType : TypeReference<RestrictionsConfigLoader>()
