package com.lorrevio.composescreencapture

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/**
 * Captures what a [ScreenCapture] draws. Pass the same state to one ScreenCapture and call
 * [capture] once it is laid out; [result] holds the outcome of the last request.
 */
class ScreenCaptureState {
    /**
     * The view that hosts the captured content, set while a ScreenCapture using this state is
     * composed.
     */
    internal var view: View? = null

    var result: ScreenShotResult by mutableStateOf(ScreenShotResult.Initial)
        private set

    /**
     * The bitmap of the last successful capture, else null.
     */
    val bitmap: Bitmap?
        get() = (result as? ScreenShotResult.Success)?.bitmap

    /**
     * Draws the content, at its laid-out size in pixels, into a new bitmap. Must run on the main
     * thread. Gives Error when the content is not composed or has no size yet.
     */
    fun capture(): ScreenShotResult {
        val captured = try {
            val target = checkNotNull(view) { "Nothing to capture: no ScreenCapture uses this state" }
            check(target.width > 0 && target.height > 0) { "Nothing to capture: the content is not laid out" }
            val bitmap = Bitmap.createBitmap(target.width, target.height, Bitmap.Config.ARGB_8888)
            target.draw(Canvas(bitmap))
            ScreenShotResult.Success(bitmap)
        } catch (e: Exception) {
            ScreenShotResult.Error(e)
        }
        result = captured
        return captured
    }
}

@Composable
fun rememberScreenCaptureState(): ScreenCaptureState = remember { ScreenCaptureState() }
