/*
 * Runs the app's start for a person to watch: reads the launcher activity from the manifest, runs
 * the looper until it starts MainActivity, then builds MainActivity from that intent and prints
 * each screen's visible text. It asserts nothing, so a start that never reaches the main screen
 * only prints a line.
 */
package com.draranix.classicsmusic

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.draranix.classicsmusic.net.ApiClient
import com.draranix.classicsmusic.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's start (not a test: surefire's default pattern leaves it out). Starts the stand-in API
 * server, launches the manifest's launcher activity, follows it to the main screen and prints
 * what each screen shows; saves target/main-screen.png where native graphics work.
 *
 *     mvn -o -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    /**
     * A JUnit test only so the Robolectric runner supplies Android; the qualifiers give 360 by 640
     * dp at xhdpi, 720 by 1280 pixels.
     */
    @Test
    fun start() {
        val url = StubServer.start()
        // Set before any activity is built, so the app's first request already sees this URL.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, url)
        println("API server (stand-in): $url")

        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
        // setup runs create, start, resume and visible, so show reads a laid-out screen.
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()
        show(splash)

        var next: Intent? = null
        // Real time: each turn sleeps 100 ms, so about 300 turns at most.
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            advance()
            // nextStartedActivity removes what it returns, so each start prints once.
            val started = shadowOf(splash).nextStartedActivity ?: continue
            println("${splash.javaClass.simpleName} started: $started")
            // Any other activity the launcher opens is printed and passed over.
            if (started.component?.className == MainActivity::class.java.name) {
                next = started
                break
            }
        }
        if (next == null) {
            println("The launcher activity did not open the main screen within 30 s")
            return
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // 15 turns give 3 s of looper time for the main screen's requests.
        repeat(15) { advance() }
        show(main)
        savePng(main, File("target/main-screen.png"))
    }

    /** Lets the server's answers arrive (OkHttp threads) and runs what they post on the main looper. */
    private fun advance() {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName} ==")
        texts(activity.window.decorView).forEach { println("  $it") }
    }

    private fun texts(view: View): List<String> {
        // Hidden views and views wholly off screen add nothing, nor do their children.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return emptyList()
        if (view is TextView) {
            // An empty EditText prints its hint in brackets, or [] without one.
            val text = if (view.text.isNullOrEmpty() && view is EditText) "[${view.hint ?: ""}]" else view.text.toString()
            return if (text.isBlank()) emptyList() else listOf(text.replace('\n', ' '))
        }
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }

    private fun savePng(activity: Activity, file: File) {
        try {
            val root = activity.window.decorView
            // A decor view of zero width or height makes createBitmap throw; the catch takes that
            // too.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Main screen saved to $file")
        } catch (e: Throwable) {
            // No native graphics on this machine: no picture.
        }
    }
}
