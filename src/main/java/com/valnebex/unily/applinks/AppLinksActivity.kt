/*
 * Forwards the link that launched this screen to StartupActivity and then closes, so the startup
 * screen handles every incoming link.
 */
package com.valnebex.unily.applinks

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valnebex.unily.R
import com.valnebex.unily.StartupActivity

class AppLinksActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_applinks)
        // hand the incoming link over to the startup screen
        val uri = this.intent?.data
        val startupAct = Intent(this, StartupActivity::class.java)
        startupAct.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        // Null when the launching intent has no URI, and StartupActivity then gets no data.
        startupAct.data = uri
        startActivity(startupAct)
        // Finishing right away keeps this screen off the back stack.
        finish()
    }

}
