/*
 * Backs a widget preview screen: it loads memory records from the database, tracks which memory
 * and style the user picked, and asks the launcher to pin a home-screen widget. Selections live in
 * LiveData fields that the screen observes. saveWidget starts the pin request, and when
 * receiveWidgetSuccess is later called with the new system widget id, it stores a WidgetRecord
 * linking that id to the chosen memory and style, then broadcasts an update for that widget.
 * loadMemories must have delivered its list before updateMemoryId can resolve the matching record.
 */
package com.soldadex.memories.desktop

import android.app.Application
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.soldadex.memories.R
import com.soldadex.memories.database.AppDatabase
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.MemoryRecordDao
import com.soldadex.memories.database.widget.WidgetRecord
import com.soldadex.memories.database.widget.WidgetRecordDao
import com.soldadex.memories.database.widget.rewardStyleSet
import com.soldadex.memories.global.AppUtil

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WidgetPreviewViewModel(private val application: Application) : ViewModel() {

    private val widgetRecordDao: WidgetRecordDao
    private val memoryRecordDao: MemoryRecordDao
    /**
     * Set after the first successful insert, so later receiveWidgetSuccess calls return early and
     * this view model stores at most one widget record.
     */
    private var didSaveWidget = false

    private val _allRecords = MutableLiveData<List<MemoryRecord>?>()
    val memoryRecords: LiveData<List<MemoryRecord>?> get() = _allRecords

    private val _canSave = MutableLiveData<Boolean>()
    val canSave: LiveData<Boolean> get() = _canSave

    private val _currentMemoryId = MutableLiveData<Int?>()
    val currentMemoryId: LiveData<Int?> get() = _currentMemoryId

    private val _currentRecord = MutableLiveData<MemoryRecord?>()
    val currenRecord: LiveData<MemoryRecord?> get() = _currentRecord

    private val _currentStyle = MutableLiveData<Int?>()
    val currentStyle: LiveData<Int?> get() = _currentStyle

    private val _saveSuccess = MutableLiveData<Boolean>()
    val saveSuccess: LiveData<Boolean> get() = _saveSuccess

    private val _needAd = MutableLiveData<Boolean>()
    val needAd: LiveData<Boolean> get() = _needAd

    private val _saveFailed = MutableLiveData<Boolean>()
    val saveFailed : LiveData<Boolean> get() = _saveFailed


    init {
        val db = AppDatabase.getDatabase(application.applicationContext)
        widgetRecordDao = db.widgetRecordDao()
        memoryRecordDao = db.memoryRecordDao()
    }

    fun updateMemoryId(memoryId: Int) {
        _currentMemoryId.postValue(memoryId)
        // With no list loaded yet, the value is null, no record is found and _currentRecord keeps
        // its old value.
        val currentRecords = _allRecords.value
        val currentRecord = currentRecords?.filter {
            it.id == memoryId
        }?.first()

        if (currentRecord != null) {
            _currentRecord.postValue(currentRecord)
        }
        // Saving is enabled once any memory id is picked, even if no matching record was found.
        _canSave.postValue(true)
    }

    fun updateStyle(style: Int) {
        _currentStyle.postValue(style)
        // Picking a style in rewardStyleSet posts true; any other style posts false.
        _needAd.postValue(rewardStyleSet.contains(style))
    }

    fun saveWidget() {
        // The setters use postValue, so value shows a selection only after the main thread has
        // applied it; an unset selection falls back to 0.
        val style = _currentStyle.value?:0
        val memoryId = _currentMemoryId.value?:0
        requestPinWidget(application.applicationContext, style, memoryId)
    }

    fun dontShowRewardAd() {
        _needAd.postValue(false)
    }

    fun receiveWidgetSuccess(widgetId: Int) {
        if (didSaveWidget) {
            return
        }
        viewModelScope.launch {
            // Without a chosen memory nothing is stored and didSaveWidget stays false, so a later
            // call can still save.
            val memoryId = _currentMemoryId.value?: return@launch
            val style = _currentStyle.value?: 0
            val newWidget = WidgetRecord(
                id = 0,
                systemWidgetId = widgetId,
                memoryId = memoryId,
                style = style
            )
            // The insert completes before the success flag is set and before the update broadcast
            // for this widget id is sent.
            widgetRecordDao.insertWidgetRecord(newWidget)
            didSaveWidget = true
            _saveSuccess.postValue(true)
            // The broadcast is explicit to MyAppWidgetProvider and limited to this one widget id,
            // so only the new widget is asked to redraw.
            val updateIntent = Intent(application.applicationContext, MyAppWidgetProvider::class.java).apply {
                action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)) // 传入当前 Widget 的 ID
            }
            application.applicationContext.sendBroadcast(updateIntent)
        }
    }

    fun requestPinWidget(context: Context, style: Int, memoryId: Int) {
        val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
        val thisAppWidgetProvider = ComponentName(context, MyAppWidgetProvider::class.java)

        // When the launcher cannot pin widgets, no request is made and only the toast in the else
        // branch is shown.
        if (appWidgetManager.isRequestPinAppWidgetSupported) {
            // 创建回调Intent
            val pinCallbackIntent = Intent(context, MyAppWidgetProvider::class.java)

            // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call,
            // updating it rather than creating a new one.
            val successCallback = PendingIntent.getBroadcast(
                context,
                0,
                pinCallbackIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // A false return means the request could not be made, and the user sees a toast.
            if (!appWidgetManager.requestPinAppWidget(
                    thisAppWidgetProvider,
                    null,
                    successCallback
                )
            ) {
                Toast.makeText(application.applicationContext, application.applicationContext.getText(R.string.can_not_add_widget), Toast.LENGTH_LONG).show()
            }
            // This runs whether or not the request was accepted; resetSaveFailed clears the flag
            // again.
            if (AppUtil.isMIUI()) {
                // On MIUI, report a failed save after a short delay
                    viewModelScope.launch {
                        delay(1200L)
                        _saveFailed.postValue(true)
                    }
            }

            Log.d("WidgetPreviewViewModel", "requestPinAppWidget")
        } else {
            Toast.makeText(application.applicationContext, application.applicationContext.getText(R.string.can_not_add_widget), Toast.LENGTH_LONG).show()
        }
    }

    fun loadMemories() {
        viewModelScope.launch {
            // Runs in viewModelScope, so the load is cancelled if the view model is cleared first.
            _allRecords.postValue(memoryRecordDao.getAllMemoryRecords())
        }
    }

    fun needShowRewardAd(): Boolean {
        // Before any updateStyle or dontShowRewardAd call the value is null, which counts as no
        // ad.
        return _needAd.value?: false
    }

    fun resetSaveFailed() {
        _saveFailed.postValue(false)
    }
}
