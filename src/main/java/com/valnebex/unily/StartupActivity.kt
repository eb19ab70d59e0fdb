package com.valnebex.unily

import android.app.Activity

/**
 * PLACEHOLDER written on the web branch so that ExternalNavigator compiles. The client-code area's
 * StartupActivity replaces it.
 */
class StartupActivity : Activity()
