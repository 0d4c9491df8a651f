package com.soldadex.memories.components.datepicker.lunar

import com.nlf.calendar.Lunar
import java.time.LocalDate

object LunarUtil {
    fun lunarToLocalDate(lunar: Lunar): LocalDate {
        val solar = lunar.solar
        return LocalDate.of(solar.year, solar.month, solar.day)
    }
}
