/*
 * Backs the diary list screen: it loads every diary record through the Room DAO, turns records
 * into list cells with per-day date headers, keeps a day-to-feeling map for a calendar, filters
 * the list by keyword, and drives the password dialog. The full record list and the current
 * keyword are shared by loading, searching and clearing, so search and clear only work on whatever
 * the last load stored. Nothing in init loads the list directly; it fills when loadAllDiary is
 * called or a DiaryChangedEvent arrives on the global bus. On first run, a guide diary is inserted
 * and then sends that same event, which makes this ViewModel reload itself.
 */
package com.soldadex.memories.diary.list

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.soldadex.memories.R
import com.soldadex.memories.components.password_input.PasswordManager
import com.soldadex.memories.database.AppDatabase
import com.soldadex.memories.database.diary.DiaryFeeling
import com.soldadex.memories.database.diary.DiaryRecord
import com.soldadex.memories.database.diary.DiaryRecordDao
import com.soldadex.memories.global.DateUtil
import com.soldadex.memories.global.FileUtil
import com.soldadex.memories.global.GlobalEvent
import com.soldadex.memories.global.GlobalEventBus
import com.soldadex.memories.global.PreferencesHelper
import com.soldadex.memories.global.timestampToDateText
import kotlinx.coroutines.launch

class DiaryListViewModel(private val application: Application) : ViewModel() {

    /**
     * Lazy, so the database is opened on first DAO use inside a coroutine rather than at
     * construction.
     */
    private val diaryRecordDao: DiaryRecordDao by lazy {
        AppDatabase.getDatabase(application.applicationContext).diaryRecordDao()
    }

    private val _diaryCount = MutableLiveData<Int>()
    val diaryCount: MutableLiveData<Int>
        get() = _diaryCount

    private val _displayDiaryList = MutableLiveData<List<DiaryListCellModel>>()
    val displayDiaryList: MutableLiveData<List<DiaryListCellModel>>
        get() = _displayDiaryList

    // 原始日记列表（全部日记）
    private var allDiaryList: List<DiaryRecord> = emptyList()

    // 记录当前搜索的关键字
    private var searchKeyword: String = ""

    // 日期和心情的映射
    private val _feelingsMap = MutableLiveData<Map<String, DiaryFeeling>>(mutableMapOf())
    val feelingsMap: MutableLiveData<Map<String, DiaryFeeling>>
        get() = _feelingsMap

    // 滚动索引
    var scrollIndex: Int = 0
    /**
     * Carries a fresh value on each date selection so observers react even when the same index is
     * chosen twice.
     */
    val scrollEvent = MutableLiveData<Long>()

    val password = MutableLiveData<String?>()
    val showPasswordDialog = MutableLiveData<Boolean>()

    init {
        password.value = PasswordManager.getPassword(application.applicationContext)
        // A null or empty stored password means no lock, so the dialog starts hidden.
        showPasswordDialog.value = !password.value.isNullOrEmpty()

        viewModelScope.launch {
            // This collection suspends for the ViewModel's whole life and ends when viewModelScope
            // is cancelled.
            GlobalEventBus.events.collect { event ->
                when (event) {
                    is GlobalEvent.DiaryChangedEvent -> {
                        loadAllDiary()
                    }
                    is GlobalEvent.PasswordChangedEvent -> {
                        password.value = PasswordManager.getPassword(application.applicationContext)
                        showPasswordDialog.value = !password.value.isNullOrEmpty()
                    }
                }
            }
        }

        // createGuideDiary launches its own coroutine and returns at once, so the flag is saved
        // before the insert has finished.
        if (!PreferencesHelper.getBoolean("didAddGuideDiary", false)) {
            viewModelScope.launch {
                createGuideDiary()
                PreferencesHelper.setBoolean("didAddGuideDiary", true)
            }
        }
    }

    fun loadAllDiary() {
        viewModelScope.launch {
            val diaryList = diaryRecordDao.getAllDiaryRecords()
            allDiaryList = diaryList
            // The feeling map below is always built from the full list, so the calendar keeps
            // every day while a search narrows the rows.
            if (searchKeyword.isNotEmpty()) {
                // A search still shown is run again on the reloaded diaries.
                searchDiaryByKeyword(searchKeyword)
            } else {
                val diaryCellList = getCellModels(diaryList)
                // 更新显示的日记列表
                _displayDiaryList.postValue(diaryCellList)
                _diaryCount.postValue(diaryList.size)
            }
            // 更新日期心情映射
            mergeFeelings(diaryList)
        }
    }

    /**
     * A cell shows its date header only when its day differs from the previous record's day, so
     * same-day records share one header only when they are adjacent. Example: 10:00 and 08:00 on
     * one day, then a record the day before, give true, false, true. The first record is compared
     * with timestamp 0.
     */
    private fun getCellModels(records: List<DiaryRecord>): List<DiaryListCellModel> {
        var lastRecordTime: Long = 0
        // The keyword is read once, so every cell in this batch carries the same highlight term.
        val keyword = searchKeyword
        return records.map { record ->
            val shouldShowDate = !DateUtil.isSameDay(record.createTime, lastRecordTime)
            DiaryListCellModel().apply {
                this.record = record
                this.showDate = shouldShowDate
                this.searchKeyword = keyword
            }.also {
                lastRecordTime = record.createTime
            }
        }
    }

    /**
     * 合并日期和心情的对应关系，每天只保留第一条带心情的日记的心情
     */
    private fun mergeFeelings(records: List<DiaryRecord>) {
        // In list order, the first non-NONE feeling for a day wins: SAD then HAPPY on one day
        // stores SAD. Days whose records are all NONE get no key.
        val dateFeelingMap = mutableMapOf<String, DiaryFeeling>()
        for (index in records.indices) {
            val record = records[index]
            val dateString = record.createTime.timestampToDateText("yyyy-MM-dd")
            val feeling = DiaryFeeling.fromValue(record.feeling)
            // 如果这一天已经记录了心情，且心情不是NONE，则不再更新
            if (feeling != DiaryFeeling.NONE && !dateFeelingMap.containsKey(dateString)) {
                dateFeelingMap[dateString] = feeling
            }
        }
        // Uses a direct value set, not postValue, so the map is already updated when this returns.
        // That works because viewModelScope runs on the main thread.
        _feelingsMap.value = dateFeelingMap
    }

    /**
     * 获取指定日期的心情，如果该日期没有记录则返回NONE
     */
    fun getFeelingForDate(date: Long): DiaryFeeling {
        val dateString = date.timestampToDateText("yyyy-MM-dd")
        // If the map has no value or no entry for that day, the result is NONE.
        return _feelingsMap.value?.get(dateString) ?: DiaryFeeling.NONE
    }

    /**
     * 处理日历日期选择事件
     */
    fun didSelectDate(date: Long) {
        val dateString = date.timestampToDateText("yyyy-MM-dd")
        // The day's first row in the list on screen, which a search may have filtered.
        val index = _displayDiaryList.value.orEmpty()
            .indexOfFirst { it.record?.createTime?.timestampToDateText("yyyy-MM-dd") == dateString }
        if (index >= 0) {
            scrollIndex = index
            // The time is shifted left 16 bits and the index is ORed into the low bits, so the
            // value changes on each call.
            scrollEvent.value = (System.currentTimeMillis() shl 16) or index.toLong()
        }
    }

    /**
     * 根据关键字搜索日记并更新界面显示
     * @param keyword 搜索关键字
     */
    fun searchDiaryByKeyword(keyword: String) {
        // A whitespace-only keyword counts as empty and restores the full list.
        if (keyword.isBlank()) {
            clearSearch()
            return
        }
        // The keyword is stored before the query runs, so the stale check after the query compares
        // against the newest request.
        searchKeyword = keyword
        viewModelScope.launch {
            // 获取包含关键字的日记ID列表
            val matchingIds = diaryRecordDao.searchDiaryIdsByKeyword(keyword).toSet()
            // A newer search or a cleared one has replaced this keyword meanwhile.
            if (keyword != searchKeyword) return@launch
            // 从已加载的日记数据中筛选匹配项
            val filteredList = allDiaryList.filter { it.id in matchingIds }
            // 按创建时间降序排序
            val sortedList = filteredList.sortedByDescending { it.createTime }
            val diaryCellList = getCellModels(sortedList)
            // 更新显示的日记列表
            _displayDiaryList.postValue(diaryCellList)
            // 更新日记数量
            _diaryCount.postValue(diaryCellList.size)
        }
    }

    /**
     * 清除搜索结果，恢复完整日记列表
     */
    fun clearSearch() {
        searchKeyword = ""
        // Rebuilds cells from the stored list in its stored order, without sorting again.
        val diaryCellList = getCellModels(allDiaryList)
        _displayDiaryList.postValue(diaryCellList)
        _diaryCount.postValue(allDiaryList.size)
    }

    /**
     * Asking to show the dialog only opens it when a password is set. Hiding always closes it.
     */
    fun showPasswordDialog(show: Boolean = true) {
        if (show) {
            if (PasswordManager.isPasswordSet(application.applicationContext)) {
                showPasswordDialog.value = true
            } else {
                showPasswordDialog.value = false
            }
        } else {
            showPasswordDialog.value = show
        }
    }

    private fun createGuideDiary() {
        val guideDiary = application.getString(R.string.guide_diary_content)
        val newDiaryRecord = DiaryRecord(
            content = guideDiary,
            createTime = System.currentTimeMillis(),
            feeling = DiaryFeeling.HAPPY.value
        )
        viewModelScope.launch {
            // Room returns the new row id, and a value above zero is treated as a successful
            // insert.
            val id = diaryRecordDao.insertDiaryRecord(newDiaryRecord).toInt()
            if (id > 0) {
                val guideImages = mutableListOf<String>()
                val imageResources = listOf(
                    R.drawable.diary_guide_image1,
                    R.drawable.diary_guide_image2,
                    R.drawable.diary_guide_image3
                )
                for (imageResId in imageResources) {
                    // The file name comes from the resource id, so each of the three images gets
                    // its own file.
                    val fileName = "guide_image_${imageResId}.jpg"
                    val localPath = FileUtil.saveDrawableToFile(
                        context = application.applicationContext,
                        resId = imageResId,
                        fileName = fileName,
                        dir = "diary"
                    )
                    if (localPath != null) {
                        guideImages.add(localPath)
                    }
                }
                // When no image could be saved, an empty string is stored instead of a JSON array.
                val imagesJson = if (guideImages.isEmpty()) {
                    ""
                } else {
                    val gson = Gson()
                    gson.toJson(guideImages)
                }
                // The record is read back and copied with the image JSON. The change event is sent
                // only when the row is found, and it triggers loadAllDiary in this ViewModel
                // through the collector above.
                diaryRecordDao.getDiaryRecordById(id)?.copy(imgJson = imagesJson)?.let { record ->
                    diaryRecordDao.updateDiaryRecord(record)
                    GlobalEventBus.send(GlobalEvent.DiaryChangedEvent)
                }
            }
        }
    }
}
