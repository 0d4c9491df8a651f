/*
 * Writes a Bitmap as a PNG either to the public Pictures collection or to the app cache for
 * sharing. Gallery saves choose the MediaStore path or the direct-file path by Android version and
 * name each file with the current milliseconds. For sharing, saveBitmapAndGetUri returns a
 * FileProvider URI that is then passed to shareImage to open a chooser.
 */
package com.soldadex.memories.global

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ShareImageUtil {
    //* 保存图片到相册
    fun saveBitmapToGallery(bitmap: Bitmap, context: Context) {
        // From Android 10 the image goes through MediaStore with a relative path. Older versions
        // write straight into the public Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveBitmapToGalleryAboveQ(bitmap, context)
        } else {
            saveBitmapToGalleryBelowQ(bitmap, context)
        }
    }

    // Android 10 以下的处理
    fun saveBitmapToGalleryBelowQ(bitmap: Bitmap, context: Context) {
        val root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val fileName = "compose_image_${System.currentTimeMillis()}.png"
        val file = File(root, fileName)
        file.outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // 扫描相册
        val uri = Uri.fromFile(file)
        // The scanner broadcast makes gallery apps index the new file. Without it the image may
        // not show up until a later scan.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = uri
        context.sendBroadcast(intent)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveBitmapToGalleryAboveQ(bitmap: Bitmap, context: Context) {
        val resolver = context.contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "compose_image_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }

        // insert returns null when the row cannot be created, and then nothing is written and no
        // error reaches the caller.
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)?.also { uri ->
            resolver.openOutputStream(uri)?.use {
                // PNG is lossless, so the quality argument 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) // Compress bitmap
            }
        }
    }


/* 分享图片*/
    @Throws(IOException::class)
    fun saveBitmapAndGetUri(context: Context, bitmap: Bitmap): Uri {
        // The URI authority is the package name plus ".provider". A FileProvider declared under
        // that authority must cover this cache folder, or getUriForFile throws
        // IllegalArgumentException.
        val imagesFolder = File(context.cacheDir, "images")
        imagesFolder.mkdirs()  // Create the folder if it does not exist

        // The name is fixed, so each share overwrites the previous image. A receiver still holding
        // the old URI reads the new content.
        val file = File(imagesFolder, "shared_image.png") // File to save the image

        FileOutputStream(file).use { fos ->
            // Compress the Bitmap and write to the file
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
        }

        // Return the Uri of the saved file
        return FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    }


    fun shareImage(context: Context, bitmapUri: Uri) {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, bitmapUri)
            type = "image/png"
            // This flag lets the receiving app read the content URI, which it could not open
            // otherwise.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }

        context.startActivity(Intent.createChooser(shareIntent, "Share Image"))
    }

}
