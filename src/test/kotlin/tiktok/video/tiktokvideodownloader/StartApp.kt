/*
 * Launches the app, draws home's whole window into an ARGB_8888 bitmap using native graphics, and
 * writes it to target/home.png. It then prints the activity's class name and the image path.
 */
package tiktok.video.tiktokvideodownloader

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start command (README): launches the app under Robolectric and shows its home screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val (_, home) = launchApp()
        val view = home.window.decorView
        // The decor view has its size because setup() has already laid it out. A zero width or
        // height would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File("target/home.png")
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Showing: ${home.javaClass.name}; screen: ${png.absolutePath}")
    }
}
