/*
 * Groups one lunar month's number, Chinese name and days for a year.
 */
package com.soldadex.memories.components.datepicker.lunar

import com.nlf.calendar.Lunar

data class LunarMonthItem(
    val year: Int,
    val month: Int,
    val monthInChinese: String,
    val days: List<Lunar>,
)
