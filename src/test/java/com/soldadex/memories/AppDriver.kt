package com.soldadex.memories

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.bytedance.sdk.openadsdk.TTAdSdk
import androidx.core.content.FileProvider
import com.soldadex.memories.database.AppDatabase
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * Runs the app's activities under Robolectric the way Android would: starts an intent, lets the
 * main looper and the database threads run, follows the activities that get started, and reads,
 * taps and draws what the current screen shows.
 */
class AppDriver {
    val app: Application = ApplicationProvider.getApplicationContext()
    /** The back stack: the current activity last. */
    private val stack = mutableListOf<ActivityController<out Activity>>()
    val activity: Activity get() = stack.last().get()

    /** The intent a home screen sends: the package's MAIN/LAUNCHER activity. */
    fun launcherIntent(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    fun start(intent: Intent): Activity {
        stack.lastOrNull()?.let {
            it.pause().stop()
            if (it.get().isFinishing) stack.removeAt(stack.lastIndex).destroy()
        }
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack += Robolectric.buildActivity(cls, intent).setup()
        return activity
    }

    /** The current activity has finished: it goes, and the one below it comes back. */
    fun back(): Boolean {
        if (stack.size < 2) return false
        stack.removeAt(stack.lastIndex).pause().stop().destroy()
        stack.last().restart().resume()
        return true
    }

    /** Ends every activity, as when the process goes. */
    fun finishAll() {
        while (stack.isNotEmpty()) stack.removeAt(stack.lastIndex).pause().stop().destroy()
        while (shadowOf(app).nextStartedActivity != null) { }
    }

    /** Lets [millis] of app time pass in small steps, with real time for the database threads. */
    fun settle(millis: Long = 800) {
        repeat((millis / STEP).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP))
            Thread.sleep(3)
        }
    }

    /** Waits up to [millis] of app time for the current activity to start another one. */
    fun awaitStarted(millis: Long = 5000): Intent? {
        var waited = 0L
        while (shadowOf(app).peekNextStartedActivity() == null && waited < millis) {
            settle(STEP); waited += STEP
        }
        return shadowOf(app).nextStartedActivity
    }

    /** Texts on screen, in drawing order: Compose text nodes and visible TextViews. */
    fun texts(root: View = activity.window.decorView): List<String> {
        val out = mutableListOf<String>()
        fun walkNode(node: SemanticsNode) {
            if (node.boundsInRoot.width > 0 && node.boundsInRoot.height > 0) {
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            }
            node.children.forEach(::walkNode)
        }
        fun walk(view: View) {
            if (!view.isShown) return
            when {
                view is TextView -> out += view.text.toString()
                view is ViewRootForTest -> walkNode(view.semanticsOwner.unmergedRootSemanticsNode)
            }
            // A Compose root holds its embedded Android views (AndroidView) as children.
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return out.filter { it.isNotBlank() }
    }

    /** Taps the clickable element that shows [text]. */
    fun click(text: String) {
        fun find(node: SemanticsNode): SemanticsNode? =
            node.takeIf { n -> n.config.getOrNull(SemanticsActions.OnClick) != null &&
                    n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
                ?: node.children.firstNotNullOfOrNull(::find)
        val node = composeRoots(activity.window.decorView).firstNotNullOfOrNull { find(it.semanticsOwner.rootSemanticsNode) }
            ?: error("nothing to tap shows \"$text\"; the screen shows ${texts()}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Draws the window into a PNG file. */
    fun png(file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        private const val STEP = 20L
    }
}

/** The ad SDK stand-in keeps its state per process (JVM); each test starts with it not set up. */
internal fun resetAdSdk() {
    for (name in listOf("config", "ready")) {
        val field = TTAdSdk::class.java.getDeclaredField(name).apply { isAccessible = true }
        field.set(TTAdSdk, if (name == "ready") false else null)
    }
}

/**
 * AppDatabase keeps one instance per process, and FileProvider its roots per authority: each test gets a
 * fresh database on its own files, and roots in its own data directory.
 */
internal fun resetDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}
