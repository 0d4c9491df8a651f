/*
 * Holds the state of a screen that binds one home-screen widget to a stored memory and a display
 * style, then saves that binding. The caller sets the widget id, calls loadMemories to fill the
 * list, and picks a memory and a style, each posted through LiveData. saveWidget writes a
 * WidgetRecord for the widget and broadcasts an update so the widget provider redraws it.
 */
package com.soldadex.memories.desktop

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.soldadex.memories.database.AppDatabase
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.MemoryRecordDao
import com.soldadex.memories.database.widget.WidgetRecord
import com.soldadex.memories.database.widget.WidgetRecordDao
import com.soldadex.memories.database.widget.rewardStyleSet

import kotlinx.coroutines.launch

class WidgetEditViewModel(private val application: Application) : ViewModel() {

    /**
     * Stays INVALID_APPWIDGET_ID until updateWidgetId runs, and saveWidget uses whatever value is
     * set at that moment.
     */
    private var widgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID

    private val widgetRecordDao: WidgetRecordDao = AppDatabase.getDatabase(application.applicationContext).widgetRecordDao()
    private val memoryRecordDao: MemoryRecordDao = AppDatabase.getDatabase(application.applicationContext).memoryRecordDao()

    private val _allRecords = MutableLiveData<List<MemoryRecord>>()
    private val _canSave = MutableLiveData<Boolean>()
    private val _currentMemoryId = MutableLiveData<Int>()
    private val _currentStyle = MutableLiveData<Int>()
    private val _currentRecord = MutableLiveData<MemoryRecord>()
    private val _saveSuccess = MutableLiveData<Boolean>()
    private val _needAd = MutableLiveData<Boolean>()

    val memoryRecords : LiveData<List<MemoryRecord>>
        get() = _allRecords

    val canSave : LiveData<Boolean>
        get() = _canSave

    val currentMemoryId : LiveData<Int>
        get() = _currentMemoryId

    val currentStyle : LiveData<Int>
        get() = _currentStyle

    val currenRecord : LiveData<MemoryRecord>
        get() = _currentRecord

    val saveSuccess : LiveData<Boolean>
        get() = _saveSuccess

    val needAd : LiveData<Boolean>
        get() = _needAd

    /**
     * Must be called before saveWidget, because the stored record and the update broadcast are
     * both keyed by this id.
     */
    fun updateWidgetId (widgetId: Int) {
        this.widgetId = widgetId
        Log.d("WidgetEditViewModel", "editing widget id: $widgetId")
    }

    fun updateMemoryId(memoryId: Int) {
        _currentMemoryId.postValue(memoryId)
        // Matches only once loadMemories has posted its list; if the list is still null,
        // _currentRecord keeps its previous value.
        val currentRecord = _allRecords.value?.filter { it.id == memoryId }?.first()
        if (currentRecord != null) {
            _currentRecord.postValue(currentRecord)
        }
        // Any chosen memory enables saving, whether or not a matching record was found above.
        _canSave.postValue(true)
    }

    fun updateStyle(style: Int) {
        _currentStyle.postValue(style)
        // For example, a style that appears in rewardStyleSet posts true, which needShowRewardAd
        // then reports.
        _needAd.postValue(rewardStyleSet.contains(style))
    }

    fun saveWidget() {
        viewModelScope.launch {

            // postValue applies later on the main thread, so a memory chosen just before this call
            // may not be visible yet; with no memory, nothing is saved and saveSuccess is never
            // posted.
            val memoryRecordId = currentMemoryId.value ?: return@launch
            // Replace any record already bound to this system widget
            widgetRecordDao.deleteWidgetRecordBySystemWidgetId(widgetId)
            // A style that was never chosen is stored as 0.
            val newRecord = WidgetRecord(systemWidgetId = widgetId, memoryId = memoryRecordId, style = _currentStyle.value ?: 0)
            widgetRecordDao.insertWidgetRecord(newRecord)

            val intent = Intent(application.applicationContext, MyAppWidgetProvider::class.java)
            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            // Only this widget's id is sent, so the provider refreshes just this one widget.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
            application.applicationContext.sendBroadcast(intent)
            _saveSuccess.postValue(true)
        }
    }

    fun loadMemories() {
        viewModelScope.launch {
            val records = memoryRecordDao.getAllMemoryRecords()
            _allRecords.postValue(records)
        }
    }

    fun needShowRewardAd() : Boolean {
        // Returns false until updateStyle has posted a value.
        return needAd.value ?: false
    }
}
