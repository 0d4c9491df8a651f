/*
 * Copies content from a content Uri, a raw resource or another file path into a subfolder of the
 * app's private files directory, and deletes files by path. Each copy creates the subfolder when
 * it is missing, writes to dir/fileName there and returns the absolute path. An existing file of
 * the same name is replaced. IOException is caught and turned into a null result.
 */
package com.soldadex.memories.global

import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object FileUtil {


    // 从文件uri中保存文件到APP沙盒为固定路径
    fun saveFileToAppDirectory(
        context: Context,
        uri: Uri,
        fileName: String,
        dir: String
    ): String? {
        return try {
            val contentResolver = context.contentResolver

            // 打开输入流
            val inputStream = contentResolver.openInputStream(uri)

            // 创建目标文件夹
            val diaryDir = File(context.filesDir, dir)
            if (!diaryDir.exists()) {
                diaryDir.mkdirs()
                Log.d("FileUtil", "Diary directory created: ${diaryDir.absolutePath}")
            }

            // 创建目标文件
            val destinationFile = File(diaryDir, fileName)

            // 复制内容
            val outputStream = FileOutputStream(destinationFile)
            // When openInputStream returns null, nothing is copied, yet the empty destination file
            // is created and its path is still returned.
            inputStream?.copyTo(outputStream)
            inputStream?.close()
            outputStream.close()

            Log.d("FileUtil", "File saved to: ${destinationFile.absolutePath}")

            return destinationFile.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    // 保存Drawable到文件，并返回路径
    fun saveDrawableToFile(
        context: Context,
        resId: Int,
        fileName: String,
        dir: String
    ): String? {
        return try {
            val inputStream: InputStream =
                context.resources.openRawResource(resId)

            // 创建目标文件夹
            val diaryDir = File(context.filesDir, dir)
            if (!diaryDir.exists()) {
                diaryDir.mkdirs()
                Log.d("FileUtil", "Target directory created: ${diaryDir.absolutePath}")
            }

            // 创建目标文件
            val destinationFile = File(diaryDir, fileName)

            // use closes both streams, even when the copy throws.
            FileOutputStream(destinationFile).use { outputStream ->
                inputStream.use { it.copyTo(outputStream) }
            }

            Log.d("FileUtil", "Drawable saved to: ${destinationFile.absolutePath}")

            return destinationFile.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    // 删除文件
    fun deleteFile(filePath: String): Boolean {
        // Catches any Exception here, not only IOException, and returns false for it; a path that
        // does not exist also gives false.
        return try {
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
                Log.w("FileUtil", "File deleted!  $filePath")
                true
            } else {
                Log.w("FileUtil", "File does not exist: $filePath")
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    // 将文件从sandbox其他目录复制到目标目录
    fun moveFileToAppDirectory(
        context: Context,
        fromPath: String,
        newFileName: String,
        dir: String
    ): String? {
        return try {
            // The source file is copied with overwrite and is not removed.
            val file = File(fromPath)

            // 检查源文件是否存在
            if (!file.exists()) {
                Log.w("FileUtil", "Source file does not exist: $fromPath")
                // A missing source returns null before the target folder is created.
                return null
            }

            // 构造目标目录
            val targetDir = File(context.filesDir, dir)
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }

            // 构造目标文件
            val targetFile = File(targetDir, newFileName)

            // 复制原文件内容到目标文件
            file.copyTo(targetFile, overwrite = true)

            Log.d("FileUtil", "File moved to: ${targetFile.absolutePath}")

            return targetFile.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
