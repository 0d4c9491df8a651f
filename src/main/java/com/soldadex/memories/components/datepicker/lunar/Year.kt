/*
 * Immutable entry holding a year's display text, numeric value and index.
 */
package com.soldadex.memories.components.datepicker.lunar

import androidx.compose.runtime.Immutable

@Immutable
internal data class Year(val text: String, val value: Int, val index: Int)
