/*
 * Checks that version components registered in a Firebase ComponentRuntime come out through
 * VersionProvider as one space-separated string of name/version pairs, one given directly and one
 * computed from the registered Context.
 */
package app.components

import android.content.Context
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRuntime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibraryVersionInfoTest {
    @Test
    fun registeredVersionsComeBackAsOneString() {
        val context: Context = RuntimeEnvironment.getApplication()
        val runtime = ComponentRuntime.builder { it.run() }
            .addComponent(Component.of(context, Context::class.java))
            .addComponent(LibraryVersionInfo.getComponent())
            .addComponent(VersionComponentFactory.createVersionComponent("kotlin", "2.2"))
            .addComponent(VersionComponentFactory.createVersionComponentWith("app") {
                (it as Context).packageName
            })
            .build()

        val info = runtime.get(VersionProvider::class.java).versionInfo

        // Compared as sets, so the order of the pairs in the string does not matter.
        assertEquals(setOf("kotlin/2.2", "app/com.valnebex.unily"), info.split(" ").toSet())
    }
}
