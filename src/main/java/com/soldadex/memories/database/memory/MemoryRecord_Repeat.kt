/*
 * Builds the repeat description from repeatCycle and repeatUnit: a cycle of 0 gives the no-repeat
 * string, a cycle of 1 uses the unit's everyText, and any other cycle uses cycleText with the
 * count.
 */
package com.soldadex.memories.database.memory

import com.soldadex.memories.R
import com.soldadex.memories.global.ContextProvider
import com.soldadex.memories.memory.enums.MemoryRepeatUnit

fun MemoryRecord.getRepeatSummary(): String {
    val repeatUnit = MemoryRepeatUnit.fromInt(this.repeatUnit)
    val repeatCycle = this.repeatCycle
    return getRepeatText(repeatCycle, repeatUnit)
}

fun getRepeatText(cycle: Int, unit: MemoryRepeatUnit): String {
    return when (cycle) {
        0 -> ContextProvider.context
            .getString(R.string.no_repeat)

        1 -> unit.everyText()
        else -> unit.cycleText(cycle)
    }
}
