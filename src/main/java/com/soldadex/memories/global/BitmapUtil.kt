package com.soldadex.memories.global

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtil {
    // Longest side of a saved thumbnail: small enough for a widget's RemoteViews bitmap.
    private const val THUMBNAIL_MAX_SIDE = 720

    /**
     * Decodes the image at uri scaled down to at most THUMBNAIL_MAX_SIDE px on its longest side,
     * writes it as a JPEG into filesDir under fileName and returns its absolute path, or null when
     * the image can't be read, decoded or written.
     */
    fun compressAndSaveImage(context: Context, uri: Uri, fileName: String): String? {
        try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // A bounds-only decode gives no bitmap, just the size in bounds.
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

            // Power-of-two subsampling first, then an exact scale to the limit.
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= THUMBNAIL_MAX_SIDE) {
                sample *= 2
            }
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            val decoded = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return null

            val longest = maxOf(decoded.width, decoded.height)
            val bitmap = if (longest > THUMBNAIL_MAX_SIDE) {
                val scale = THUMBNAIL_MAX_SIDE.toFloat() / longest
                Bitmap.createScaledBitmap(decoded, maxOf(1, (decoded.width * scale).toInt()), maxOf(1, (decoded.height * scale).toInt()), true)
            } else {
                decoded
            }

            val file = File(context.filesDir, fileName)
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            return file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
}
