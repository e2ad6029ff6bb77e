/*
 * Gets MainActivity from the package's own launch intent, so the manifest's launcher entry is
 * exercised, then lets two seconds of main looper time pass before reading the screen. The text
 * dump walks the Android view tree down to each Compose root and then its unmerged semantics tree.
 * Native graphics mode makes drawing into a Bitmap produce real pixels, and the fixed qualifiers
 * size the screen: 411 by 891 dp at xxhdpi, a factor of 3, gives a 1233 by 2673 pixel image.
 */
package com.lanvovel.driveguard

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): launches MainActivity through the launcher intent under Robolectric, prints
 * the texts of its first screen and writes target/driveguard.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LaunchApp {
    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The non-null assertion fails the run if the manifest declares no launcher activity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // setup() takes the activity through create, start, resume and making it visible, so the
        // decor view is laid out.
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Advances the paused main looper clock by two seconds, running the work posted in that
        // time before anything is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        println(texts(activity.window.decorView).joinToString("\n"))
        val view = activity.window.decorView
        // The bitmap takes the decor view's measured size, so it depends on the configured screen
        // qualifiers.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The relative path resolves against the working directory, and the target directory must
        // already exist there for the stream to open.
        File("target/driveguard.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Compose hosts expose their semantics through ViewRootForTest; other ViewGroups are searched
     * child by child, and plain views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewRootForTest -> texts(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Depth first: a node's own text values come before those of its children, so the printed
     * lines follow the semantics tree order.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
}
