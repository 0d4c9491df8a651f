/*
 * Keeps one memory record, loaded by id from the app database, in LiveData and applies the detail
 * screen's edits to it. Each edit follows the same order: copy the current record with the changed
 * fields, set it at once so observers update, then persist it through saveMemoryRecord on a
 * coroutine. updateRecordId must run first, because until its load posts a record the value is
 * null and edits change nothing. The three background setters also refresh all widgets.
 */
package com.soldadex.memories.memory.detail

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.soldadex.memories.database.AppDatabase
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.MemoryRecordDao
import com.soldadex.memories.database.memory.switchDateDisplayFormat
import com.soldadex.memories.global.AppUtil
import com.soldadex.memories.global.BitmapUtil
import com.soldadex.memories.home.views.MemoryBGType
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.launch

class MemoryDetailViewModel(val application: Application) : ViewModel()
{
    private val memoryRecordDao: MemoryRecordDao

    /**
     * Null before the first load finishes or when the lookup returns no record.
     */
    private val _record = MutableLiveData<MemoryRecord?>()

    /**
     * Read by reloadRecord; stays 0 until updateRecordId sets it.
     */
    private var recordId: Int = 0

    init
    {
        memoryRecordDao = AppDatabase.getDatabase(application.applicationContext).memoryRecordDao()
    }

    val record: LiveData<MemoryRecord?>
        get() = _record

    fun reloadRecord()
    {
        viewModelScope.launch()
        {
            // postValue is used here because it can be called from any thread.
            val tmpRecord = memoryRecordDao.getMemoryRecordById(recordId)

            _record.postValue(tmpRecord)
        }
    }

    fun updateRecordId(recordId: Int)
    {
        this.recordId = recordId

        reloadRecord()
    }

    fun updateSysmteBG(imageName: String)
    {
        // 更新内存
        val tmpRecord = _record.value?.copy(bgImageName = imageName, bgType = MemoryBGType.System.value)

        // setValue must run on the main thread, so these edit methods are meant to be called from
        // the UI.
        _record.value = tmpRecord

        // 更新数据库
        saveMemoryRecord()

        // 刷新所有小组件
        AppUtil.reloadAllWidgets(application.applicationContext)
    }

    fun updateCustomBG(uri: Uri)
    {
        // Id plus current millis keeps each picked file distinct, e.g. id 7 at millis 1000 gives
        // memory_7_custom_bg_1000.jpg; with no record loaded the id falls back to 0.
        val customBgFileName = "memory_${_record.value?.id ?: 0}_custom_bg_${System.currentTimeMillis()}.jpg"

        // A failed copy returns before the record or the widgets are touched.
        val bgImagePath = saveImageToInternalStorage(application.applicationContext, uri, customBgFileName) ?: return

        val thumbnailFileName = "memory_${_record.value?.id ?: 0}_custom_bg_${System.currentTimeMillis()}_thumbnail.jpg"

        // The thumbnail name reads the clock again, so its millis can differ from those of the
        // full image.
        val thumbnailPath = BitmapUtil.compressAndSaveImage(application.applicationContext, uri, thumbnailFileName)

        // 更新内存
        val tmpRecord = _record.value?.copy(bgImagePath = bgImagePath, bgType = MemoryBGType.Custom.value, bgImageThumbnailPath = thumbnailPath)

        _record.value = tmpRecord

        // 更新数据库
        saveMemoryRecord()

        // 刷新所有小组件
        AppUtil.reloadAllWidgets(application.applicationContext)
    }

    /**
     * Only the type changes; the stored image name and path stay, so switching back restores them.
     */
    fun updateBGType(type: MemoryBGType)
    {
        // 更新内存
        val tmpRecord = _record.value?.copy(bgType = type.value)
        _record.value = tmpRecord

        // 更新数据库
        saveMemoryRecord()

        // 刷新所有小组件
        AppUtil.reloadAllWidgets(application.applicationContext)
    }

    fun deleteCustomBG()
    {
        // Does nothing when there is no custom image path; otherwise deletes the file if present
        // and falls back to the system background.
        record.value?.bgImagePath?.let {
            val file = File(it)

            if (file.exists())
            {
                file.delete()
            }

            // 更新内存
            val tmpRecord = _record.value?.copy(bgImagePath = null, bgType = MemoryBGType.System.value)
            _record.value = tmpRecord

            // 更新数据库
            saveMemoryRecord()
        }
    }

    fun switchDateFormat()
    {
        // Null only when no record is loaded, in which case nothing changes.
        val newFormat = record.value?.switchDateDisplayFormat()

        if (newFormat != null)
        {
            // 更新内存
            _record.value = record.value?.copy(dateDisplayFormat = newFormat.value)

            // 更新数据库
            saveMemoryRecord()
        }
    }

    fun changeBoyAvatar(uri: Uri)
    {
        val avatarFileName = "memory_${_record.value?.id ?: 0}_boy_avatar_${System.currentTimeMillis()}.jpg"

        // A failed copy returns null and leaves the stored avatar as it is.
        val avatarPath = saveImageToInternalStorage(application.applicationContext, uri, avatarFileName) ?: return

        // 更新内存
        _record.value = _record.value?.copy(boyAvatarPath = avatarPath)

        // 更新数据库
        saveMemoryRecord()
    }

    fun deleteBoyAvatar()
    {
        // 更新内存
        _record.value = _record.value?.copy(boyAvatarPath = null)

        // 更新数据库
        saveMemoryRecord()
    }

    private fun saveMemoryRecord()
    {
        viewModelScope.launch {

            // Skips saving when no record is loaded; after the update the same record is posted
            // again to observers.
            _record.value?.let {

                memoryRecordDao.updateMemoryRecord(it)

                _record.postValue(it)
            }
        }
    }

    /**
     * Copies the picked content into the app's private files directory and returns its absolute
     * path, or null on IOException; if the resolver gives no stream, an empty file is still
     * created and its path returned.
     */
    private fun saveImageToInternalStorage(context: Context, uri: Uri, fileName: String): String?
    {
        try
        {
            val inputStream = context.contentResolver.openInputStream(uri)

            val file = File(context.filesDir, fileName)

            // use closes both streams even when copyTo throws.
            inputStream.use { input ->

                FileOutputStream(file).use { input?.copyTo(it) }
            }

            return file.absolutePath
        }
        catch (e: IOException)
        {
            e.printStackTrace()
        }

        return null
    }

    fun changeGirlAvatar(uri: Uri)
    {
        // Same scheme as the boy avatar, e.g. id 3 at millis 500 gives
        // memory_3_girl_avatar_500.jpg.
        val avatarFileName = "memory_${_record.value?.id ?: 0}_girl_avatar_${System.currentTimeMillis()}.jpg"

        val avatarPath = saveImageToInternalStorage(application.applicationContext, uri, avatarFileName) ?: return

        // 更新内存
        _record.value = _record.value?.copy(girlAvatarPath = avatarPath)

        // 更新数据库
        saveMemoryRecord()
    }

    fun deleteGirlAvatar()
    {
        // 更新内存
        _record.value = _record.value?.copy(girlAvatarPath = null)

        // 更新数据库
        saveMemoryRecord()
    }

    fun changeBoyName(text: String)
    {
        // Stored on each call with no empty check, so an empty string is saved as is.
        val tmpRecord = _record.value?.copy(boyName = text)

        _record.value = tmpRecord

        // 更新数据库
        saveMemoryRecord()
    }

    fun changeGirlName(text: String)
    {
        val tmpRecord = _record.value?.copy(girlName = text)

        _record.value = tmpRecord

        // 更新数据库
        saveMemoryRecord()
    }
}
