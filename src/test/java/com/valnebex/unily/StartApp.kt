package com.valnebex.unily

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.RestrictionsManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/**
 * The README's start command, not a test: starts the stand-in server, then the app as Android
 * would (the manifest's Application, then the launcher activity through its provider check, then
 * each screen it starts), types -Dcode if given, and writes the screen to target/screen.png and its
 * text to target/screen.txt.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartApp {
    // The App starts when first used, once the stand-in runs and the device trusts its certificate.
    private val app by lazy { RuntimeEnvironment.getApplication() }

    @Test
    fun start() {
        // use closes the server once the screen is written, even if a step throws. Both calls come
        // before the App is first used.
        StandInServer.start().pointAppHere().trustedByDevice().use {
            // Android hands every app its managed configuration, empty unless a device manager sets one;
            // Device does the rest of the device's part: the network and the provider check's result.
            shadowOf(app.getSystemService(RestrictionsManager::class.java)).setApplicationRestrictions(Bundle())
            // The launch intent the home screen would send; !! fails if the package has no
            // launcher activity.
            var screen: Activity = Device.launch(app, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            screen = follow(screen)
            // An empty -Dcode counts as none. On a screen without the pin view, the code is
            // ignored.
            System.getProperty("code")?.takeIf { it.isNotEmpty() }?.let { code ->
                screen.findViewById<UnilyPinEntryView>(ViewIds.pinEntryView)?.setText(code)
                screen = follow(screen)
            }
            write(screen)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Runs the main looper for a while, moving on to each activity the current one starts. */
    private fun follow(start: Activity): Activity {
        var screen = start
        // Always runs all 300 rounds, about three seconds, since screens may start one after
        // another. The last one started is returned.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { screen = launch(it) }
            Thread.sleep(10)
        }
        return screen
    }

    private fun write(screen: Activity) {
        val decor = screen.window.decorView
        // coerceAtLeast(1), because createBitmap rejects a zero size, as an unlaid decor has.
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // White underneath, so transparent areas come out white in the PNG.
        canvas.drawColor(Color.WHITE)
        decor.draw(canvas)
        val text = StringBuilder("${screen.javaClass.simpleName} ${screen.intent.data ?: ""}\n")
        collect(decor, text)
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            val dialogView = dialog.window!!.decorView
            canvas.save()
            // Centres the dialog over the screen: a 1080 by 1920 bitmap with an 800 by 400 dialog
            // translates by 140 and 760.
            canvas.translate((bitmap.width - dialogView.width) / 2f, (bitmap.height - dialogView.height) / 2f)
            dialogView.draw(canvas)
            canvas.restore()
            collect(dialogView, text)
        }
        File("target").mkdirs()
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File("target/screen.txt").writeText(text.toString())
        println(text)
    }

    private fun collect(view: View, text: StringBuilder) {
        // Hidden views add no text, and neither do their children. Text is gathered depth first in
        // child order.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) text.append(view.text).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), text)
    }
}
