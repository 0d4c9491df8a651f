/*
 * Draws a horizontally scrollable strip of chips, one for each MemoryTag entry, and highlights the
 * chip equal to the view model's current tag. Tapping a chip passes its tag to viewModel.select,
 * and the strip redraws when the currentTag LiveData emits a new value.
 */
package com.soldadex.memories.home.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soldadex.memories.home.memorylist.HomeViewModel
import com.soldadex.memories.memory.enums.MemoryTag

@Composable
fun HomeTagsView(viewModel: HomeViewModel) {
	val scrollState = rememberScrollState()
	// Null until the LiveData holds a value, and then no chip matches, so every chip shows the
	// unselected colors.
	val currentTag by viewModel.currentTag.observeAsState()

	Box(
		modifier = Modifier
			.height(56.dp)
			.fillMaxWidth()
			.offset(y = (-20).dp)
			.background(
				MaterialTheme.colorScheme.background,
				RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)
			),
	) {
		Row(
			modifier = Modifier.fillMaxWidth(),
			verticalAlignment = Alignment.CenterVertically
		) {
			Row(
				modifier = Modifier.weight(1f).padding(16.dp).horizontalScroll(scrollState),
				horizontalArrangement = Arrangement.spacedBy(8.dp),
				verticalAlignment = Alignment.CenterVertically
			) {
				MemoryTag.entries.forEach { tag ->
					val chipBackgroundColor =
						if (tag == currentTag) MaterialTheme.colorScheme.surface else Color.Transparent
					val chipTextColor =
						if (tag == currentTag) MaterialTheme.colorScheme.onSurface else Color(
							0xFF999999
						)
					Box(
						modifier = Modifier
							.height(28.dp)
							.wrapContentWidth()
							.background(
								chipBackgroundColor,
								RoundedCornerShape(14.dp)
							)
							.clickable(
								interactionSource = remember { MutableInteractionSource() },
								indication = null
							) {
								viewModel.select(tag)
							}
					) {
						Text(
							text = tag.title(),
							modifier = Modifier.padding(horizontal = 9.dp),
							color = chipTextColor,
							fontSize = 14.sp,
							fontWeight = FontWeight.Medium
						)
					}
				}
			}
		}
	}
}
