/*
 * Holds one diary record for a detail screen as observable LiveData. loadDiaryRecord stores the
 * id, then fills the record either with a built-in sample in preview mode or from the database in
 * a coroutine. deleteDiaryRecord removes the row for that stored id, clears the LiveData and
 * broadcasts a change event. Call loadDiaryRecord first, because deletion does nothing while the
 * id is null.
 */
package com.soldadex.memories.diary.detail

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.soldadex.memories.database.AppDatabase
import com.soldadex.memories.database.diary.DiaryFeeling
import com.soldadex.memories.database.diary.DiaryRecord
import com.soldadex.memories.database.diary.DiaryRecordDao
import com.soldadex.memories.global.GlobalEvent
import com.soldadex.memories.global.GlobalEventBus

import kotlinx.coroutines.launch

class DiaryDetailViewModel(
    private val context: Context,
    private val isPreview: Boolean = false
): ViewModel() {
    /**
     * 当前日记的ID，如果不存在则为null
     */
    private var recordId: Int? = null

    /**
     * 日记数据库Dao
     */
    private val diaryRecordDao: DiaryRecordDao by lazy {
        // Built on first use, so preview mode, which never reaches the Dao, does not open the
        // database.
        AppDatabase.getDatabase(context.applicationContext).diaryRecordDao()
    }

    /**
     * 当前日记记录
     */
    private var _diaryRecord = MutableLiveData<DiaryRecord?>(null)

    /**
     * 当前显示与编辑的日记记录
     */
    val diaryRecord: MutableLiveData<DiaryRecord?>
        get() = _diaryRecord

    /**
     * 当前日记记录的ID，如果不存在则为null
     */
    val diaryRecordId: Int?
        get() = recordId

    /**
     * 获取需要显示的日记记录
     * @param recordId 日记记录的ID
     */
    fun loadDiaryRecord(recordId: Int) {
        // Stored before loading so that deleteDiaryRecord targets this same id.
        this@DiaryDetailViewModel.recordId = recordId
        if (isPreview) {
            _diaryRecord.value = DiaryRecord(
                id = recordId,
                content = "这是一个测试日记内容。\n可以在预览模式下查看。\n这是第3行。\nTry to edit me!",
                createTime = System.currentTimeMillis(),
                updateTime = System.currentTimeMillis(),
                feeling = DiaryFeeling.HAPPY.value
            )
        } else {
            // The lookup is asynchronous, so diaryRecord keeps its previous value until the result
            // is assigned.
            viewModelScope.launch {
                _diaryRecord.value = diaryRecordDao.getDiaryRecordById(recordId)
            }
        }
    }

    /**
     * 删除当前日记
     */
    fun deleteDiaryRecord() {
        recordId?.let {
            viewModelScope.launch {
                diaryRecordDao.deleteDiaryRecordById(it)
                // The record is cleared and the event sent only after the delete call returns, so
                // observers react after the row is gone.
                _diaryRecord.value = null
                GlobalEventBus.send(GlobalEvent.DiaryChangedEvent)
            }
        }
    }
}
