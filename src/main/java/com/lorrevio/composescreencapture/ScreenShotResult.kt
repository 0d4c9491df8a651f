package com.lorrevio.composescreencapture

import android.graphics.Bitmap

/**
 * State of a screen shot request.
 */
sealed class ScreenShotResult {
  /**
   * Request for screen shot failed with [throwable].
   */
  data class Error(val throwable: Throwable) : ScreenShotResult()

  /**
   * Request for screen shot returned a bitmap successfully.
   */
  data class Success(val bitmap: Bitmap) : ScreenShotResult()

  /**
   * Initial state would be no request or pending request of screen shot.
   */
  object Initial : ScreenShotResult()
}
