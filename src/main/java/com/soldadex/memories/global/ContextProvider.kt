package com.soldadex.memories.global

import android.content.Context

/**
 * The context for code that has none at hand: the application's, or in a Compose preview (where no
 * MyApplication runs) the one the preview hands in.
 */
object ContextProvider {
    private var previewContext: Context? = null

    val context: Context
        get() = previewContext ?: MyApplication.applicationContext()

    fun setPreviewContext(context: Context) {
        previewContext = context
    }
}
