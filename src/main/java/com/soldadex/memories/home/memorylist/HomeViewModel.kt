/*
 * Loads every memory record from the database on a viewModelScope coroutine and exposes the home
 * screen's state as LiveData: the count, the full list, a top item, the selected tag and a
 * tag-filtered list. Values are set with postValue, so observers receive them later on the main
 * thread rather than immediately. select changes the tag, caches it in preferences so the next
 * load restores it, and refilters the last loaded list. Each deletion removes data and then calls
 * checkDataAfterLaunch to reload everything.
 */
package com.soldadex.memories.home.memorylist

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.soldadex.memories.database.AppDatabase
import com.soldadex.memories.database.memory.MemoryRecord
import com.soldadex.memories.global.AlarmUtil
import com.soldadex.memories.global.AppUtil
import com.soldadex.memories.global.PreferencesHelper
import com.soldadex.memories.memory.enums.MemoryTag
import kotlinx.coroutines.launch

class HomeViewModel(val application: Application) : ViewModel() {
    private val memoryRecordDao = AppDatabase.getDatabase(application.applicationContext).memoryRecordDao()
    private val widgetRecordDao = AppDatabase.getDatabase(application.applicationContext).widgetRecordDao()

    private val _memoryCount = MutableLiveData<Int>()
    val memoryCount: LiveData<Int> get() = _memoryCount

    private val _showAddOfficial = MutableLiveData<Boolean>()
    val showAddOfficial: LiveData<Boolean> get() = _showAddOfficial

    var didFinishLoad = false
    /**
     * Only the first completed load can raise showAddOfficial, so a list that deleteAll empties
     * later does not raise it.
     */
    private var firstLoad = true
    private val _allRecords = MutableLiveData<List<MemoryRecord>>()
    val memoryRecords: LiveData<List<MemoryRecord>> get() = _allRecords

    private val _filterdRecords = MutableLiveData<List<MemoryRecord>>()
    val filterdRecords: LiveData<List<MemoryRecord>> get() = _filterdRecords


    private val _topItem = MutableLiveData<MemoryRecord>()
    val topItem: LiveData<MemoryRecord> get() = _topItem

    private val _currentTag = MutableLiveData<MemoryTag>()
    val currentTag : LiveData<MemoryTag> get() = _currentTag


    fun checkDataAfterLaunch() {
        viewModelScope.launch {
            val all = memoryRecordDao.getAllMemoryRecords()
            didFinishLoad = true
            _memoryCount.postValue(all.count())
            if (all.count() == 0  && firstLoad) {
                _showAddOfficial.postValue(true)
            }

            _allRecords.postValue(all)
            Log.d("HomeViewModel", "_allRecords count: " + all.size)

            // Picks the record whose id equals the stored TopMemoryId, then the first record, then
            // null. For example, with ids [3, 7], a stored 7 gives record 7 and a stored 9 gives
            // record 3.
            _topItem.postValue(
                (all.filter { it.id == PreferencesHelper.getInt("TopMemoryId") }.firstOrNull())
                    ?: all.firstOrNull()
            )

            // restore the cached selected tag
            val cTagInt = PreferencesHelper.getInt("CacheSelectedTag", -1)
            val cTag = MemoryTag.fromInt(cTagInt) ?: MemoryTag.All
            _currentTag.postValue(cTag)
            // Passes the fresh list explicitly because the value just posted to _allRecords may
            // not be applied yet.
            filterList(cTag, all)
            firstLoad = false
        }
    }

    fun select(tag: MemoryTag) {
        _currentTag.postValue(tag)
        PreferencesHelper.setInt("CacheSelectedTag", tag.value)
        filterList(tag)
    }

    /**
     * Tag All posts the list unchanged, and any other tag keeps only the records whose dateTag
     * equals the tag's value. If nothing has loaded yet, null is posted.
     */
    private fun filterList(tag: MemoryTag, allList: List<MemoryRecord>? = _allRecords.value) {
        val tagValue = tag.value
        val all = allList ?: _allRecords.value
        if (tagValue == MemoryTag.All.value) {
            _filterdRecords.postValue(all)
        } else {
            _filterdRecords.postValue(all?.filter { it.dateTag == tagValue })
        }
    }

    fun deleteRecord(recordId: Int) {
        // delete alarm manager associated with it
        // delete record from database
        // update recordchanges
        viewModelScope.launch {
            AlarmUtil.deleteAlarmByRecordId(application.applicationContext, recordId)
            memoryRecordDao.deleteMemoryRecordById(recordId)
            // checkDataAfterLaunch starts its own coroutine and returns at once, so the widget
            // cleanup below does not wait for the reload.
            checkDataAfterLaunch()
            // delete from database and force update
            widgetRecordDao.deleteWidgetRecordByMemoryId(recordId)
            AppUtil.reloadAllWidgets(application.applicationContext)
        }
    }

    fun deleteAll() {
        viewModelScope.launch {
            memoryRecordDao.deleteAllMemory()
            checkDataAfterLaunch()
        }
    }
}
