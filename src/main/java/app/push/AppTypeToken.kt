/*
 * Captures the generic type App.Component as a Kodein type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.push

import com.valnebex.unily.App
import org.kodein.type.TypeReference

class AppTypeToken : TypeReference<App.Component>()
