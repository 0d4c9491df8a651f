/*
 * Holds the create-memory form as LiveData that the screen changes through update calls, and
 * writes it out as one new MemoryRecord when saved. makeDefaultData seeds every field. It reads
 * the last selected tag from preferences and checks in the background whether an official memory
 * exists. Changing the target date, lunar flag or repeat settings recomputes the next target date
 * from the current field values. Choosing a reminder checks notification permission at once, or
 * defers that check to the next onResume when AlarmUtil reports a permission is needed. Saving
 * inserts the record, schedules its alarm if a reminder is set, and updates the stored top memory
 * id.
 */
package com.soldadex.memories.memory.edit

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.soldadex.memories.R
import com.soldadex.memories.database.AppDatabase
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.MemoryRecordDao
import com.soldadex.memories.global.AlarmUtil
import com.soldadex.memories.global.DateUtil
import com.soldadex.memories.global.PreferencesHelper
import com.soldadex.memories.global.localDateToTimestamp
import com.soldadex.memories.global.timestampToLocalDate
import com.soldadex.memories.memory.enums.MemoryRemindType
import com.soldadex.memories.memory.enums.MemoryRepeatUnit
import com.soldadex.memories.memory.enums.MemoryTag
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.util.Date

class MemoryCreateViewModel(private val application: Application) : ViewModel() {

    /**
     * Taken from the application-wide database; used only for the official-memory lookup and the
     * insert.
     */
    private val memoryRecordDao = AppDatabase.getDatabase(application.applicationContext).memoryRecordDao()

    private val _title = MutableLiveData<String>()
    val title: LiveData<String>
        get() = _title

    private val _canSave = MutableLiveData<Boolean>()
    val canSave: LiveData<Boolean>
        get() = _canSave

    private val _memoryTag = MutableLiveData<MemoryTag>()
    val memoryTag: LiveData<MemoryTag>
        get() = _memoryTag

    private val _isTop = MutableLiveData<Boolean>()
    val isTop: LiveData<Boolean>
        get() = _isTop

    /**
     * Starts at the current instant, not at midnight, until makeDefaultData or updateTargetDate
     * replaces it.
     */
    private val _targetDate = MutableLiveData(Date().time)
    val targetDate: LiveData<Long>
        get() = _targetDate

    private val _nextTargetDate = MutableLiveData(Date().time)
    val nextTargetDate: LiveData<Long>
        get() = _nextTargetDate

    private val _isLunar = MutableLiveData(false)
    val isLunar: LiveData<Boolean>
        get() = _isLunar

    private val _includeTargetDay = MutableLiveData<Boolean>()
    val includeTargetDay: LiveData<Boolean>
        get() = _includeTargetDay

    private val _repeatCycle = MutableLiveData<Int>()
    val repeatCycle: LiveData<Int>
        get() = _repeatCycle

    private val _repeatUnit = MutableLiveData<Int>()
    val repeatUnit: LiveData<Int>
        get() = _repeatUnit

    private val _remindType = MutableLiveData<MemoryRemindType>()
    val remindType: LiveData<MemoryRemindType>
        get() = _remindType

    private val _remindDays = MutableLiveData<Int>()
    val remindDays: LiveData<Int>
        get() = _remindDays

    private val _remindTime = MutableLiveData<Long>()
    val remindTime: LiveData<Long>
        get() = _remindTime

    private val _saveFinished = MutableLiveData<Boolean>()
    val saveFinished: LiveData<Boolean>
        get() = _saveFinished

    private val _hasOfficial = MutableLiveData<Boolean>()
    val hasOfficial: LiveData<Boolean>
        get() = _hasOfficial

    /**
     * A plain field rather than LiveData, since it only carries state from updateRemind to
     * onResume.
     */
    private var needRequestNotificationPermission = false

    private val _requestNotificationPermission = MutableLiveData<Boolean>()
    val requestNotificationPermission: LiveData<Boolean>
        get() = _requestNotificationPermission

    private val _showNotificationDialog = MutableLiveData<Boolean>()
    val showNotificationDialog: LiveData<Boolean>
        get() = _showNotificationDialog

    /**
     * Assigning value needs the main thread. canSave follows the title, so "" gives false and "a"
     * gives true.
     */
    fun updateTitle(title: String) {
        _title.value = title
        _canSave.postValue(title.isNotEmpty())
    }

    fun updateTag(tag: MemoryTag) {
        _memoryTag.value = tag
    }

    fun updateTop(top: Boolean) {
        _isTop.value = top
    }

    /**
     * Both values are set before the recompute because updateNextTargetDate reads them back from
     * the LiveData.
     */
    fun updateTargetDate(targetDate: Long, isLunar: Boolean) {
        _targetDate.value = targetDate
        _isLunar.value = isLunar
        updateNextTargetDate()
    }

    fun updateIncludeTargetDay(include: Boolean) {
        _includeTargetDay.value = include
    }

    /**
     * As with the target date, cycle and unit must be stored first so the recompute sees them.
     */
    fun updateRepeatCycle(cycle: Int, unit: Int) {
        _repeatCycle.value = cycle
        _repeatUnit.value = unit
        updateNextTargetDate()
    }

    fun updateRemind(type: MemoryRemindType, days: Int, time: Long) {
        _remindType.value = type
        _remindDays.value = days
        _remindTime.value = time

        // NoRemind needs no permission, so no check is made for it.
        if (type != MemoryRemindType.NoRemind) {
            // When AlarmUtil reports a missing permission, the notification check waits for
            // onResume instead of running now.
            if (AlarmUtil.checkNeedPermission(application.applicationContext)) {
                needRequestNotificationPermission = true
            } else {
                checkNotificationPermission()
            }
        }
    }

    /**
     * Posts true only when notifications are disabled; when they are enabled it just logs and
     * emits nothing.
     */
    private fun checkNotificationPermission() {
        val notificationManager =
            application.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (!notificationManager.areNotificationsEnabled()) {
            _requestNotificationPermission.postValue(true)
        } else {
            Log.d("MemoryEditViewModel", "notification permission is granted.")
        }
    }

    /**
     * The check runs on the first resume after the flag is set, and the flag is then cleared.
     */
    fun onResume() {
        if (needRequestNotificationPermission) {
            needRequestNotificationPermission = false
            checkNotificationPermission()
        }
    }

    /**
     * Missing values fall back to timestamp 0, cycle 0, unit 0 and a solar date, so this can run
     * before any field is set.
     */
    private fun updateNextTargetDate() {
        val nextTargetDate = DateUtil.nextTargetDay(
            targetDate.value?.timestampToLocalDate() ?: 0L.timestampToLocalDate(),
            repeatCycle.value ?: 0,
            MemoryRepeatUnit.fromInt(repeatUnit.value ?: 0),
            isLunar.value ?: false,
        )

        _nextTargetDate.value = nextTargetDate.localDateToTimestamp()
    }

    /**
     * Every field is set with postValue, so this can be called off the main thread and the values
     * reach observers later on the main thread.
     */
    fun makeDefaultData() {
        _title.postValue(application.getString(R.string.memory_default_title))

        // The stored int is mapped back to a tag; an unknown int gives Memory, and All is also
        // replaced by Memory.
        val cachedTagInt = PreferencesHelper.getInt("CacheSelectedTag", 0)
        val cachedTag = MemoryTag.fromInt(cachedTagInt) ?: MemoryTag.Memory
        val memoryTag = if (cachedTag == MemoryTag.All) MemoryTag.Memory else cachedTag
        _memoryTag.postValue(memoryTag)

        _isTop.postValue(false)
        _targetDate.postValue(LocalDate.now().localDateToTimestamp())
        _includeTargetDay.postValue(false)
        _repeatCycle.postValue(0)
        _repeatUnit.postValue(0)

        _remindType.postValue(MemoryRemindType.NoRemind)
        _remindDays.postValue(0)
        _remindTime.postValue(0)
        // hasOfficial becomes true only when the DAO returns a non-null official memory; this runs
        // in viewModelScope.
        viewModelScope.launch {
            val officialMemory = memoryRecordDao.getOfficialMemory()
            _hasOfficial.postValue(officialMemory != null)
        }
        _canSave.postValue(true)

        updateNextTargetDate()
    }

    fun saveMemory() {
        insertMemoryRecord()
    }

    /**
     * Each field falls back to the same defaults makeDefaultData posts when its LiveData is still
     * empty.
     */
    private fun insertMemoryRecord() {
        viewModelScope.launch {
            val title = title.value ?: application.getString(R.string.memory_default_title)
            val memoryTag = memoryTag.value ?: MemoryTag.Memory
            val top = isTop.value ?: false
            val targetDate = targetDate.value ?: 0L
            val includeTargetDay = includeTargetDay.value ?: false
            val repeatCycle = repeatCycle.value ?: 0
            val repeatUnit = repeatUnit.value ?: 0
            // Only BeginDay records are marked official.
            val isOfficial = memoryTag == MemoryTag.BeginDay
            // Picks the background image name by tag; any other tag, including All, gets
            // memory_bg_01.
            val background = when (memoryTag) {
                MemoryTag.Memory -> "memory_bg_01"
                MemoryTag.BigDay -> "memory_bg_02"
                MemoryTag.Birthday -> "memory_bg_03"
                MemoryTag.BeginDay -> "memory_default_bg"
                MemoryTag.Countdown -> "memory_bg_12"
                else -> "memory_bg_01"
            }
            val remindType = remindType.value ?: MemoryRemindType.NoRemind
            val remindDays = remindDays.value ?: 0
            val remindTime = remindTime.value ?: 0L
            val newRecord = MemoryRecord(
                title = title,
                dateTag = memoryTag.value,
                isTop = top,
                targetDate = targetDate,
                bgImageName = background,
                includeTargetDay = includeTargetDay,
                isOfficial = isOfficial,
                remindType = remindType.value,
                remindTime = remindTime,
                remindDays = remindDays,
                repeatUnit = repeatUnit,
                repeatCycle = repeatCycle,
                isLunar = isLunar.value ?: false
            )
            // The insert returns the new row id, which is copied into the record so the alarm and
            // the top-memory preference refer to the saved row.
            val memoryRecord = newRecord.copy(id = memoryRecordDao.insertMemoryRecord(newRecord).toInt())
            if (remindType != MemoryRemindType.NoRemind) {
                AlarmUtil.handleAlarm(application.applicationContext, memoryRecord)
            }

            // A top record becomes the stored TopMemoryId; otherwise the id is reset to -1 only if
            // it already equals this record's id.
            if (memoryRecord.isTop) {
                PreferencesHelper.setInt(
                    "TopMemoryId",
                    memoryRecord.id
                )
            } else if (PreferencesHelper.getInt("TopMemoryId", 0) == memoryRecord.id) {
                PreferencesHelper.setInt(
                    "TopMemoryId",
                    -1
                )
            }

            // Posted last, after the insert and alarm, so observers learn of completion only once
            // the record is stored.
            _saveFinished.postValue(true)
        }
    }

    /**
     * Defaults to true; pass false to hide the dialog.
     */
    fun displayNotificationDialog(show: Boolean = true) {
        _showNotificationDialog.postValue(show)
    }

}
