/*
 * Draws multi-line text into a bitmap just large enough for it. renderTextAsBitmap builds a Paint
 * from an sp size, an ARGB colour and a font resource, then sizes the bitmap by the widest line
 * and by the stacked line heights plus sp spacing, and draws each line. spToPx converts sp to
 * pixels through the display metrics, for both the text size and the spacing.
 */
package com.soldadex.memories.desktop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue

import androidx.core.content.res.ResourcesCompat

object MemoryWidgetUtil {

    fun renderTextAsBitmap(
        context: Context,
        text: String,
        fontSize: Float,
        textColor: Long,
        fontResId: Int,
        lineSpace: Float? = null
    ): Bitmap {

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = spToPx(context, fontSize)
            // toInt keeps the low 32 bits, so 0xFFFF0000 becomes opaque red.
            color = textColor.toInt()
            typeface = Typeface.create(ResourcesCompat.getFont(context, fontResId), Typeface.NORMAL)
        }

        val lines = text.split("\n")
        val maxLineWidth = lines.maxOf { paint.measureText(it) }
        // Spans fontMetrics top to bottom so each line fits its tallest and deepest glyphs; the
        // spacing comes between lines.
        val lineHeight = paint.fontMetrics.run { bottom - top }
        val totalHeight = lineHeight * lines.size + spToPx(context, lineSpace ?: 0f) * (lines.size - 1)

        val bitmap = Bitmap.createBitmap(
            maxLineWidth.toInt(),
            totalHeight.toInt(),
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)

        lines.forEachIndexed { index, line ->
            canvas.drawText(
                line,
                0f,
                -paint.fontMetrics.top + index * (lineHeight + spToPx(context, lineSpace ?: 0f)),
                paint
            )
        }

        return bitmap
    }

    fun spToPx(context: Context, sp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            context.resources.displayMetrics
        )
    }
}
