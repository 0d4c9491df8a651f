/*
 * A closed set of app-wide signals, each a singleton carrying no data.
 */
package com.soldadex.memories.global

sealed class GlobalEvent {
    object PasswordChangedEvent : GlobalEvent()
    object DiaryChangedEvent : GlobalEvent()
}
