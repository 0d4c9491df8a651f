package com.soldadex.memories.diary.list

import com.soldadex.memories.database.diary.DiaryRecord

/**
 * One row of the diary list: the entry, whether it opens a new day (and so shows the date column),
 * and the search keyword to highlight in its text ("" when not searching).
 */
class DiaryListCellModel {
    var record: DiaryRecord? = null
    var showDate: Boolean = false
    var searchKeyword: String = ""
}
