/*
 * Describes each diary feeling as a stable integer code with a localized title, a drawable icon
 * and a tint color. Stored records keep only the integer. fromValue turns that integer back into a
 * feeling, and the other three methods supply what is needed to display it. NONE stands for "no
 * feeling": it has a title but no icon, and its tint is transparent.
 */
package com.soldadex.memories.database.diary

import android.content.Context
import androidx.compose.ui.graphics.Color
import com.soldadex.memories.R

/**
 * The value is the code that gets persisted, and fromValue matches on it rather than on ordinal.
 * Existing numbers must therefore never be changed or reused, even if entries are reordered.
 */
enum class DiaryFeeling(val value: Int) {
    NONE(0),
    HAPPY(1),
    WARM(2),
    SWEET(3),
    HEARTBEAT(4),
    FULL(5),
    PROUD(6),
    SURPRISED(7),
    CALM(8),
    CONFUSED(9),
    TIRED(10),
    LONELY(11),
    AGGRIEVED(12),
    SAD(13),
    RESTLESS(14),
    ANGRY(15);

    companion object {
        /**
         * Searches the entries one by one. An unknown code, such as 99 or -1, falls back to NONE
         * instead of throwing.
         */
        fun fromValue(value: Int): DiaryFeeling {
            return DiaryFeeling.entries.find { it.value == value } ?: NONE
        }
    }

    fun title(context: Context): String {
        // Each when here and below is exhaustive with no else branch. A new entry will not compile
        // until it is given a string, an icon and a color.
        return context.getString(
            when (this) {
                NONE -> R.string.diary_feeling_none
                HAPPY -> R.string.diary_feeling_happy
                WARM -> R.string.diary_feeling_warm
                SWEET -> R.string.diary_feeling_sweet
                HEARTBEAT -> R.string.diary_feeling_heartbeat
                FULL -> R.string.diary_feeling_full
                PROUD -> R.string.diary_feeling_proud
                SURPRISED -> R.string.diary_feeling_surprised
                CALM -> R.string.diary_feeling_calm
                CONFUSED -> R.string.diary_feeling_confused
                TIRED -> R.string.diary_feeling_tired
                LONELY -> R.string.diary_feeling_lonely
                AGGRIEVED -> R.string.diary_feeling_aggrieved
                SAD -> R.string.diary_feeling_sad
                RESTLESS -> R.string.diary_feeling_restless
                ANGRY -> R.string.diary_feeling_angry
            }
        )
    }

    fun iconResId(): Int =
        when (this) {
            // 0 is not a valid resource id, so callers must check for it before loading an icon
            // for NONE.
            NONE -> 0
            HAPPY -> R.drawable.ic_diary_happy
            WARM -> R.drawable.ic_diary_warm
            SWEET -> R.drawable.ic_diary_sweet
            HEARTBEAT -> R.drawable.ic_diary_heartbeat
            FULL -> R.drawable.ic_diary_full
            PROUD -> R.drawable.ic_diary_proud
            SURPRISED -> R.drawable.ic_diary_surprised
            CALM -> R.drawable.ic_diary_calm
            CONFUSED -> R.drawable.ic_diary_confused
            TIRED -> R.drawable.ic_diary_tired
            LONELY -> R.drawable.ic_diary_lonely
            AGGRIEVED -> R.drawable.ic_diary_aggrieved
            SAD -> R.drawable.ic_diary_sad
            RESTLESS -> R.drawable.ic_diary_restless
            ANGRY -> R.drawable.ic_diary_angry
        }

    fun tintColor(): Color =
        when (this) {
            // Transparent keeps NONE invisible wherever a tint is painted. The other colors are
            // ARGB with a 0xFF alpha byte, so they are fully opaque.
            NONE -> Color.Transparent
            HAPPY -> Color(0xFFF8D770)
            WARM -> Color(0xFFF9DDAB)
            SWEET -> Color(0xFFEFA5BC)
            HEARTBEAT -> Color(0xFFEF9388)
            FULL -> Color(0xFFE9BFA7)
            PROUD -> Color(0xFFD6E5AC)
            SURPRISED -> Color(0xFFF4A553)
            CALM -> Color(0xFF68CA84)
            CONFUSED -> Color(0xFFB2B0A3)
            TIRED -> Color(0xFFC0A9C5)
            LONELY -> Color(0xFFBBC4C1)
            AGGRIEVED -> Color(0xFF88ABC9)
            SAD -> Color(0xFF5A73A9)
            RESTLESS -> Color(0xFFA79671)
            ANGRY -> Color(0xFFEB5B67)
        }
}
