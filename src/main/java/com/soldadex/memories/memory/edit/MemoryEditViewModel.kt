package com.soldadex.memories.memory.edit

import android.app.Application
import android.app.NotificationManager
import android.content.Context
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
import com.soldadex.memories.database.widget.WidgetRecordDao
import com.soldadex.memories.global.AlarmUtil
import com.soldadex.memories.global.AppUtil
import com.soldadex.memories.global.PreferencesHelper
import com.soldadex.memories.memory.enums.MemoryRemindType
import com.soldadex.memories.memory.enums.MemoryTag
import kotlinx.coroutines.launch

/**
 * ViewModel for editing a single memory record.
 */
class MemoryEditViewModel(private val application: Application) : ViewModel() {

    // DAO
    private val memoryRecordDao = AppDatabase.getDatabase(application.applicationContext).memoryRecordDao()
    private val widgetRecordDao = AppDatabase.getDatabase(application.applicationContext).widgetRecordDao()

    /**
     * Becomes true once the record has been deleted.
     */
    private val _deleteFinished = MutableLiveData<Boolean>()
    val deleteFinished: LiveData<Boolean> get() = _deleteFinished

    /**
     * record holds data of the current MemoryRecord
     */
    private val _record = MutableLiveData<MemoryRecord>()
    val record: LiveData<MemoryRecord> get() = _record

    /**
     * True when an official memory already exists.
     */
    private val _hasOfficial = MutableLiveData<Boolean>()
    val hasOfficial: LiveData<Boolean> get() = _hasOfficial

    /**
     * True when notifications are disabled and the notification permission should be requested.
     */
    private val _requestNotificationPermission = MutableLiveData<Boolean>()
    val requestNotificationPermission: LiveData<Boolean> get() = _requestNotificationPermission

    /**
     * Whether the notification dialog should be shown.
     */
    private val _showNotificationDialog = MutableLiveData<Boolean>()
    val showNotificationDialog: LiveData<Boolean> get() = _showNotificationDialog

    /**
     * If showNotificationWarning is true, display a warning on UI.
     */
    private val _showNotificationWarning = MutableLiveData<Boolean>()
    val showNotificationWarning: LiveData<Boolean> get() = _showNotificationWarning

    /**
     * isTop is whether it's a top memory.
     */
    private val _isTop = MutableLiveData<Boolean>()
    val isTop: LiveData<Boolean> get() = _isTop

    /**
     * This is used internally, to mark notification permission should be requested,
     * and the control of whether it's been granted should only be done in [onResume].
     */
    private var needRequestNotificationPermission = false

    /**
     * Sets the current record, checks the notification state if it has a reminder
     * and updates whether it's the top memory.
     */
    fun updateRecord(record: MemoryRecord?) {
        // postValue lets this run off the main thread, but the value lands later on the main
        // thread, so _record.value may still hold the old record right after this call.
        _record.postValue(record)
        if (record != null) {
            if (record.remindType != MemoryRemindType.NoRemind.value) {
                // Passing false means disabled notifications only raise the warning here; the
                // permission request is kept for when the user sets a reminder.
                checkNotificationPermission(false)
            }
            // TopMemoryId defaults to 0 and is set to -1 when cleared, so this is true only when
            // the stored id matches this record.
            _isTop.postValue(PreferencesHelper.getInt("TopMemoryId", 0) == record.id)
        }
    }

    // For internal UI interaction:
    /**
     * Marks the record as top or not, saves it to DB and updates the stored top memory id.
     */
    fun updateTop(value: Boolean) {
        // setValue must run on the main thread, so these update methods are meant to be called
        // from the UI. The value is set before saveMemoryRecord, which reads _record.value when
        // its coroutine runs.
        _record.value = _record.value?.copy(isTop = value)
        saveMemoryRecord()
        if (value) {
            // With no current record this stores 0, the same as the unset default.
            PreferencesHelper.setInt("TopMemoryId", _record.value?.id ?: 0)
        } else {
            val current = _record.value
            // Only clears the stored id when it points at this record, so unmarking one memory
            // never drops another memory's top status.
            if (current != null && PreferencesHelper.getInt("TopMemoryId", 0) == current.id) {
                PreferencesHelper.setInt("TopMemoryId", -1)
            }
        }
        _isTop.postValue(value)
        Toast.makeText(application.applicationContext,
            application.applicationContext.getText(R.string.memory_updated),
            Toast.LENGTH_SHORT).show()
    }

    /**
     * Updates the record with a new, non-empty title, then saves to DB.
     */
    fun updateTitle(value: String) {
        // An empty title is ignored entirely: no save, no toast, no widget reload.
        if (value.isNotEmpty()) {
            _record.value = _record.value?.copy(title = value)
            saveMemoryRecord()
            Toast.makeText(application.applicationContext,
                application.applicationContext.getText(R.string.memory_updated),
                Toast.LENGTH_SHORT).show()
            AppUtil.reloadAllWidgets(application.applicationContext)
        }
    }

    /**
     * Updates the record with a new date and calendar type, then saves to DB.
     */
    fun updateTargetDate(newDate: Long, isLunar: Boolean) {
        _record.value = _record.value?.copy(targetDate = newDate, isLunar = isLunar)
        saveMemoryRecord()
        AppUtil.reloadAllWidgets(application.applicationContext)
        Toast.makeText(application.applicationContext,
            application.applicationContext.getText(R.string.memory_updated),
            Toast.LENGTH_SHORT).show()
    }

    /**
     * Updates whether the target day is included, then saves to DB.
     */
    fun updateIncludeTargetDay(newValue: Boolean) {
        _record.value = _record.value?.copy(includeTargetDay = newValue)
        saveMemoryRecord()
        AppUtil.reloadAllWidgets(application.applicationContext)
        Toast.makeText(application.applicationContext,
            application.applicationContext.getText(R.string.memory_updated),
            Toast.LENGTH_SHORT).show()
    }

    /**
     * Updates the record with a new repeat cycle and unit, then saves to DB.
     */
    fun updateRepeatCycle(value: Int, unit: Int) {
        _record.value = _record.value?.copy(repeatCycle = value, repeatUnit = unit)
        saveMemoryRecord()
        AppUtil.reloadAllWidgets(application.applicationContext)
        Toast.makeText(application.applicationContext,
            application.applicationContext.getText(R.string.memory_updated),
            Toast.LENGTH_SHORT).show()
    }

    /**
     * Updates the record with new remind settings, then saves to DB.
     */
    fun updateRemind(remindType: MemoryRemindType, remindDays: Int, remindTime: Long) {
        _record.value = _record.value?.copy(
            remindType = remindType.value,
            remindTime = remindTime,
            remindDays = remindDays)
        saveMemoryRecord()
        // Update the alarm for the record.
        if (_record.value != null) {
            // The alarm is rebuilt from the updated record whether or not a reminder is set; the
            // NoRemind case is passed through as well.
            AlarmUtil.handleAlarm(application.applicationContext, _record.value!!)
        }
        if (remindType != MemoryRemindType.NoRemind) {
            // When extra permission is needed, the check waits for onResume, after the user
            // returns to this screen.
            if (AlarmUtil.checkNeedPermission(application.applicationContext)) {
                // Need further permission for displaying notification.
                needRequestNotificationPermission = true
            } else {
                // Uses the default shouldRequest = true, so disabled notifications post a
                // permission request here.
                checkNotificationPermission()
            }
        }
        Toast.makeText(application.applicationContext,
            application.applicationContext.getText(R.string.memory_updated),
            Toast.LENGTH_SHORT).show()
    }

    /**
     * Check whether should show the notification permission warning message.
     */
    fun checkNotificationPermission(shouldRequest: Boolean = true) {
        val manager = application.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (!manager.areNotificationsEnabled()) {
            if (shouldRequest) {
                _requestNotificationPermission.postValue(true)
            } else {
                displayNotificationWarning()
            }
        } else {
            Log.d("MemoryEditViewModel", "notification permission is granted.")
            // Notifications being enabled also clears any warning shown earlier.
            onNotificationGranted()
        }
    }

    /**
     * Called when the screen resumes.
     */
    fun onResume() {
        // The flag is set only by updateRemind and is used once.
        if (needRequestNotificationPermission) {
            needRequestNotificationPermission = false
            checkNotificationPermission()
        }
    }

    /**
     * Hides the notification warning once notifications are allowed.
     */
    fun onNotificationGranted() {
        displayNotificationWarning(false)
    }

    /**
     * Shows or hides the notification dialog.
     */
    fun displayNotificationDialog(value: Boolean = true) {
        _showNotificationDialog.postValue(value)
    }

    /**
     * Shows or hides the notification warning.
     */
    fun displayNotificationWarning(value: Boolean = true) {
        _showNotificationWarning.postValue(value)
    }

    /**
     * Updates the record's tag, then saves to DB.
     */
    fun updateTag(newValue: MemoryTag) {
        _record.value = _record.value?.copy(dateTag = newValue.value)
        saveMemoryRecord()
        Toast.makeText(application.applicationContext,
            application.applicationContext.getText(R.string.memory_updated),
            Toast.LENGTH_SHORT).show()
    }

    /**
     * Deletes the current MemoryRecord, its alarm and its widget records from DB.
     */
    fun delete() {
        viewModelScope.launch {
            // With no loaded record nothing is deleted and deleteFinished is never posted.
            val record = _record.value ?: return@launch
            // Only records with a remindType above NoRemind have their alarm removed.
            if (record.remindType > MemoryRemindType.NoRemind.value) {
                // Delete existing alarm:
                AlarmUtil.deleteAlarm(application.applicationContext, record)
            }
            // Widget rows for this memory id are removed, and widgets reloaded, before the memory
            // row itself is deleted.
            widgetRecordDao.deleteWidgetRecordByMemoryId(record.id)
            AppUtil.reloadAllWidgets(application.applicationContext)
            memoryRecordDao.deleteMemoryRecord(record)
            // Posted only after the DAO calls above have returned.
            _deleteFinished.postValue(true)
            // viewModelScope runs on the main dispatcher, so the Toast can be shown from inside
            // this coroutine.
            Toast.makeText(application.applicationContext,
                application.applicationContext.getText(R.string.deleting_done),
                Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Check whether has existed official memory.
     */
    fun checkHasOfficial() {
        viewModelScope.launch {
            // A null result means there is no official memory yet.
            val record = memoryRecordDao.getOfficialMemory()
            // If a record is found, mark hasOfficial as true:
            _hasOfficial.postValue(record != null)
        }
    }

    // All below methods should be private and called inside this ViewModel:
    private fun saveMemoryRecord() {
        viewModelScope.launch {
            // Saves whatever _record holds when the coroutine runs; a null record saves nothing.
            val record = _record.value ?: return@launch
            memoryRecordDao.updateMemoryRecord(record)
            // Notify the LiveData that the memory has been updated:
            _record.postValue(record)
        }
    }
}
