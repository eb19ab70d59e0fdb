package app.push

import com.valnebex.unily.App
import org.kodein.type.m_2

/**
 * Subclassing captures the generic argument, so the type token keeps App.Component at runtime.
 */
class AppTypeToken : m_2<App.Component>()
