package com.obdadex.yxs

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.obdadex.yxs.hh.act.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start on its host, Robolectric (`mvn test -Dtest=StartApp`): the server replacement runs on
 * loopback, the manifest's launcher intent opens StartActivity, which hands on to the next screen; it
 * prints which activity shows and saves a picture of its window as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp {

    @Test
    fun start() {
        val shown = launch()
        println("Showing: " + shown.javaClass.name)
        val window = shown.window.decorView
        // The window size comes from the w360dp-h640dp qualifier, and setup() has already laid out
        // the decor view.
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        // A relative path, resolved against the working directory; under mvn that is the project
        // directory.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/start.png")
    }

    companion object {
        /** Sends the launcher intent, answers the storage permission as granted, and opens the screen it hands on to. */
        fun launch(): Activity {
            // Reading the lazy server starts it and sets app.server.url before any screen can
            // build its client.
            TestSupport.server
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            assertEquals(StartActivity::class.java.name, intent.component!!.className)
            val start = Robolectric.buildActivity(StartActivity::class.java, intent).setup().get()
            // peek leaves the intent in place; nextStartedActivity below then takes it.
            TestSupport.waitUntil { shadowOf(start).peekNextStartedActivity() != null }
            val next = shadowOf(start).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(next.component!!.className) as Class<Activity>
            // waitForFeed looks up the home pager, so the launch has to end on the main screen.
            return Robolectric.buildActivity(screen, next).setup().get().also { TestSupport.waitForFeed(it) }
        }
    }
}
