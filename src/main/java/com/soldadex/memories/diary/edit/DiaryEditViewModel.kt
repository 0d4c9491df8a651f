/*
 * Holds the editable state of one diary entry (text, feeling, images, theme, font, text size and
 * time) as LiveData for a screen, and writes it back through the diary DAO. Calling
 * loadDiaryRecord sets recordId, which makes save() update that record; without it, save() inserts
 * a new one. Picked images are first copied into a "dairy_tmp" folder under a "tmp_" name. Only on
 * save are they moved to the "dairy" folder, renamed with the record id and stored as a JSON array
 * of paths. A successful save clears leftover tmp files, sets finishEdit and posts a
 * DiaryChangedEvent.
 */
package com.soldadex.memories.diary.edit

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.soldadex.memories.R
import com.soldadex.memories.database.AppDatabase
import com.soldadex.memories.database.diary.DiaryFeeling
import com.soldadex.memories.database.diary.DiaryRecord
import com.soldadex.memories.database.diary.DiaryRecordDao
import com.soldadex.memories.global.DateUtil
import com.soldadex.memories.global.FileUtil
import com.soldadex.memories.global.GlobalEvent
import com.soldadex.memories.global.GlobalEventBus
import com.soldadex.memories.global.timestampToDateText
import java.io.File
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * With isPreview set, placeholder content, a HAPPY feeling and a fixed time string are shown
 * without reading the database. The context is used for the database, resources, files and toasts.
 */
class DiaryEditViewModel(
    private val context: Context,
    private val isPreview: Boolean = false
) : ViewModel() {

    // 是否保存按钮是可点击的
    private val _canSave = MutableLiveData<Boolean>()
    /**
     * Not set in init, so it stays null until a load, content change or image change computes it.
     */
    val canSave: LiveData<Boolean> get() = _canSave

    // 日记内容
    private val _content = MutableLiveData<String>()
    val content: LiveData<String> get() = _content

    // 数据库相关
    private val diaryRecordDao: DiaryRecordDao by lazy {
        // Opened lazily with the application context, so the database is first touched on the
        // first load or save.
        val db = AppDatabase.getDatabase(context.applicationContext)
        db.diaryRecordDao()
    }
    /**
     * A null value means create mode. It is assigned before the lookup coroutine runs, so an id
     * with no matching record still selects the update path.
     */
    private var recordId: Int? = null
    /**
     * Set by every update, add and delete method and never reset, so hasModified reports any edit
     * since construction.
     */
    private var _didModified = false

    // 今日感受
    private val _feeling = MutableLiveData<DiaryFeeling?>()
    val feeling: LiveData<DiaryFeeling?> get() = _feeling

    // 当前记录的图片
    private val _displayImageList = MutableLiveData<List<String>>()
    /**
     * Mixes stored paths with new "tmp_" paths. originalImageList keeps the stored paths from the
     * last load, so updateDiaryRecord can delete files the user removed.
     */
    val displayImageList: LiveData<List<String>> get() = _displayImageList
    
    // 用于管理图片文件的原始列表（数据库中存储的路径）
    private var originalImageList: List<String> = emptyList()

    // 主题相关
    private val _themeId = MutableLiveData<String>()
    val themeId: LiveData<String> get() = _themeId
    
    private val _fontName = MutableLiveData<String>()
    val fontName: LiveData<String> get() = _fontName
    
    private val _textSize = MutableLiveData<Float>()
    /**
     * Stays 0f unless a loaded record supplies a size.
     */
    val textSize: LiveData<Float> get() = _textSize
    
    // 时间戳显示文本
    private val _timeText = MutableLiveData<String>()
    val timeText: LiveData<String> get() = _timeText
    
    // 当前日记的时间戳
    private val _diaryTime = MutableLiveData<Long>()
    /**
     * Defaults to the current time and becomes the record's createTime on save, so updateTimeStamp
     * effectively re-dates the entry.
     */
    val diaryTime: LiveData<Long> get() = _diaryTime
    
    // 是否完成编辑
    private val _finishEdit = MutableLiveData<Boolean?>()
    /**
     * Stays null until a save completes, then becomes true.
     */
    val finishEdit: LiveData<Boolean?> get() = _finishEdit

    /**
     * Defaults are assigned first, and preview values then overwrite content and feeling. The time
     * text is built from the current clock.
     */
    init {
        _content.value = ""
        _feeling.value = DiaryFeeling.NONE
        _displayImageList.value = emptyList()
        _themeId.value = ""
        _fontName.value = ""
        _textSize.value = 0f
        _diaryTime.value = System.currentTimeMillis()
        
        if (isPreview) {
            _content.value = "这是预览内容，实际内容会从数据库加载"
            _feeling.value = DiaryFeeling.HAPPY
        }
        
        // 设置初始时间显示
        refreshTimeText(System.currentTimeMillis())
    }

    /**
     * 从数据库加载日记记录
     */
    fun loadDiaryRecord(id: Int) {
        recordId = id
        // Runs in viewModelScope, so the LiveData fields change after this method returns. If the
        // record is not found, the defaults stay in place.
        viewModelScope.launch {
            val record = diaryRecordDao.getDiaryRecordById(id)
            if (record != null) {
                // 设置内容和其他属性
                _content.value = record.content
                _feeling.value = DiaryFeeling.fromValue(record.feeling)
                _themeId.value = record.themeId
                _fontName.value = record.fontName
                _textSize.value = record.textSize
                _diaryTime.value = record.createTime
                
                // 刷新时间显示
                refreshTimeText(record.createTime)
                
                // 加载图片列表
                val imgList = if (!record.imgJson.isNullOrEmpty()) {
                    val gson = Gson()
                    gson.fromJson(record.imgJson, Array<String>::class.java).toList()
                } else {
                    emptyList()
                }
                
                _displayImageList.value = imgList
                // Snapshot of the stored paths, used later to decide which files to delete on
                // update.
                originalImageList = imgList
                
                // 设置保存按钮可用性
                _canSave.value = (_content.value?.isNotEmpty() == true || _displayImageList.value?.isNotEmpty() == true)
            }
        }
    }

    private fun refreshTimeText(createTime: Long) {
        if (isPreview) {
            // A fixed string in preview mode, whatever time was passed in.
            _timeText.value =  "6月21日 · 14:30"
        } else {
            // The first locale's language selects the pattern, and any language other than zh uses
            // the English patterns. For example, an English locale with a timestamp from an
            // earlier year gives "MMMM dd yyyy · HH:mm".
            val systemLanguage = context.resources.configuration.locales[0].language
            val isThisYear = DateUtil.isThisYear(createTime)

            val dateFormatForShow = when (systemLanguage) {
                "zh" -> if (isThisYear) "MM月dd日" else "yyyy年MM月dd日"
                "en" -> if (isThisYear) "MMMM dd" else "MMMM dd yyyy"
                else -> if (isThisYear) "MMMM dd" else "MMMM dd yyyy"
            }
            _timeText.value = createTime.timestampToDateText("$dateFormatForShow · HH:mm")
        }
    }

    fun updateContent(newContent: String) {
        _content.value = newContent
        // Saving is allowed while there is any text or at least one image.
        _canSave.value = newContent.isNotEmpty() || _displayImageList.value?.isNotEmpty() == true
        _didModified = true
    }

    /**
     * Changing the feeling alone does not change canSave.
     */
    fun updateFeeling(newFeeling: DiaryFeeling) {
        _feeling.value = newFeeling
        _didModified = true
    }
    
    /**
     * Updates both the stored timestamp and its displayed text.
     */
    fun updateTimeStamp(newTime: Long) {
        _diaryTime.value = newTime
        refreshTimeText(newTime)
        _didModified = true
    }

    /**
     * 保存日记记录到数据库
     */
    fun save() {
        // The choice depends only on whether loadDiaryRecord has been called.
        if (isInCreateMode()) {
            createNewDiary()
        } else {
            updateDiaryRecord()
        }
    }

    /**
     * Temporary files are cleared before the screen is told to finish and other listeners are
     * notified.
     */
    private fun onSaveFinished() {
        clearTmpImages()
        _finishEdit.value = true
        GlobalEventBus.send(GlobalEvent.DiaryChangedEvent)
    }

    private fun onSaveFailed(tips: String) {
        Log.e("DiaryEditViewModel", "Save failed")
    }

    /**
     * 添加图片到当前日记记录
     */
    fun addImages(imageUris: List<Uri>) {
        val newImageList = _displayImageList.value?.toMutableList() ?: mutableListOf()
        // All-or-nothing check against three images in total. With 2 existing and 2 picked, 4 > 3,
        // so nothing is added and a toast is shown.
        if (newImageList.size + imageUris.size > 3) {
            // 如果超过 3 张，记录错误并返回
            Log.w("DiaryEditViewModel", "Cannot add more than 3 images")
            Toast.makeText(
                context, 
                context.getString(R.string.diary_add_image_limit, 3), 
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        imageUris.forEach {
            addImage(it)
        }
    }

    /**
     * 添加图片到当前日记记录
     */
    fun addImage(uri: Uri) {
        // 创建子文件夹并保存图片
        val fileName = "tmp_${UUID.randomUUID()}.jpg"
        // Copies the picked content under a random "tmp_" name. A null path leaves the list and
        // canSave unchanged.
        val destFilePath = FileUtil.saveFileToAppDirectory(context, uri, fileName, "dairy_tmp")
        if (destFilePath != null) {
            // 更新当前日记记录的图片列表
            val newImageList = _displayImageList.value?.toMutableList() ?: mutableListOf()
            newImageList.add(destFilePath)
            _displayImageList.value = newImageList
            
            // 更新保存按钮状态
            _canSave.value = true
        }

        _didModified = true
    }

    /**
     * 删除日记图片
     */
    fun deleteImage(imagePath: String) {
        val newImageList = _displayImageList.value?.toMutableList() ?: mutableListOf()
        // Removes the first matching path, and canSave is recomputed only if something was
        // removed.
        if (newImageList.remove(imagePath)) {
            _displayImageList.value = newImageList
            
            // 更新保存按钮状态
            _canSave.value = newImageList.isNotEmpty() || _content.value?.isNotEmpty() == true
        }
        
        // 如果是临时文件，从磁盘删除
        if (imagePath.contains("tmp_")) {
            // Temporary copies are deleted at once. Stored files stay on disk until an update save
            // finds them missing from the list.
            FileUtil.deleteFile(imagePath)
        }
        
        _didModified = true
    }

    /**
     * 当前是否处于新建日记状态
     */
    fun isInCreateMode(): Boolean {
        return recordId == null;
    }

    fun hasModified(): Boolean {
        return _didModified
    }

    /**
     * 创建新的日记记录
     */
    private fun createNewDiary() {
        // Current field values are read once when the coroutine starts, and missing values fall
        // back to defaults.
        viewModelScope.launch {
            val content = _content.value ?: ""
            val feeling = _feeling.value?.value ?: 0
            val themeId = _themeId.value ?: ""
            val fontName = _fontName.value ?: ""
            val textSize = _textSize.value ?: 0f
            val displayImageList = _displayImageList.value ?: emptyList()
            val createTime = _diaryTime.value ?: System.currentTimeMillis()
            
            // 创建新的日记记录
            val newRecord = DiaryRecord(
                content = content,
                createTime = createTime,
                imgJson = "", // 初始时没有图片
                feeling = feeling,
                themeId = themeId,
                fontName = fontName,
                textSize = textSize
            )

            // The record is inserted without images first, because the final file names need the
            // new row id.
            val modifiedImgList: MutableList<String> = mutableListOf()
            // 插入数据库获取ID
            val newRecordId = diaryRecordDao.insertDiaryRecord(newRecord)
            // A positive id returned from the insert counts as success. Otherwise only an error is
            // logged and finishEdit stays null.
            if (newRecordId > 0) {
                // 更新图片列表中的临时图片为正式图片
                displayImageList.forEach {
                    // In create mode every listed path comes from addImage, so each one carries
                    // "tmp_". With id 12, "tmp_<uuid>.jpg" becomes "dairy_12_<uuid>.jpg".
                    if (it.contains("tmp_")) {
                        val oldFilePath = File(it)
                        val newFileName = oldFilePath.name.replace("tmp_", "dairy_${newRecordId}_")
                        val newImagePath = FileUtil.moveFileToAppDirectory(
                            context,
                            it,
                            newFileName,
                            "dairy"
                        )
                        // If a move fails, that image is left out of the saved list.
                        newImagePath?.let {
                            modifiedImgList.add(newImagePath)
                        }
                    }
                }

                // 更新日记记录的图片
                val finalNewRecord = newRecord.copy(
                    id = newRecordId.toInt(),
                    imgJson = Gson().toJson(modifiedImgList)
                )
                // A second write stores the id and the image JSON on the inserted row.
                diaryRecordDao.updateDiaryRecord(finalNewRecord)
                Log.d("DiaryEditViewModel","Update record with ID: $newRecordId, images: ${finalNewRecord.imgJson}")
                onSaveFinished()
            } else {
                Log.e("DiaryEditViewModel", "Failed to create new diary record")
            }
        }
    }

    /**
     * 更新现有日记记录
     */
    private fun updateDiaryRecord() {
        viewModelScope.launch {
            val content = _content.value ?: ""
            val feeling = _feeling.value?.value ?: 0
            val themeId = _themeId.value ?: ""
            val fontName = _fontName.value ?: ""
            val textSize = _textSize.value ?: 0f
            val displayImageList = _displayImageList.value ?: emptyList()

            // 处理图片 - tmp_ 图片移动到正式目录并重命名
            val updatedImageList: MutableList<String> = mutableListOf()
            displayImageList.forEach {
                if (it.contains("tmp_")) {
                    // 移动tmp_图片到正式目录并重命名
                    val oldFilePath = File(it)
                    // Uses the same renaming as create mode, keyed by the loaded recordId. Paths
                    // without "tmp_" are kept as stored.
                    val newFileName = oldFilePath.name.replace("tmp_", "dairy_${recordId}_")
                    val newImagePath = FileUtil.moveFileToAppDirectory(
                        context,
                        it,
                        newFileName,
                        "dairy"
                    )
                    newImagePath?.let { updatedImageList.add(it) }
                } else {
                    // 保留已处理的图片
                    updatedImageList.add(it)
                }
            }

            // 处理已删除的图片 - 从原始列表中删除已不包含在当前列表中的图片
            val updatedImageSet = updatedImageList.toSet()
            // Any originally stored file that is absent from the new list is deleted from disk.
            originalImageList.forEach {
                if (!updatedImageSet.contains(it)) {
                    // 从磁盘删除文件
                    FileUtil.deleteFile(it)
                }
            }
            
            // 转换为JSON字符串
            val imgJson = if (updatedImageList.isEmpty()) {
                ""
            } else {
                // An empty list is stored as "" rather than "[]", which loadDiaryRecord reads back
                // as no images.
                Gson().toJson(updatedImageList)
            }

            // 获取现有记录进行更新
            val existingRecord = recordId?.let { diaryRecordDao.getDiaryRecordById(it) }
            val updatedRecord = existingRecord?.copy(
                content = content,
                createTime = _diaryTime.value?: existingRecord.createTime,
                updateTime = System.currentTimeMillis(),
                imgJson = imgJson,
                feeling = feeling,
                themeId = themeId,
                fontName = fontName,
                textSize = textSize
            )

            // If the record no longer exists, nothing is written and onSaveFinished is not called.
            if (updatedRecord != null) {
                diaryRecordDao.updateDiaryRecord(updatedRecord)
                onSaveFinished()
            }
        }
    }

    private fun clearTmpImages() {
        // 清除临时文件夹中的所有文件
        val tmpDir = File(context.filesDir, "dairy_tmp")
        if (tmpDir.exists()) {
            tmpDir.listFiles()?.forEach {
                if (it.isFile && it.name.startsWith("tmp_")) {
                    it.delete()
                }
            }
        }
    }
}
