package com.soldadex.memories.global

/**
 * The channel id. Renaming it creates a new, separate notification channel.
 */
val MEMORY_REMIND_CHANNEL = "memory_remind_channel"
