/*
 * Broadcasts GlobalEvent values to current collectors of events. send never suspends, so an event
 * is lost when there is no collector or the one-slot buffer is full.
 */
package com.soldadex.memories.global

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

// 全局事件总线
object GlobalEventBus {
    private val _events = MutableSharedFlow<GlobalEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<GlobalEvent> = _events.asSharedFlow()

    fun send(event: GlobalEvent) {
        _events.tryEmit(event)
    }
}
