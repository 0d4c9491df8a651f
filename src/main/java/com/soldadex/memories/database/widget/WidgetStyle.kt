package com.soldadex.memories.database.widget

import com.soldadex.memories.R

/**
 * textColor is a Long because hex literals such as 0xFFFFFFFF exceed Int.MAX_VALUE, so Kotlin
 * types them as Long.
 */
data class WidgetStyle(
    val id: Int,
    val layoutId: Int,
    val remoteLayoutId: Int,
    val sBGName: String,
    val mBGName: String,
    val titleSize: Float = 16f,
    val dayCountSize: Float = 50f,
    val dayUnitSize: Float = 12f,
    val targetDateSize: Float = 12f,
    val fontResId: Int = R.font.dosis_bold,
    val textColor: Long = 0xFFFFFFFF,
    val frameImage: String? = null,
    val showDDMM: Boolean = false,
    val ddMMLineSpace: Float? = null
)
