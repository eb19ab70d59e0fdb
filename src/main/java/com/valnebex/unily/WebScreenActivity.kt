package com.valnebex.unily

import androidx.appcompat.app.AppCompatActivity

/**
 * Placeholder for the web screen, written in its own issue; the client-code flow only starts it.
 */
class WebScreenActivity : AppCompatActivity()
