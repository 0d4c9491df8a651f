package com.soldadex.memories.components.datepicker.common

/**
 * The order of the date wheels from left to right: year, month, day (CJK languages) or day, month,
 * year.
 */
enum class DateSortOrder {
    YEAR_MONTH_DAY,
    DAY_MONTH_YEAR
}
