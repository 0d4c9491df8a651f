/*
 * Defines reminder kinds keyed by stable integer codes, and converts codes back to kinds and kinds
 * to localized labels.
 */
package com.soldadex.memories.memory.enums

import android.content.Context
import com.soldadex.memories.R
import com.soldadex.memories.global.ContextProvider

enum class MemoryRemindType(val value: Int) {
    NoRemind(0),
    TheDay(1),
    DaysAhead(2),
    DaysPassed(3);

    /**
     * The Context defaults to the app-wide ContextProvider.context, so callers that hold no
     * Context can still get a label.
     */
    fun title(context: Context = ContextProvider.context) : String {
        return when (this) {
            NoRemind -> context.getString(R.string.no_remind)
            TheDay -> context.getString(R.string.remind_the_day)
            DaysAhead -> context.getString(R.string.remind_ahead)
            DaysPassed -> context.getString(R.string.remind_passed)
        }
    }

    companion object {
        /**
         * Unknown codes, such as 7, resolve to NoRemind.
         */
        fun fromInt(value: Int): MemoryRemindType {
            return MemoryRemindType.entries.firstOrNull { it.value == value }
                ?: MemoryRemindType.NoRemind
        }
    }
}
