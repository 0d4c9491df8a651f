/*
 * Maps stored integers to background types, falling back to System for any unknown value.
 */
package com.soldadex.memories.home.views

enum class MemoryBGType(val value: Int)
{
	System(0),
	Custom(1);

	companion object
	{
		fun fromInt(value: Int): MemoryBGType
		{
			return entries.firstOrNull { it.value == value } ?: System
		}
	}
}
