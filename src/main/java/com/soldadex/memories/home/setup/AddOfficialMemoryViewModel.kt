/*
 * Seeds the memory database with preset yearly holidays and, on the full path, a day-one record
 * built from the date the screen stores through setSelectedDate. Each of generateOfficialMemory
 * and skip launches one coroutine in viewModelScope that inserts records through the DAO one after
 * another and then posts true to insertSuccess, so observers hear of completion only after that
 * run's inserts have returned. The holiday records come from private builders that share one
 * shape: the next occurrence as a timestamp, with a yearly repeat and a cycle of 1. Whether the
 * agreement was shown is tracked separately, through a preference flag mirrored in
 * hasShownAgreement.
 */
package com.soldadex.memories.home.setup

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.soldadex.memories.R
import com.soldadex.memories.database.AppDatabase
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.database.memory.MemoryRecordDao
import com.soldadex.memories.global.AppUtil
import com.soldadex.memories.global.ContextProvider
import com.soldadex.memories.global.DateUtil
import com.soldadex.memories.global.PreferencesHelper
import com.soldadex.memories.global.localDateToTimestamp
import com.soldadex.memories.memory.enums.MemoryRepeatUnit
import com.soldadex.memories.memory.enums.MemoryTag
import kotlinx.coroutines.launch

class AddOfficialMemoryViewModel(application: Application) : ViewModel() {

    // 直接在ViewModel里初始化dao
    private val memoryRecordDao: MemoryRecordDao = AppDatabase.getDatabase(application.applicationContext).memoryRecordDao()

    // Backing property to hold the insertion status, not exposed to the UI
    private val _insertSuccess = MutableLiveData<Boolean>()
    /**
     * Stays unset until a generate or skip run finishes, and only true is ever posted to it.
     */
    val insertSuccess: LiveData<Boolean> = _insertSuccess

    // 是否已展示过协议
    var hasShownAgreement: Boolean = PreferencesHelper.getBoolean("hasShownAgreement", false)

    // 用户选择的日期（第一天在一起的日期）
    private val _selectedDate = MutableLiveData<Long>()
    val selectedDate: LiveData<Long> get() = _selectedDate

    fun setSelectedDate(date: Long) {
        // Sets value directly rather than posting it, so this must be called on the main thread.
        _selectedDate.value = date
    }

    // Function to generate official memory
    fun generateOfficialMemory() {
        viewModelScope.launch {
            // 中国国庆
            if (AppUtil.isMainlandChinaUser()) {
                // Chinese National Day is added only when AppUtil reports a mainland China user,
                // while the other holidays are added for everyone.
                val chineseNationalDay = getChineseNationalDay()
                memoryRecordDao.insertMemoryRecord(chineseNationalDay)
            }
            // 新年
            memoryRecordDao.insertMemoryRecord(getNewYearDay())

            // 圣诞节
            memoryRecordDao.insertMemoryRecord(getChristmasDay())
            // 情人节
            memoryRecordDao.insertMemoryRecord(getValentineDay())
            // 第一天在一起
            val title = ContextProvider.context.getString(R.string.memory_official_title)
            // If no date was selected before this runs, the day-one record falls back to timestamp
            // 0.
            memoryRecordDao.insertMemoryRecord(MemoryRecord(
                0,
                true,
                title,
                selectedDate.value ?: 0,
                true,
                bgImageName = "memory_default_bg",
                dateTag = MemoryTag.BeginDay.value
            ))

            // This is posted last, so the UI moves on only once every record of this run has been
            // written.
            _insertSuccess.postValue(true)
        }
    }

    // 跳过按钮
    fun skip() {
        // This does the same as generateOfficialMemory but leaves out Valentine's Day and the
        // day-one record, and it inserts Christmas before New Year.
        viewModelScope.launch {
            // 中国国庆
            if (AppUtil.isMainlandChinaUser()) {
                val chineseNationalDay = getChineseNationalDay()
                memoryRecordDao.insertMemoryRecord(chineseNationalDay)
            }
            // 圣诞节
            memoryRecordDao.insertMemoryRecord(getChristmasDay())
            // 新年
            memoryRecordDao.insertMemoryRecord(getNewYearDay())

            _insertSuccess.postValue(true)
        }
    }

    // 记录已展示过协议
    fun didShowAgreement() {
        // The field is set first so this instance sees the change at once, and the key written
        // must match the one read when the class is built.
        hasShownAgreement = true
        PreferencesHelper.setBoolean("hasShownAgreement", true)
    }

    // 情人节
    private fun getValentineDay(): MemoryRecord {
        // Valentine's Day is tagged Memory, while every other holiday here is tagged Countdown.
        return MemoryRecord(
            targetDate = DateUtil.getNextValentinesDay().localDateToTimestamp(),
            bgImageName = "memory_bg_01",
            dateTag = MemoryTag.Memory.value,
            title = ContextProvider.context.getString(R.string.valentine_day),
            repeatUnit = MemoryRepeatUnit.Year.value,
            repeatCycle = 1
        )
    }

    // 圣诞节
    private fun getChristmasDay(): MemoryRecord {
        return MemoryRecord(
            targetDate = DateUtil.getNextChristmasDay().localDateToTimestamp(),
            bgImageName = "memory_bg_03",
            dateTag = MemoryTag.Countdown.value,
            title = ContextProvider.context.getString(R.string.christmas_day),
            repeatUnit = MemoryRepeatUnit.Year.value,
            repeatCycle = 1
        )
    }

    // 中国国庆
    private fun getChineseNationalDay(): MemoryRecord {
        // This builder is reached only from the mainland China branch of the two insert paths.
        return MemoryRecord(
            targetDate = DateUtil.getNextChineseNationalDay().localDateToTimestamp(),
            bgImageName = "memory_bg_12",
            dateTag = MemoryTag.Countdown.value,
            title = ContextProvider.context.getString(R.string.chinese_national_day),
            repeatUnit = MemoryRepeatUnit.Year.value,
            repeatCycle = 1
        )
    }

    // 新年
    private fun getNewYearDay(): MemoryRecord {
        return MemoryRecord(
            targetDate = DateUtil.getNextNewYearDay().localDateToTimestamp(),
            bgImageName = "memory_bg_13",
            dateTag = MemoryTag.Countdown.value,
            title = ContextProvider.context.getString(R.string.new_year),
            repeatUnit = MemoryRepeatUnit.Year.value,
            repeatCycle = 1
        )
    }
}
